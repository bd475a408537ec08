/*
 * Plays whole games in the one MIDlet that start() launches, the way a player would. play()
 * rebuilds the main menu on its play submenu, presses key -5 and waits until the level is built.
 * Tests then set game fields through run(), which holds the canvas lock, and poll with waitFor
 * until the frame loop reacts. The static BaseScreen fields (saved level and score, sound flag,
 * top-score table) and the Sound players are shared by all tests, so what one test leaves behind
 * is seen by the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 5 and 11 to 20: starting a game from the menu, and play.
 */
public class PlayTest extends MidletTest
{
    /**
     * Runs once for the class, so every test starts from an emulator that has already passed the
     * ad, the sound prompt and the splash.
     */
    @BeforeClass
    public static void start()
    {
        startMidlet();
        toMainMenu();
    }

    // as the game's own way back does: a fresh main menu, here on its play submenu
    static void playSubmenu(int savedLevel, int savedScore)
    {
        run(() ->
        {
            // These are the values the submenu's first entry continues from: play(4, 1234) gives
            // level 4 and score 1234, as job05 checks.
            BaseScreen.savedLevel = savedLevel;
            BaseScreen.savedScore = savedScore;
            BaseScreen.gameMode = 0;
            // Resets sound to on, so job16 turning it off does not carry into later tests.
            BaseScreen.soundOff = 0;
            Midlet.instance.screen = new MenuScreen(Midlet.instance);
            menu().loadImages();
            Midlet.instance.switchState((byte) 0, MenuScreen.STATE_GAME_SELECT);
        });
    }

    // the submenu's first entry; returns once the level is built and the player is free
    static GameScreen play(int level, int score)
    {
        playSubmenu(level, score);
        // Key -5 picks the highlighted first entry. The menu screen is dropped, so menu() returns
        // null, once the game screen takes over.
        key(-5);
        waitFor(() -> menu() == null);
        // The new GameScreen is captured once, so the waits that follow poll this object and not
        // whatever game() returns later.
        GameScreen g = game();
        waitFor(() -> !g.introShowing && !g.player.firing);
        return g;
    }

    // puts the fuel cell under the player
    static void collect(GameScreen g)
    {
        run(() ->
        {
            // The cell is set 8 pixels left of the player's x, at the player's y. Job12 later
            // checks that the cell no longer sits at that exact spot, which shows it was picked up
            // and placed again.
            g.ballX = g.player.x - 8;
            g.ballY = g.player.y;
        });
    }

    static Enemy spawnEnemy(GameScreen g)
    {
        // The count is taken before the request, so the wait can see exactly one more enemy. That
        // enemy is then at index count in the vector, for example index 2 when two were already
        // there.
        int count = g.enemyCount;
        // spawnRequested is a flag the frame loop clears; job12 waits for it to go false after
        // each request.
        run(() -> g.spawnRequested = true);
        waitFor(() -> g.enemyCount == count + 1);
        return (Enemy) g.enemies.elementAt(count);
    }

    static void moveOntoPlayer(GameScreen g, Enemy e, int age)
    {
        run(() ->
        {
            // The caller's age decides whether this contact counts. Job14 shows that an enemy of
            // age 0 on the player does nothing, while one of age 31 costs a life.
            e.age = age;
            e.x = g.player.x;
            e.y = g.player.y + 8;
        });
    }

    static void changeState(GameScreen g, byte state)
    {
        // Jumps straight into a state, such as 18 or 20, without playing up to it.
        run(() -> g.changeState(state));
    }

    @Test
    public void job05SubmenuContinuesAtTheSavedLevelOrShowsTheStoryFirst()
    {
        GameScreen g = play(4, 1234);
        assertEquals(4, g.level);
        assertEquals(1234, g.score);

        playSubmenu(2, 0);
        // Key -2 moves the highlight to entry 1, which shows the story first, then the
        // instructions, and only then starts the game.
        key(-2);
        waitFor(() -> menu().selectedIndex == 1);
        key(-5);
        waitFor(() -> menu().state == MenuScreen.STATE_STORY);
        // The recorder keeps every string the story paints, and separately any string that runs
        // past either side of the screen. That second list must stay empty.
        TextRecorder story = new TextRecorder();
        run(() -> menu().paint(story));
        assertTrue(story.text.length() > 0);
        assertEquals("", story.offScreen.toString());
        key(-6);
        waitFor(() -> menu().state == MenuScreen.STATE_INSTRUCTIONS);
        key(-6);
        waitFor(() -> menu() == null);
        // The story path starts at the saved level, here 2, just as the first entry does.
        assertEquals(2, game().level);

        playSubmenu(2, 0);
        // Key -7 leaves the submenu and returns to the main menu.
        key(-7);
        waitFor(() -> menu().state == MenuScreen.STATE_MAIN_MENU);
    }

    @Test
    public void job11IntroBannerSlidesThroughThenTheLevelIsBuilt()
    {
        playSubmenu(3, 0);
        key(-5);
        waitFor(() -> menu() == null);
        GameScreen g = game();
        assertTrue(g.introShowing);
        // During the intro the level is not built yet, so energy is still 0.
        assertEquals(0, g.energy);
        // The banner is first seen exactly at the centre, width >> 1 (180 on the 360-wide device).
        // It is then seen past the centre once introTimer has reached 10, while the intro still
        // shows.
        waitFor(() -> g.levelUpX == BaseScreen.screenWidth >> 1);
        waitFor(() -> g.introTimer >= 10 && g.levelUpX > BaseScreen.screenWidth >> 1);
        assertTrue(g.introShowing);
        waitFor(() -> !g.introShowing);
        // Level 3 is built only after the intro: 10 energy, spawn interval 4 and one obstacle of
        // kind 2, the same figures RulesTest's table lists for level 3.
        assertEquals(10, g.energy);
        assertEquals(4, g.spawnInterval);
        assertEquals(1, g.obstacles.length);
        assertEquals(2, g.obstacles[0].kind);
    }

    @Test
    public void job12MoveFlyCollectCellsAndEnemiesJoin()
    {
        GameScreen g = play(1, 0);
        assertTrue(g.hudVisible);
        waitFor(() -> g.hudY < BaseScreen.screenHeight);

        int x = g.player.x;
        // Holding KEY_NUM4 moves the player left over several frames. Releasing it must clear
        // movingLeft, or the player would keep going.
        display.keyPressed(Canvas.KEY_NUM4);
        waitFor(() -> g.player.x < x - 10);
        display.keyReleased(Canvas.KEY_NUM4);
        waitFor(() -> !g.movingLeft);
        // A press near the right edge, at width - 10, moves the player right. A press at x 180
        // instead makes the player rise by more than 20 pixels.
        display.pointerPressed(BaseScreen.screenWidth - 10, 300);
        waitFor(() -> g.player.x > x);
        display.pointerReleased(BaseScreen.screenWidth - 10, 300);
        waitFor(() -> !g.movingRight);
        int y = g.player.y;
        display.pointerPressed(180, 300);
        waitFor(() -> g.player.y < y - 20);
        display.pointerReleased(180, 300);
        waitFor(() -> !g.player.jumping);

        // Energy counts the cells still needed: one pickup takes 5 down to 4, shows the hit effect
        // and brings in the first enemy.
        run(() -> g.energy = 5);
        int ballX = g.ballX, ballY = g.ballY;
        collect(g);
        waitFor(() -> g.energy == 4);
        assertTrue(g.showingHit);
        waitFor(() -> g.enemyCount == 1);
        assertTrue(g.ballX != g.player.x - 8 || g.ballY != g.player.y);
        // The hit marker is not where the cell first lay, because collect() moved the cell onto
        // the player before the pickup.
        assertTrue(g.hitX != ballX || g.hitY != ballY);

        // an enemy over the fuel cell does not stop others from joining
        Enemy first = (Enemy) g.enemies.elementAt(0);
        run(() ->
        {
            first.x = g.ballX;
            first.y = g.ballY;
        });
        // Each request is waited out until the loop clears the flag. The four requests end with 4
        // enemies in all, counting the one already there.
        for (int i = 0; i < 4; i++)
        {
            run(() -> g.spawnRequested = true);
            waitFor(() -> !g.spawnRequested);
        }
        assertEquals(4, g.enemyCount);
    }

    @Test
    public void job13PowerUpsFreezeShieldAndExtraLifeFor50Frames()
    {
        GameScreen g = play(4, 0);
        for (int i = 0; i < 3; i++)
        {
            byte type = (byte) i;
            Enemy e = spawnEnemy(g);
            // With frameCounter at 99, a power-up appears within the next frames. Its type and
            // position are then overwritten so each of types 0, 1 and 2 is collected on the spot.
            run(() -> g.frameCounter = 99);
            waitFor(() -> g.powerUpActive);
            run(() ->
            {
                g.powerUpType = type;
                g.powerUpX = g.player.x;
                g.powerUpY = g.player.y;
            });
            waitFor(() -> g.powerUpShowing);
            if (type == 0)
            {
                assertTrue(g.frozen);
                // While frozen, the enemy's x and the obstacle's x + y are compared before and
                // after 5 frames.
                int ex = e.x, ox = g.obstacles[0].x, oy = g.obstacles[0].y;
                frames(5);
                assertEquals(ex, e.x);
                assertEquals(ox + oy, g.obstacles[0].x + g.obstacles[0].y);
            }
            else if (type == 1)
            {
                assertTrue(g.shielded);
                // With the shield up, an enemy old enough to hurt (age 31) dies on contact and the
                // player does not explode.
                moveOntoPlayer(g, e, 31);
                waitFor(() -> !e.alive);
                assertFalse(g.player.exploding);
            }
            else
            {
                // Type 2 raises the lives from the usual 3 to 4, and the HUD is shown so the
                // change is visible.
                assertEquals(4, g.player.lives);
                waitFor(() -> g.hudVisible);
            }
            run(() -> e.alive = false);
            waitFor(() -> !g.powerUpShowing);
            // Each round ends with the effect lapsed and both freeze and shield off, so rounds
            // don't overlap.
            assertFalse(g.frozen || g.shielded);
        }
    }

    @Test
    public void job14EnemiesAfterTheirGraceAndObstaclesCostALife()
    {
        GameScreen g = play(1, 0);
        Enemy e = spawnEnemy(g);
        // At age 0 the enemy is still in its grace time: 5 frames on the player leave both the
        // enemy and the player unharmed.
        moveOntoPlayer(g, e, 0);
        frames(5);
        assertTrue(e.alive);
        assertFalse(g.player.exploding);

        moveOntoPlayer(g, e, 31);
        waitFor(() -> g.player.exploding);
        assertFalse(e.alive);
        // A hit takes the lives from 3 to 2, then play returns to state 14.
        waitFor(() -> g.player.lives == 2 && !g.player.exploding);
        assertEquals(14, g.state);

        // flying sideways, with a frame other than the first, into a bar tested pixel by pixel
        waitFor(() -> !g.player.firing);
        // A bar of the alternate size and kind 2, frame 1, is placed 40 pixels right of the player
        // and 40 up. Holding KEY_NUM6 moves the player into it, which costs the second life.
        run(() -> g.obstacles = new Obstacle[] {new Obstacle(g, g.player.x + 40, g.player.y - 40, Obstacle.altWidth, Obstacle.altHeight, (byte) 2, (byte) 1)});
        display.keyPressed(Canvas.KEY_NUM6);
        waitFor(() -> g.player.exploding);
        display.keyReleased(Canvas.KEY_NUM6);
        waitFor(() -> g.player.lives == 1 && !g.player.exploding);

        waitFor(() -> !g.player.firing);
        // An obstacle 10 pixels below the player takes the last life. The game then goes to state
        // 18, the state that job17 treats as the failed level.
        run(() -> g.obstacles = new Obstacle[] {new Obstacle(g, g.player.x, g.player.y + 10, Obstacle.width, Obstacle.height, (byte) 1, (byte) 0)});
        waitFor(() -> g.player.dead);
        waitFor(() -> g.state == 18);
        assertEquals(0, g.player.lives);
    }

    @Test
    public void job15ClearedLevelScoresThenNextIntroAndAfter15GameComplete()
    {
        GameScreen g = play(1, 700);
        // With energy 1, a single pickup clears the level. The level number goes up to 2 at once,
        // before the score state 21 with sound player 1 running.
        run(() -> g.energy = 1);
        collect(g);
        waitFor(() -> g.levelCleared);
        assertEquals(2, g.level);
        waitFor(() -> g.state == 21);
        assertEquals(Player.STARTED, Sound.players[1].getState());
        assertTrue(g.secondsTaken <= 2);
        // With 1 second taken, timeScore is 10000 - 100 = 9900 and levelScore is 800 + 1500 + 9900
        // = 12200. That is added to the 700 the game started with, giving 12900.
        assertEquals(10000 - g.secondsTaken * 100, g.timeScore);
        assertEquals(800, g.timeBonus);
        assertEquals(1500, g.lifeBonus);
        assertEquals(800 + 1500 + g.timeScore, g.levelScore);
        assertEquals(700 + g.levelScore, g.score);

        // A tap moves on to the level 2 intro. Level 2 gets 8 energy and one obstacle, as in
        // RulesTest's table.
        tap(180, 320);
        waitFor(() -> g.state == 14 && g.introShowing);
        waitFor(() -> !g.introShowing);
        assertEquals(8, g.maxEnergy);
        assertEquals(1, g.obstacles.length);

        // as the emulator does once a track's last loop has ended
        Sound.players[1].close();
        GameScreen last = play(15, 0);
        run(() -> last.energy = 1);
        collect(last);
        waitFor(() -> last.state == 21);
        // Even with player 1 closed beforehand, reaching state 21 again finds it STARTED. After
        // the last level, key -5 leads to state 20, not to another intro.
        assertEquals(Player.STARTED, Sound.players[1].getState());
        key(-5);
        waitFor(() -> last.state == 20);
    }

    @Test
    public void job16PauseResumesVolumeWrapsSoundTogglesHelpQuits()
    {
        GameScreen g = play(1, 0);
        // A looping track is started so the test can see the pause stop it.
        Sound.play(0, -1);
        // A tap at the top-left corner pauses the game (state 19).
        tap(20, 20);
        waitFor(() -> g.state == 19);
        assertTrue(Sound.players[0].getState() != Player.STARTED);

        Sound.setVolume(100);
        key(-2);
        key(-5);
        // From volume 100, selecting the volume item wraps it to 0, and its label follows.
        waitFor(() -> Sound.getVolume() == 0);
        assertEquals("VOLUME - 0", g.menuItems[1]);
        key(-2);
        key(-5);
        waitFor(() -> BaseScreen.soundOff == 1);
        assertEquals("SOUND - OFF", g.menuItems[2]);
        key(-1);
        key(-1);
        key(-5);
        waitFor(() -> g.state == 14);
        // Resuming leaves gameStartMillis at or after a nonzero pauseStartMillis. With sound off,
        // the track stays stopped over the next frames.
        assertTrue(g.gameStartMillis >= g.pauseStartMillis && g.pauseStartMillis > 0);
        frames(3);
        assertTrue(Sound.players[0].getState() != Player.STARTED);

        key(-6);
        waitFor(() -> g.state == 19);
        // Pause items are 81 pixels apart starting at y 200. So y 372 (200 + 162 + 10) lands on
        // item 2, sound, and y 210 on item 0, resume. Each is tapped twice.
        tap(180, 200 + 81 * 2 + 10);
        tap(180, 200 + 81 * 2 + 10);
        waitFor(() -> BaseScreen.soundOff == 0);
        tap(180, 210);
        tap(180, 210);
        waitFor(() -> g.state == 14);
        waitFor(() -> Sound.players[0].getState() == Player.STARTED);

        key(-6);
        waitFor(() -> g.state == 19);
        // Key -1 then -5 opens the help (subState 1) with several lines. Key -7 closes it, and key
        // -6 from the help leaves for the main menu.
        key(-1);
        key(-5);
        waitFor(() -> g.subState == 1);
        assertTrue(g.messageLines.size() > 1);
        key(-7);
        waitFor(() -> g.subState == 0);
        key(-5);
        waitFor(() -> g.subState == 1);
        key(-6);
        waitFor(() -> menu() != null && menu().state == MenuScreen.STATE_MAIN_MENU);
    }

    @Test
    public void job17LevelFailedPlaysAgainOrGoesOn()
    {
        GameScreen g = play(3, 0);
        // In state 18, key -6 replays the same level with the lives back at 3. A tap at (330, 600)
        // returns to the main menu instead.
        changeState(g, (byte) 18);
        key(-6);
        waitFor(() -> g.state == 14 && g.introShowing);
        assertEquals(3, g.level);
        assertEquals(3, g.player.lives);

        changeState(g, (byte) 18);
        tap(330, 600);
        waitFor(() -> menu() != null && menu().state == MenuScreen.STATE_MAIN_MENU);

        // a tie with the tenth score makes the table
        GameScreen best = play(3, scoreAt(9));
        changeState(best, (byte) 18);
        key(-7);
        waitFor(() -> best.state == 22);
    }

    @Test
    public void job18GameCompleteCharacterFallsAndBobsThenATapGoesOn()
    {
        GameScreen g = play(15, 0);
        changeState(g, (byte) 20);
        waitFor(() -> g.subState == 1);
        // The character comes to rest at half the screen height minus its own height. It is seen 2
        // pixels above that spot and then at it.
        int rest = (BaseScreen.screenHeight >> 1) - g.winCharacter.getHeight();
        waitFor(() -> g.winCharY == rest - 2);
        waitFor(() -> g.winCharY == rest);
        tap(180, 320);
        waitFor(() -> menu() != null && menu().state == MenuScreen.STATE_MAIN_MENU);
    }

    // a fresh game screen at name entry with the score
    static GameScreen nameEntry(int score)
    {
        run(() ->
        {
            // The menu screen is dropped and a new game screen is put straight into name entry,
            // state 22, with the given score.
            Midlet.instance.screen = null;
            Midlet.instance.gameScreen = new GameScreen(Midlet.instance);
            game().score = score;
            Midlet.instance.switchState((byte) 1, (byte) 22);
        });
        return game();
    }

    static void tapKey(int i)
    {
        // The keyboard has 7 keys to a row in 50-pixel cells starting at (5, 300), and each tap
        // lands 20 pixels into its cell. For example, i = 26 is column 5, row 3, which gives (275,
        // 470).
        tap(5 + (i % 7) * 50 + 20, 300 + (i / 7) * 50 + 20);
    }

    @Test
    public void job19NameEntryTypesEditsSavesOrLeaves()
    {
        String[] before = BaseScreen.topScores.clone();
        int rank = rank(5500);
        GameScreen g = nameEntry(5500);
        // With no name typed, neither the tap at (20, 600) nor key -6 leaves state 22.
        tap(20, 600);
        frames(3);
        assertEquals(22, g.state);
        key(-6);
        frames(3);
        assertEquals(22, g.state);

        tapKey(0);
        tapKey(1);
        tapKey(2);
        waitFor(() -> "abc".equals(g.enteredName.toString()));
        // Key 26 deletes the last letter, so "abc" becomes "ab".
        tapKey(26);
        waitFor(() -> "ab".equals(g.enteredName.toString()));
        key(Canvas.KEY_NUM0);
        key(-2);
        key(-2);
        waitFor(() -> "Bb".equals(g.enteredName.toString()));
        tap(20, 600);
        waitFor(() -> menu() != null);
        // The name is stored in capitals, followed by '^' and the score. The entries below it move
        // down one place, so the old ninth entry becomes tenth and the old tenth drops off.
        assertEquals("BB^5500", BaseScreen.topScores[rank]);
        assertEquals(before[rank], BaseScreen.topScores[rank + 1]);
        assertEquals(before[8], BaseScreen.topScores[9]);

        String[] saved = BaseScreen.topScores.clone();
        GameScreen other = nameEntry(9999);
        // Key -1 on an empty name gives "Z". Key -7 then leaves without saving, even with a score
        // of 9999.
        key(-1);
        waitFor(() -> "Z".equals(other.enteredName.toString()));
        tapKey(3);
        key(-7);
        waitFor(() -> menu() != null);
        assertEquals(java.util.Arrays.asList(saved), java.util.Arrays.asList(BaseScreen.topScores));
    }

    static int scoreAt(int place)
    {
        String entry = BaseScreen.topScores[place];
        // Each entry is a name, a '^' and the score, so the number is read from after the caret.
        return Integer.parseInt(entry.substring(entry.indexOf('^') + 1));
    }

    // the first place whose score the given one equals or beats
    static int rank(int score)
    {
        // Walks down the table until it reaches an entry whose score is at or below the given one.
        // The given score must reach at least the tenth entry, or the loop runs past the table's
        // end.
        int i = 0;
        while (scoreAt(i) > score)
        {
            i++;
        }
        return i;
    }

    // the score's place in the table, by the name entry's OK
    static void saveScore(String name, int score)
    {
        GameScreen g = nameEntry(score);
        // The name is appended directly, which skips typing it key by key.
        run(() -> g.enteredName.append(name));
        tap(20, 600);
        waitFor(() -> menu() != null);
    }

    @Test
    public void highScoresTenthPlaceAndTiesRankTheNewerFirst()
    {
        String ninth = BaseScreen.topScores[8];
        // One point above the tenth entry takes place 9 and leaves place 8 as it was.
        int tenth = scoreAt(9) + 1;
        saveScore("ten", tenth);
        assertEquals("TEN^" + tenth, BaseScreen.topScores[9]);
        assertEquals(ninth, BaseScreen.topScores[8]);

        String third = BaseScreen.topScores[2];
        // On a tie the newer entry goes above the older one. Place 2 becomes "TIE" and the old
        // third entry moves to place 3, whose score is the same as the tie's.
        saveScore("tie", scoreAt(2));
        assertEquals("TIE^" + scoreAt(3), BaseScreen.topScores[2]);
        assertEquals(third, BaseScreen.topScores[3]);
    }

    @Test
    public void job20ContinueResumesAtTheLevelAndScoreTheLastLevelStartedWith()
    {
        GameScreen g = play(2, 300);
        run(() -> g.energy = 1);
        collect(g);
        waitFor(() -> g.state == 21);
        int score = g.score;
        tap(180, 320);
        // After the tap, level 3 has begun, and its setup saved level 3 with this score.
        waitFor(() -> g.state == 14 && !g.introShowing && !g.player.firing);
        key(-6);
        waitFor(() -> g.state == 19);
        // The pause selection is set to index 3 directly; keys -5 then -6 bring back the main
        // menu.
        run(() -> g.menuIndex = 3);
        key(-5);
        key(-6);
        waitFor(() -> menu() != null);

        key(-5);
        waitFor(() -> menu().state == MenuScreen.STATE_GAME_SELECT);
        key(-5);
        waitFor(() -> menu() == null);
        // The continue entry restores the level and score saved when level 3 started, not those of
        // level 2.
        assertEquals(3, game().level);
        assertEquals(score, game().score);
    }
}
