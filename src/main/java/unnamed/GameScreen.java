/*
 * Runs the play screen of a game in which the player collects a ball that keeps reappearing at
 * random free spots, avoids enemies spawned from the screen borders and obstacles, and picks up
 * timed power ups. update and the key handlers read input and branch on state (14 play, 18 level
 * failed, 19 pause menu, 20 game won, 21 level score, 22 name entry). changeState sets each
 * state's starting values and sound, and render draws the matching screen. Each level starts
 * behind a sliding banner, and renderLevelUp calls setupLevel once the banner has left. updateGame
 * then runs the per-frame play logic on fields that render also reads. Reaching zero energy clears
 * a level, and leaving the screen can pass through name entry into topScores before a MenuScreen
 * replaces this one.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final public class GameScreen extends BaseScreen
{
    //for game logic
    public Player player;
    /**
     * Holds null on levels without obstacles, so every loop and collision pass over it checks for
     * null first.
     */
    public Obstacle obstacles[];

    //transitional stats
    public boolean readyToStart;
    //ball
    public Sprite ballSprite;
    /**
     * The ball sheet holds two frames side by side, which is why loadImages uses half the image
     * width as the frame width.
     */
    public int ballFrames[] ={0,1};
    /**
     * When true, the next updateGame picks a new free ball position and then clears the flag;
     * clearLevelState and each ball pickup set it.
     */
    public boolean repositionBall;
    public int ballX;
    public int ballY;
    /**
     * Frame size of the ball sprite, filled in by loadImages and used by every overlap test that
     * involves the ball.
     */
    public static int ballWidth;
    public static int ballHeight;
    //enemy
    public boolean spawnRequested;
    public int spawnX;
    public int spawnY;
    public Vector enemies;
    /**
     * Loop bound for every pass over enemies; updateGame resets it to enemies.size() after each
     * spawn and clearLevelState zeroes it.
     */
    public int enemyCount;
    public boolean placementBlocked = true; // set while a randomly chosen position overlaps something

    public byte spawnInterval;//interval at which enemy is spawned

    /**
     * Indexed by digit value 0 to 9; used for the energy hint near the ball and for the lives
     * count on the HUD.
     */
    public Image digitImages[];
    //hud
    public Image hudImage;
    /**
     * HUD position; hudReset puts it just below the screen, it rises into view, waits, then sinks
     * back out.
     */
    public int hudX;
    public int hudY;
    public boolean hudReset;
    public boolean hudVisible;
    /**
     * True while the HUD is still rising or holding; once false the HUD moves down until hidden.
     */
    public boolean hudDropping;
    /**
     * Counts the frames the HUD holds at its raised position before it starts to sink.
     */
    public byte hudTimer;

    //hit
    public Image hintImage;
    /**
     * Balls still to collect in this level; each pickup lowers it by one and reaching zero clears
     * the level.
     */
    public byte energy;
    /**
     * Starting energy of the level; changeState uses maxEnergy - energy for timeBonus.
     */
    public byte maxEnergy;
    public boolean showingHit;//controls hit display visibility
    public boolean levelCleared;
    /**
     * Counts the frames the energy hint stays on screen; renderGame hides the hint after about 31
     * frames.
     */
    public byte hintTimer;
    public int hitX;//coordinates of collision
    public int hitY;

    //win and lose screens
    public Image loseTitle;
    public Image winTitle;
    public Image winCharacter;
    /**
     * Top-left corner of the win character; x stays at 53 and y animates from above the screen
     * down to the middle.
     */
    public int winCharX;
    public int winCharY;
    /**
     * Cycles from 0 to 127 and wraps; the bobbing moves the character only on multiples of 5.
     */
    public byte winBobTimer;
    /**
     * Anchor of the win or lose title; x slides from 0 to the screen centre 10 pixels per frame.
     */
    public int titleX;
    public int titleY;

    //level up
    public boolean introShowing;//controls display of intro banner
    /**
     * Counts the frames the level banner holds at the centre before it slides off.
     */
    public byte introTimer;
    public Image levelUpTitle;
    public Image levelUpDigits[];
    /**
     * Horizontal anchor of the level banner; it moves 20 pixels per frame from 0 until it is off
     * the right edge.
     */
    public int levelUpX;
    public int levelUpY;

    //power ups
    public Image freezeImage;
    public Sprite freezeSprite;
    public int freezeFrames[] = {0,1};
    /**
     * While true, updateGame skips enemy and obstacle updates; it is cleared when the power up
     * timer runs out or the level is cleared.
     */
    public boolean frozen;

    public Image invImage;
    public Sprite invSprite;
    public int invFrames[] = {0,1,2,3};

    public Image lifeImage;
    public Sprite lifeSprite;
    public int lifeFrames[] = {0,1};

    public Image shieldImage;
    public Sprite shieldSprite;
    public int shieldFrames[] = {0,1};
    public boolean shielded;//is the invincibility on or off
    public int frameCounter; //how many frames have passed since the level started
    public byte powerUpType;//type of power up 0-freeze 1-invincible 2-extra life
    public int powerUpX;
    public int powerUpY;
    public boolean powerUpActive; // is power up on screen
    public boolean powerUpShowing;//is power up in effect
    /**
     * Frames the collected power up has been in effect; the effect ends when it passes 50.
     */
    public byte powerUpTimer;

    /**
     * Frame sizes of the power up sprites, set in loadImages; power up placement uses the freeze
     * size and the pickup test uses the inv size for every type.
     */
    public static int freezeWidth;
    public static int freezeHeight;

    public static int invWidth;
    public static int invHeight;

    public static int lifeWidth;
    public static int lifeHeight;

    public static int shieldWidth;
    public static int shieldHeight;

    //score calcs
    public int timeBonus;
    public int lifeBonus;
    public long secondsTaken;//seconds taken since last restarted
    /**
     * 10000 minus 100 points per second of play, clamped at 0; shown on the score screen in the
     * TIME BONUS row.
     */
    public int timeScore;
    /**
     * Start of the level clock; updateGame refreshes it every frame of the hold at the start of
     * play.
     */
    public long levelStartMillis;
    public long levelEndMillis;
    /**
     * Set when entering the pause menu; together with gameStartMillis it gives the span of the
     * latest pause, which the level time leaves out.
     */
    public long pauseStartMillis;
    /**
     * Set on resuming from the pause menu; clearLevelState zeroes it with pauseStartMillis, so a
     * level with no pause deducts nothing.
     */
    public long gameStartMillis;

    //name entry
    public StringBuffer enteredName;

    /**
     * Builds the screen for the level and score saved in the base screen, so continuing a game
     * starts where the player left off.
     */
    public GameScreen(Midlet midlet)
    {
        super(midlet);

        // Background.theme is static, so setting it here also affects any other Background made
        // with that theme value afterwards.
        Background.theme = 1;

        background = new Background((byte) 1, Background.theme);

        level = savedLevel;// start off with saved level number ( when user selects continue)
        score = savedScore;

        // player starts as null in a new instance, so this check always creates the Player here.
        if (player == null)
        {
            player = new Player(this);
        }

        // enemies must exist before setupLevel runs, because clearLevelState empties it.
        enemies = new Vector(1,1);

        // Makes the first updateGame pick a ball position before the ball is drawn anywhere
        // meaningful.
        repositionBall = true;

        //put level up banner to the left
        levelUpX =0;
        // The banner starts at the left edge, vertically at half the screen height, and
        // renderLevelUp slides it across.
        levelUpY = screenHeight>>1;

        // Images must be loaded before the first render, which draws the banner with levelUpTitle
        // and levelUpDigits.
        loadImages();

        //show level up banner
        introShowing = true;
    }

    /**
     * Loads every image and sprite used during play; each one is made only when still null, so
     * calling it again reloads nothing already present.
     */
    private void loadImages()
    {
        // One try covers all loads, so a failing image stops every load after it, and the fields
        // left null fail later when drawn.
        try
        {
            if (ballSprite == null)
            {
                // The ball image is taken from the base screen and cut into two equal frames.
                ballWidth = ballImage.getWidth()/2;
                ballHeight = ballImage.getHeight();
                ballSprite = new Sprite(ballImage,ballWidth, ballHeight);
                ballSprite.setFrameSequence(ballFrames);
            }

            if (hudImage == null)
            {
                hudImage = Image.createImage("/hud.png");
            }

            if (digitImages == null)
            {
                // Digit images are loaded by file name from 0.png to 9.png in the digits folder,
                // so index i draws digit i.
                digitImages = new Image[10];
                for (byte i = 0; i< digitImages.length; i++)
                {
                    digitImages[i] = Image.createImage("/digits/"+i+".png");
                }
            }

            if(hintImage == null)
            {
                hintImage = Image.createImage("/left.png");
            }

            if (levelUpTitle == null)
            {
                levelUpTitle = Image.createImage("/levelup/level.png");
            }

            if (levelUpDigits == null)
            {
                levelUpDigits = new Image[10];
                for (byte i = 0;i<levelUpDigits.length;i++)
                {
                    levelUpDigits[i] = Image.createImage("/levelup/"+i+".png");
                }
            }

            //power ups
            if (freezeImage == null)
            {
                freezeImage = Image.createImage("/powerups/freeze.png");
            }
            if (freezeSprite == null)
            {
                freezeWidth = freezeImage.getWidth()/2;
                freezeHeight = freezeImage.getHeight();
                freezeSprite = new Sprite(freezeImage,freezeWidth, freezeHeight);
                freezeSprite.setFrameSequence(freezeFrames);
            }

            if (invImage == null)
            {
                invImage = Image.createImage("/powerups/inv.png");
            }
            if (invSprite == null)
            {
                // The invincibility sheet has four frames across, matching the four-entry
                // invFrames sequence.
                invWidth = invImage.getWidth()/4;
                invHeight = invImage.getHeight();
                invSprite = new Sprite(invImage, invWidth, invHeight);
                invSprite.setFrameSequence(invFrames);
            }


            if (lifeImage == null)
            {
                lifeImage = Image.createImage("/powerups/life.png");
            }
            if (lifeSprite == null)
            {
                lifeWidth = lifeImage.getWidth()/2;
                lifeHeight = lifeImage.getHeight();
                lifeSprite = new Sprite(lifeImage, lifeWidth, lifeHeight);
                lifeSprite.setFrameSequence(lifeFrames);
            }


            if (shieldImage == null)
            {
                shieldImage = Image.createImage("/powerups/shield.png");
            }
            if (shieldSprite == null)
            {
                shieldWidth = shieldImage.getWidth()/2;
                shieldHeight = shieldImage.getHeight();
                shieldSprite = new Sprite(shieldImage, shieldWidth, shieldHeight);
                shieldSprite.setFrameSequence(shieldFrames);
            }


        }
        catch (Exception ex)
        {
            System.out.println("exception in load images   "+ ex);
        }
    }

    /**
     * Builds the current level: level state is cleared, the player is reset, and energy, spawn
     * interval and obstacles are set from the level number. Levels outside 1..15 keep the previous
     * values of energy, maxEnergy and spawnInterval.
     */
    public final void setupLevel()
    {
        // Resets enemies, flags, timers and movement before the level values below are set, so
        // nothing carries over from the previous attempt.
        clearLevelState();

        // Puts the player back to its start state for the new attempt.
        player.reset();

        // Saving level and score here means a later continue restarts at the start of this level
        // with the score it began with.
        savedLevel = level;//update left-off level
        savedScore = score;//update left-off score

        // Energy grows by 2 every level or two, from 8 at level 1 to 28 at level 15, and obstacles
        // go from none to four.
        switch (level)
        {
            case 1:
                //set the frequency and energy of each level
                energy = 8;
                maxEnergy = 8;
                spawnInterval = 4;
                // Level 1 leaves obstacles null, as clearLevelState set it, so play runs without
                // obstacles.
                return;
            case 2:
                energy = 8;
                maxEnergy = 8;
                spawnInterval = 4;
                obstacles = new Obstacle[1];
                obstacles[0] = new Obstacle(this, (byte)2, (byte)1);
                return;
            case 3:
                //add obstacle too
                energy = 10;
                maxEnergy = 10;
                spawnInterval = 4;
                obstacles = new Obstacle[1];
                obstacles[0] = new Obstacle(this, (byte)2, (byte)1);
                return;
            case 4:
                energy = 10;
                maxEnergy = 10;
                spawnInterval = 4;

                obstacles = new Obstacle[1];
                obstacles[0] = new Obstacle(this, (byte)1, (byte)1);


                return;
            case 5:
                energy = 12;
                maxEnergy = 12;
                spawnInterval = 4;
                obstacles = new Obstacle[1];
                obstacles[0] = new Obstacle(this, (byte)1, (byte)0);

                return;
            case 6:
                //add obstacle too
                energy = 12;
                maxEnergy = 12;
                spawnInterval = 4;
                obstacles = new Obstacle[2];
                obstacles[0] = new Obstacle(this, (byte)2, (byte)1);
                // The long constructor form gives an explicit position and size; here the obstacle
                // sits at half the screen width, 10 pixels from the top, with the alternate size.
                obstacles[1] = new Obstacle(this, screenWidth>>1, 10, Obstacle.altWidth, Obstacle.altHeight,(byte)1,(byte)1);
                return;
            case 7:
                energy = 14;
                maxEnergy = 14;
                spawnInterval = 4;

                obstacles = new Obstacle[2];
                obstacles[0] = new Obstacle(this, (byte)2, (byte)1);
                obstacles[1] = new Obstacle(this, 10, screenHeight>>1 , Obstacle.width, Obstacle.height,(byte)1,(byte)0);
                return;
            case 8:
                energy = 14;
                maxEnergy = 14;
                spawnInterval = 4;

                obstacles = new Obstacle[2];
                obstacles[0] = new Obstacle(this, (byte)2, (byte)1);
                obstacles[1] = new Obstacle(this, (byte)2, (byte)0);
                return;
            case 9:
                energy = 16;
                maxEnergy = 16;
                spawnInterval = 5;

                obstacles = new Obstacle[2];
                obstacles[0] = new Obstacle(this, screenWidth>>1, 10, Obstacle.altWidth, Obstacle.altHeight,(byte)1,(byte)1);
                obstacles[1] = new Obstacle(this, 10, screenHeight>>1 , Obstacle.width, Obstacle.height,(byte)1, (byte)0);

                return;
            case 10:
                energy = 18;
                maxEnergy = 18;
                spawnInterval = 5;

                obstacles = new Obstacle[3];
                obstacles[0] = new Obstacle(this, (byte)2, (byte)1);
                obstacles[1] = new Obstacle(this, (byte)2, (byte)0);
                obstacles[2] = new Obstacle(this, screenWidth>>1, 10, Obstacle.altWidth, Obstacle.altHeight,(byte)1, (byte)1);


                return;
            case 11:
                energy = 20;
                maxEnergy = 20;
                spawnInterval = 4;

                obstacles = new Obstacle[3];
                obstacles[0] = new Obstacle(this, (byte)2, (byte)1);
                obstacles[1] = new Obstacle(this, (byte)2, (byte)0);
                obstacles[2] = new Obstacle(this, 10, screenHeight>>1 , Obstacle.width, Obstacle.height,(byte)1, (byte)0);

                return;
            case 12:
                energy = 22;
                maxEnergy = 22;
                spawnInterval = 4;

                obstacles = new Obstacle[3];
                obstacles[0] = new Obstacle(this, (byte)2, (byte)1);
                obstacles[1] = new Obstacle(this, screenWidth>>1, 10, Obstacle.altWidth, Obstacle.altHeight,(byte)1, (byte)1);
                obstacles[2] = new Obstacle(this, 10, screenHeight>>1 , Obstacle.width, Obstacle.height,(byte)1, (byte)0);

                return;
            case 13:
                energy = 24;
                maxEnergy = 24;
                spawnInterval = 4;

                obstacles = new Obstacle[4];
                obstacles[0] = new Obstacle(this, (byte)2, (byte)1);
                obstacles[1] = new Obstacle(this, (byte)2, (byte)0);
                obstacles[2] = new Obstacle(this, screenWidth>>1, 10, Obstacle.altWidth, Obstacle.altHeight,(byte)1, (byte)1);
                obstacles[3] = new Obstacle(this, 10, screenHeight>>1 , Obstacle.width, Obstacle.height,(byte)1, (byte)0);

                return;

            case 14:
                energy = 26;
                maxEnergy = 26;
                spawnInterval = 4;

                obstacles = new Obstacle[4];
                obstacles[0] = new Obstacle(this, (byte)2, (byte)1);
                obstacles[1] = new Obstacle(this, (byte)2, (byte)0);
                obstacles[2] = new Obstacle(this, screenWidth>>1, 10, Obstacle.altWidth, Obstacle.altHeight,(byte)1, (byte)1);
                obstacles[3] = new Obstacle(this, 10, screenHeight>>1 , Obstacle.width, Obstacle.height,(byte)1, (byte)0);

                return;

            case 15:
                energy = 28;
                maxEnergy = 28;
                spawnInterval = 4;

                obstacles = new Obstacle[4];
                obstacles[0] = new Obstacle(this, (byte)2, (byte)1);
                obstacles[1] = new Obstacle(this, (byte)2, (byte)0);
                obstacles[2] = new Obstacle(this, screenWidth>>1, 10, Obstacle.altWidth, Obstacle.altHeight,(byte)1, (byte)1);
                obstacles[3] = new Obstacle(this, 10, screenHeight>>1 , Obstacle.width, Obstacle.height,(byte)1, (byte)0);

                // Any level outside 1 to 15 leaves obstacles null and keeps the energy and
                // interval of the last level set.
                break;
        }

    }

    /**
     * Clears every per-level value before setupLevel fills in the new ones.
     */
    private void clearLevelState()
    {
        enemies.removeAllElements();
        enemyCount = 0;
        obstacles = null;
        showingHit = false;
        // Makes the next updateGame raise the HUD, so the player sees the lives count at each
        // level start.
        hudReset = true;

        // position intro banner to the left of the viewport
        levelUpX = 0;
        // Resetting the banner position and timer lets renderLevelUp run its full slide again the
        // next time introShowing is set.
        introTimer =0;
        levelCleared = false;
        repositionBall = true;
        frameCounter = 0;
        shielded = false;
        frozen = false;
        powerUpActive = false;
        // Zeroing both pause stamps makes their difference 0 in the level time until a pause and
        // resume happen.
        gameStartMillis = 0;
        pauseStartMillis = 0;
        movingRight = false;
        movingLeft = false;
        player.jumping = false;
    }

    /**
     * Switches to newState, resets subState, and runs the entry work that state needs; callers
     * must change states through here to get those values and sounds set.
     */
    public final void changeState(byte newState)
    {
        // subState is reset for every state, so a help text left open in the pause menu is closed
        // after any change.
        state = newState;
        subState = 0;

        //get start time when we change to the in-game state
        if (state == 14)
        {
            if (readyToStart) // set when resume is selected from the pause menu
            {
                // Records the moment of resuming; the level time later subtracts the span from
                // pauseStartMillis to this moment.
                gameStartMillis = System.currentTimeMillis();
                readyToStart = false;
                // Sound 0 is started again only on resume, because entering the pause menu cleared
                // all sound.
                Sound.play(0,-1);
            }
        }
        else if(newState == 17)
        {
            // Any earlier sound is cleared before sound 1 is played once.
            Sound.clear();
            Sound.play(1,1);
        }
        else if(newState == 18)// level failed
        {
            // The lose title is loaded lazily on the first failure and kept for later failures.
            if (loseTitle == null)
            {
                loseTitle = Util.loadImage("/gamelose_text.png");
            }
            // The title starts at the left edge and renderLoseScreen slides it to the centre.
            titleX = 0;
            titleY = screenHeight>>1;
            Sound.clear();
            Sound.play(2,1);
        }
        else if (newState == 19)// paused
        {
            Sound.clear();
            // A copy is made so that appending the current values to items 1 and 2 leaves
            // strings[5] untouched.
            menuItems = new String[strings[5].length];
            // Items 0 and 3 keep their labels; items 1 and 2 get the current volume and sound
            // setting appended below.
            System.arraycopy(strings[5],0,menuItems,0,menuItems.length);
            menuItems[1] = strings[5][1]+" - "+Sound.getVolume();
            // strings[0][16] and [17] are the two sound labels, chosen by soundOff 0 or 1.
            menuItems[2] = strings[5][2]+" - "+strings[0][16+soundOff];

            // The menu opens with resume highlighted.
            menuIndex = 0;
            subState = 0;
            // Marks the start of the pause so its length can be left out of the level time.
            pauseStartMillis = System.currentTimeMillis();
        }
        else if (newState == 20)// game completed
        {
            //initialise the win title and win character images and slide them in
            if (winTitle == null)
            {
                winTitle = Util.loadImage("/gamewin_text.png");
            }

            if(winCharacter == null)
            {
                winCharacter = Util.loadImage("/win_character.png");
            }
            subState = 0;
            // The win character enters from just above the top edge at a fixed x of 53.
            winCharX = 53;
            // Starting one image height above 0 keeps the character fully off screen until it
            // starts to fall.
            winCharY = -winCharacter.getHeight();
            winBobTimer = 0;

            titleX = 0;
            titleY = screenHeight>>1;
            Sound.clear();
            Sound.play(1,1);
        }
        else if(newState == 21)// moved to the next level
        {
            // Copies the remaining lives into the base screen value before scoring.
            livesLeft = player.lives;
            // With energy at 0 after a clear, this is maxEnergy times 100; for example level 3
            // with 10 balls gives 1000.
            timeBonus = (maxEnergy - energy)*100;
            lifeBonus = player.lives*500;
            // For example, 1000 from balls, 3 lives giving 1500 and a timeScore of 5500 give a
            // levelScore of 8000, added to score below.
            levelScore = timeBonus+lifeBonus+timeScore;

            score += levelScore;
            // finishLevel runs after score has been increased, so it sees the new total.
            finishLevel();
        }

        else if (newState == 22)// name entry
        {
            menuIndex = 0;
            // A fresh buffer starts each name entry empty, with the cursor at 0.
            enteredName = new StringBuffer();
        }
    }

    /**
     * Drops the large references of this screen and asks for garbage collection before a
     * MenuScreen replaces it; after this, enemies is null, so this screen must not be updated
     * again.
     */
    private void releaseResources()
    {
        background = null;
        midlet.background = null;
        obstacles = null;
        enemies = null;
        System.gc();
    }

    public final void update()
    {
        // Keys and touches are polled first, so the state handling below sees the input of this
        // frame.
        updateKeys();
        updateTouch();

        // Each state reads its own touch areas; screen sizes below are in pixels.
        switch (state)
        {

            case 14: // in game
            {

                // Game logic runs before input is read, so touches of this frame take effect on
                // the next updateGame; the screen is split into a 50 pixel left band, a 50 pixel
                // right band and the centre for jumping.
                updateGame();


                //take input and set player actions
                if (isTouched(50, 0, screenWidth - 100, screenHeight) && !introShowing)
                {
                    System.out.println("keypress up");
                    // No jump is started during the firing hold at level start.
                    if (!player.firing)
                    {
                        player.jumping = true;
                        player.jumpRequested = true;
                    }
                }
                else if (isTouched(0, 0, 50, screenHeight))
                {
                    System.out.println("keypress left");
                    if (!movingLeft)
                    {
                        movingLeft = true;
                    }
                    if (!player.collecting)
                    {
                        // While the player is collecting, the pickup animation is left running
                        // instead of the walking frames.
                        player.sprite.setFrameSequence(player.leftFrames);
                    }


                }
                else if (isTouched(screenWidth - 50, 0, 50, screenHeight))
                {
                    System.out.println("keypress right");
                    if (!movingRight)
                    {
                        movingRight = true;
                    }
                    if (!player.collecting)
                    {
                        player.sprite.setFrameSequence(player.rightFrames);
                    }
                }

                // Releasing a touch anywhere stops every movement and returns the player to idle
                // frames.
                if (isReleased(0, 0, screenWidth, screenHeight))
                {
                    player.sprite.setFrameSequence(player.idleFrames);
                    if (player.jumping)
                    {
                        player.jumping = false;
                    }
                    if (movingLeft)
                    {
                        movingLeft = false;
                    }
                    if (movingRight)
                    {
                        movingRight = false;
                    }
                }


                // Each release below also requires the matching motion flag, so a release only
                // counts for a movement that is still on.
                if (isReleased(50, 0, screenWidth - 100, screenHeight) && player.jumping)
                {
                    System.out.println("keyrelease up");
                    if (player.jumping)
                    {
                        player.jumping = false;
                    }
                    player.sprite.setFrameSequence(player.idleFrames);
                }
                else if (isReleased(0, 0, 50, screenHeight) && movingLeft)
                {
                    System.out.println("keyrelease left");
                    if (movingLeft)
                    {
                        movingLeft = false;
                    }
                    player.sprite.setFrameSequence(player.idleFrames);
                }
                else if (isReleased(screenWidth - 50, 0, 50, screenHeight) && movingRight)
                {
                    System.out.println("keyrelease right");
                    if (movingRight)
                    {
                        movingRight = false;
                    }
                    player.sprite.setFrameSequence(player.idleFrames);
                }

                // This 39 by 39 area at (12,12) matches where renderGame draws cornerIcon, so
                // tapping the icon opens the pause menu.
                if(isTouched(12, 12, 39, 39)) // tapped on pause button
                {
                    if (!player.firing && !introShowing)
                    {
                        changeState((byte)19);

                        return;
                    }
                }
            }
            break;
            case 18: // level failed
            {
                // Bottom-left 100 by 100 corner retries the level with 3 lives and the level
                // banner shown again.
                if(isTouched(0,screenHeight - 100,100,100))// play again
                {
                    changeState((byte)14);
                    introShowing = true;
                    setupLevel();
                    // Lives are set after setupLevel, so the retry always starts with 3 lives.
                    player.lives = 3;
                }
                else if (isTouched(screenWidth - 100,screenHeight - 100,100,100))
                {
                    // Bottom-right corner quits; a score that reaches the top scores goes to name
                    // entry first.
                    if (qualifiesForHighScore(score))//player has entered new top ten
                    {
                        //change state to enter name screen
                        changeState((byte)22);
                    }
                    else // go straight to main menu
                    {
                        // Drops this screen's references, then installs and shows a new main menu
                        // screen.
                        releaseResources();
                        System.gc();
                        midlet.screen = new MenuScreen(midlet);
                        midlet.screen.loadImages();
                        midlet.switchState((byte)0, MenuScreen.STATE_MAIN_MENU);
                    }
                }
            }
            break;
            case 19: // paused
            {
                // The key masks combine the game action values that handleKeyPress treats as one
                // action: 0x404 is up (4 and 1024), 0x900 down (256 and 2048), 0x4020 select (32
                // and 16384), and 0x8000 and 0x10000 the two soft keys.
                if ((keys & 0x404) != 0)
                {
                    //if in main menu
                    if (subState == 0)
                    {
                        if (menuIndex > 0)
                        {
                            menuIndex--;
                        }
                        else
                        {
                            // Moving up from the first item wraps to the last one.
                            menuIndex = (byte) (menuItems.length - 1);
                        }
                    }
                }
                else if ((keys & 0x900) != 0)
                {
                    //if in main menu
                    if (subState == 0)
                    {
                        if (menuIndex < menuItems.length - 1)
                        {
                            menuIndex++;
                        }
                        else
                        {
                            menuIndex = 0;
                        }
                    }
                }
                else if ((keys & 0x4020) != 0)
                {
                    // Selecting acts on the highlighted item through selectMenuItem, the same path
                    // used by the key handler.
                    selectMenuItem();
                }
                else if((keys & 0x8000) != 0 || isTouched(0,screenHeight - 100,100,100))
                {
                    // Only while the help text is open does this action leave for the main menu;
                    // otherwise it does nothing.
                    if (subState == 1)
                    {
                        releaseResources();
                        System.gc();
                        midlet.screen = new MenuScreen(midlet);
                        midlet.screen.loadImages();
                        midlet.switchState((byte)0, MenuScreen.STATE_MAIN_MENU);
                        Sound.play(0,-1);
                    }

                }
                else if((keys & 0x10000) != 0 || isTouched(screenWidth-100,screenHeight - 100,100,100))
                {
                    //if in sub state
                    if (subState == 1)
                    {
                        //go back to menu
                        subState = 0;
                    }
                }


                else if(isTouched(0,0,screenWidth,screenHeight))
                {
                    // Menu items are hit-tested at the same places renderMenu draws them: the
                    // selector image centred, starting at y 200 and 81 pixels apart.
                    for(byte i=0;i<menuItems.length;i++)
                    {
                        if(isTouched((screenWidth>>1)-(selectorImage.getWidth()>>1),200+i*81,
                                selectorImage.getWidth(),selectorImage.getHeight()) && subState == 0)
                        {
                            // A first tap on an item highlights it, and a second tap on the
                            // highlighted item selects it.
                            if(i == menuIndex)//check if item is selected
                            {
                                selectMenuItem();
                            }
                            else
                            {
                                menuIndex = i;
                            }
                        }
                    }


                }
            }
            break;
            case 20: // game completed
            {
                // On the win screen a tap anywhere leaves, through name entry when the score
                // qualifies.
                if(isTouched(0,0,screenWidth,screenHeight))
                {
                    if (qualifiesForHighScore(score))//player has entered new top ten
                    {
                        //change state to enter name screen
                        changeState((byte)22);
                    }
                    else // go straight to main menu
                    {
                        releaseResources();
                        System.gc();
                        midlet.screen = new MenuScreen(midlet);
                        midlet.screen.loadImages();
                        midlet.switchState((byte)0, MenuScreen.STATE_MAIN_MENU);
                    }

                }
            }
            break;
            case 21: // level score screen
            {
                if(isTouched(0,0,screenWidth,screenHeight))
                {
                    // level was raised on the clear, so a value above 15 means the last level was
                    // cleared and the win screen follows.
                    if (level > 15)
                    {
                        changeState((byte)20);
                    }
                    else
                    {
                        // Setting state directly skips changeState, so no sound or timing changes
                        // happen; the banner shows and its end calls setupLevel for the new level.
                        state = 14;
                        introShowing = true;
                    }
                }
            }
            break;
            case 22: // name entry
            {
                // The bottom-left corner or soft key confirms the name; the bottom-right corner or
                // the other soft key leaves without saving.
                if((keys & 0x8000) != 0 || isTouched(0, screenHeight-100, 100, 100))
                {
                    // A name of only spaces trims to empty and is not saved, so the screen stays
                    // open.
                    if(!enteredName.toString().toUpperCase().trim().equals(""))
                    {
                        //insert entered name into top 10 and go to main menu
                        insertHighScore(enteredName.toString().toUpperCase().trim(),score);

                        releaseResources();
                        System.gc();
                        midlet.screen = new MenuScreen(midlet);
                        midlet.screen.loadImages();
                        midlet.switchState((byte)0, MenuScreen.STATE_MAIN_MENU);

                        Sound.play(0,-1);
                    }
                }
                else if((keys & 0x10000) != 0 || isTouched(screenWidth-100, screenHeight-100, 100, 100))
                {
                    // leave without saving the name
                    releaseResources();
                    System.gc();
                    midlet.screen = new MenuScreen(midlet);
                    midlet.screen.loadImages();
                    midlet.switchState((byte)0, MenuScreen.STATE_MAIN_MENU);

                    Sound.play(0,-1);
                }
                else if(isTouched(0, 0, screenWidth, screenHeight))
                {
                    //check slot area
                    for(int i=0;i<27;i++)
                    {
                        // The 27 keys lie in a grid of 7 columns of 45 pixel squares spaced 50
                        // pixels apart, starting at (5,300), as renderNameEntry draws them; key 26
                        // is at column 5, row 3, at (255,450).
                        if(isTouched(5+(i%7)*50, 300+(i/7)*50, 45, 45))
                        {
                            // Key 26 is the backspace key; on an empty name it does nothing.
                            if(i == 26)//<<
                            {
                                if(enteredName.length() > 0)
                                {
                                    enteredName.deleteCharAt(enteredName.length()-1);
                                }

                            }
                            else
                            {
                                // Names are capped at 8 characters; taps past that are ignored.
                                if(enteredName.length() < 8)
                                {
                                    // Key i adds the lowercase letter i places after 'a'; the name
                                    // is upper-cased when saved.
                                    enteredName.append((char)('a'+i));
                                }

                            }
                        }
                    }

                }


            }

            break;
            //end name entry


        }//switch

    }

    /**
     * Runs one frame of play: the start hold, power up timing, player, enemy and obstacle updates,
     * ball placement, enemy spawning, pickups and collisions, and the HUD animation, in that
     * order.
     */
    private void updateGame()
    {
        //holding resume in time slot
        if (holdFrames < 15 && player.firing)
        {
            // During the hold, levelStartMillis keeps being reset, so the level clock starts only
            // when the hold ends, after 15 frames.
            holdFrames++;
            levelStartMillis = System.currentTimeMillis();
        }
        else
        {
            // Once the hold ends or there is no hold, firing is cleared, which lets the player and
            // obstacles update again.
            holdFrames = 0;
            player.firing = false;
        }

        //get a random power up(let only one be on screen at a time)
        if (!introShowing && !player.exploding && !player.dead && !levelCleared)
        {
            // The counter wraps to 0 instead of overflowing; 0 is a multiple of 100, so the wrap
            // also toggles the power up.
            if (frameCounter < Integer.MAX_VALUE)
            {
                frameCounter++;
            }
            else
            {
                frameCounter = 0;
            }

            // every 100 frames toggle the power up on or off
            if (frameCounter % 100  == 0 )
            {

                // Each toggle shows a new power up or hides the one on screen, so a power up is
                // present for 100 frames and absent for the next 100.
                if (!powerUpActive)
                {
                    //power up not yet active, get on
                    powerUpActive = true;
                    // The chosen type selects the sprite in renderPowerUp and the effect in the
                    // pickup test below.
                    powerUpType = (byte)Util.randomInt(0,2);//which power up to show
                }
                else // power is shown on screen now.
                {
                    //hide power up.
                    powerUpActive = false;
                }

                if(powerUpActive && !levelCleared && !player.exploding)
                {

                    //randomly position power up so it does not collide with the ball or player
                    do
                    {
                        // Positions are drawn again until the power up rectangle clears both the
                        // ball and the player, using the freeze sprite size for every type.
                        placementBlocked = false;
                        powerUpX = Util.randomInt(50,screenWidth-50);
                        powerUpY = Util.randomInt(50,screenHeight-50);

                        if(rectsOverlap(ballX,ballY,ballWidth,ballHeight,powerUpX,powerUpY,freezeWidth,freezeHeight))
                        {
                            placementBlocked = true;
                        }
                        if(rectsOverlap(player.x,player.y,Player.width,Player.height,powerUpX,powerUpY,freezeWidth,freezeHeight))
                        {
                            placementBlocked = true;
                        }
                    }
                    while(placementBlocked);
                }
            }

        }// if not dead

        //power up effect lasts for 50 frames
        if (powerUpShowing)
        {
            // The timer counts 0 to 50 and ends the effect on the next frame, so shield and freeze
            // last about 51 frames.
            if (powerUpTimer < 50)
            {
                powerUpTimer++;
            }
            else
            {
                powerUpTimer = 0;
                //revert to normal
                powerUpShowing = false;
                shielded = false;
                frozen = false;
            }

        }

        // The player stands still during the start hold and while the banner is showing.
        if (!player.firing && !introShowing)
        {
            player.update();
        }

        // Freezing or an explosion stops enemies and obstacles; obstacles also stay still during
        // the start hold.
        if (!player.exploding && !frozen)
        {
            // update each enemy
            for (byte i = 0; i < enemyCount; i++)
            {
                Enemy enemy = ((Enemy) (enemies.elementAt(i)));
                enemy.update();
            }

            //update each obstacle
            if (obstacles != null && !player.firing)
            {
                for (byte i = 0; i < obstacles.length; i++)
                {
                    obstacles[i].update();
                }

            }
        }

        if (repositionBall)
        {
            do
            {
                placementBlocked = false;
                // The range keeps one enemy width plus one ball width from each side edge; for
                // example, with an enemy 40 wide and a ball 30 wide on a 480 wide screen, x is
                // drawn from 70 to 410.
                ballX = Util.randomInt(Enemy.width+ballWidth,screenWidth - Enemy.width - ballWidth);
                ballY = Util.randomInt(Enemy.height+ballHeight,screenHeight - Enemy.height - ballHeight);

                //check if ball collides with enemies and ensure area is clear before positioning
                for (byte i=0;i<enemyCount;i++)
                {
                    Enemy enemy = (Enemy)enemies.elementAt(i);
                    // Each enemy's area is padded 20 pixels wide and 10 tall, so the ball does not
                    // appear right at an enemy.
                    if (rectsOverlap(ballX,ballY,ballWidth,ballHeight,enemy.x,enemy.y,Enemy.width + 20,Enemy.height + 10))
                    {
                        placementBlocked = true;

                        break;//get to the outer do loop
                    }
                    else
                    {
                        placementBlocked = false;
                    }
                }

                //check if ball collides with player and ensure area is clear before positioning

                if (rectsOverlap(ballX,ballY,ballWidth,ballHeight,player.x-10,player.y-10,Player.width+20,Player.height+20))
                {
                    // The player's area is padded by 10 pixels on every side before testing.
                    placementBlocked = true;
                }
                //check if ball collides with powerup
                if(rectsOverlap(ballX,ballY,ballWidth,ballHeight,powerUpX,powerUpY,freezeWidth,freezeHeight))
                {
                    placementBlocked = true;
                }

                // The loop ends only on a position that cleared the enemies, the player and the
                // power up.
                if(!placementBlocked)// ok to place ball at ballX,ballY
                {
                    break;
                }
            }
            while(true);

            repositionBall = false; //signal that we have established a valid ball position
        }

        if (spawnRequested)
        {
            // side picks the border to spawn from; its value is also passed to the Enemy.
            int side = Util.randomInt(0,2);

            switch (side)
            {

                case 0: //left border
                    // On the left border x is one enemy width; only y is drawn, from 50 down to
                    // one enemy height above the bottom.
                    spawnX = Enemy.width;
                    // check for collisions before spawning the enemy
                    if(enemyCount ==0)
                    {
                        spawnY = Util.randomInt(50,screenHeight-Enemy.height);
                    }
                    else
                    {
                        do
                        {
                            spawnY = Util.randomInt(50,screenHeight-Enemy.height);

                            //check for collisions with ball also
                            for(byte i=0; i < enemyCount; i++)
                            {
                                Enemy otherEnemy = (Enemy)enemies.elementAt(i);

                                // A spawn spot is refused when it overlaps another enemy or lies
                                // within a padded area around the ball.
                                if(rectsOverlap(spawnX,spawnY,Enemy.width,Enemy.height, otherEnemy.x, otherEnemy.y, Enemy.width, Enemy.height) ||
                                        rectsOverlap(ballX,ballY,ballWidth,ballHeight, spawnX, spawnY, Enemy.width+20, Enemy.height+10))
                                {
                                    //rectangles overlap so ignore this spawnY value and generate another one.
                                    placementBlocked = true;
                                    break;

                                }
                                else
                                {
                                    //so that do loop can be exited
                                    placementBlocked = false;
                                }
                            }
                        }
                        while(placementBlocked);
                    }

                    break;

                case 1: //right border
                    spawnX = screenWidth-Enemy.width;

                    if(enemyCount ==0)
                    {
                        spawnY = Util.randomInt(0,screenHeight-Enemy.height);
                    }
                    else
                    {
                        do
                        {

                            spawnY = Util.randomInt(0,screenHeight-Enemy.height);

                            //check for collisions with ball also
                            for(byte i=0; i < enemyCount; i++)
                            {
                                Enemy otherEnemy = (Enemy)enemies.elementAt(i);

                                if(rectsOverlap(spawnX,spawnY,Enemy.width,Enemy.height, otherEnemy.x, otherEnemy.y, Enemy.width, Enemy.height) ||
                                        rectsOverlap(ballX,ballY,ballWidth,ballHeight, spawnX, spawnY, Enemy.width+20, Enemy.height+10))
                                {
                                    //rectangles overlap so ignore this spawnY value and generate another one.
                                    placementBlocked = true;
                                    break;

                                }
                                else
                                {
                                    //so that do loop can be exited
                                    placementBlocked = false;
                                }
                            }
                        }
                        while(placementBlocked);
                    }
                    break;

                case 2: //top
                    spawnY = Enemy.width;

                    if(enemyCount ==0)
                    {
                        spawnX = Util.randomInt(50,screenWidth-Enemy.height);
                    }
                    else
                    {
                        do
                        {
                            spawnX = Util.randomInt(50,screenWidth-Enemy.height);

                            //check for collisions with ball also
                            for(byte i=0; i < enemyCount; i++)
                            {
                                Enemy otherEnemy = (Enemy)enemies.elementAt(i);

                                if(rectsOverlap(spawnX,spawnY,Enemy.width,Enemy.height, otherEnemy.x, otherEnemy.y, Enemy.width, Enemy.height) ||
                                        rectsOverlap(ballX,ballY,ballWidth,ballHeight, spawnX, spawnY, Enemy.width+20, Enemy.height+10))
                                {
                                    //rectangles overlap so ignore this spawnX value and generate another one.
                                    placementBlocked = true;
                                    break;

                                }
                                else
                                {
                                    //so that do loop can be exited
                                    placementBlocked = false;
                                }
                            }
                        }
                        while(placementBlocked);
                    }

                    break;



                case 3: //bottom
                    // Border positions reuse Enemy.width for the y offset and Enemy.height for the
                    // x bounds.
                    spawnY = screenHeight-Enemy.width;
                    if(enemyCount ==0)
                    {
                        spawnX = Util.randomInt(Enemy.height,screenWidth);
                    }
                    else
                    {
                        do
                        {
                            spawnX = Util.randomInt(Enemy.height,screenWidth);
                            //check for collisions with ball also
                            for(byte i=0; i < enemyCount; i++)
                            {
                                Enemy otherEnemy = (Enemy)enemies.elementAt(i);

                                if(rectsOverlap(spawnX,spawnY,Enemy.width,Enemy.height, otherEnemy.x, otherEnemy.y, Enemy.width, Enemy.height) ||
                                        rectsOverlap(ballX,ballY,ballWidth,ballHeight, spawnX, spawnY, Enemy.width+20, Enemy.height+10))
                                {
                                    //rectangles overlap so ignore this spawnX value and generate another one.
                                    placementBlocked = true;
                                    break;

                                }
                                else
                                {
                                    //so that do loop can be exited
                                    placementBlocked = false;
                                }
                            }
                        }
                        while(placementBlocked);
                    }

                    break;

            }


            // This method adds an enemy only while fewer than four exist; a request at four is
            // consumed without spawning.
            if (enemyCount < 4)
            {
                enemies.addElement(new Enemy(this, spawnX, spawnY, (byte)side));
            }

            // Keeping enemyCount equal to the Vector size keeps every index loop within range.
            enemyCount = enemies.size();

            spawnRequested = false; //can spawn once again
        }

        //detect collision with ball (collect balls)
        if(rectsOverlap(player.x,player.y+8 ,Player.width,30,ballX+8,ballY+8,20,19))
        {
            // Collection uses a strip of the player 30 pixels tall starting 8 pixels below its
            // top, against a 20 by 19 area inset 8 pixels into the ball.
            if (energy > 0)
            {
                player.collecting = true;
                energy--;
                player.sprite.setFrameSequence(player.hitFrames);
                repositionBall = true; //on collision with ball
            }

            // levelCleared makes this branch run once per level, even if the ball is touched again
            // while energy is 0.
            if (energy == 0  && !levelCleared)
            {
                levelCleared = true;
                player.sprite.setFrameSequence(player.winFrames);//win frames

                // level is raised here, which is what the level score screen checks to decide
                // between the next level and the win screen.
                level++; //increment level

                // Elapsed time is level end minus level start minus the latest pause span; for
                // example, start 10000 ms, pause at 20000, resume at 25000 and end at 60000 give
                // 45 seconds and a timeScore of 10000 - 4500 = 5500.
                levelEndMillis = System.currentTimeMillis();

                //  calculate time taken and add points accordingly
                secondsTaken = (levelEndMillis - levelStartMillis - (gameStartMillis-pauseStartMillis))/1000L;//time played in seconds


                //subtract 100 points per second from the time score
                timeScore = (int)(10000L - secondsTaken * 100L);

                // Over 100 seconds the formula goes negative, so it is clamped to 0.
                if(timeScore < 0 )
                {
                    timeScore = 0;
                }
            }

            //add one more enemy to screen when energy is a 'multiple' of spawnInterval
            if(energy % spawnInterval ==0 && energy >0)
            {
                // With spawnInterval 4 and 8 balls, a spawn is requested when energy falls to 4
                // but not at 0.
                spawnRequested = true;
            }


            if(energy > 0)//show hit position hint
            {
                // The hint is drawn at the collected ball's old spot, so the spot is copied before
                // the ball moves.
                showingHit = true;
                hitX = ballX;
                hitY = ballY;
            }

        }

        //detect collision with enemy

        for(byte i=0;i<enemyCount;i++)
        {
            Enemy enemy = (Enemy)enemies.elementAt(i);
            // An enemy can hurt the player only once it is older than 30 frames, which gives a new
            // enemy a moment before it becomes dangerous.
            if (!levelCleared && !player.exploding && enemy.alive && enemy.age > 30)
            {
                if(rectsOverlap(player.x,player.y+8,Player.width,30,enemy.hitX,enemy.hitY,enemy.hitW,enemy.hitH))
                {
                    // The touched enemy is marked not alive even when the shield absorbs the hit.
                    enemy.alive = false;

                    //if player is not in shielded mode, exploding =true
                    if (!shielded && !player.exploding)
                    {
                        System.out.println("isexploding true");
                        // A hit without a shield starts the explosion and removes any power up on
                        // screen or in effect.
                        player.exploding = true;

                        // hide power up
                        powerUpActive = false;
                        powerUpShowing = false;

                    }

                    // At most one enemy hit is handled per frame.
                    break;
                }
            }
        }


        //collision detection with obstacles
        if (obstacles != null && !player.firing &&  !player.collided)
        {
            // Obstacles are skipped during the start hold and once the player has already
            // collided.
            for (byte i = 0; i< obstacles.length; i++)
            {
                if (obstacles[i].kind  == 1) //it's a rectangle
                {
                    if (obstacles[i].orientation == 0)
                    {
                        // Kind 1 obstacles use box tests, with the box size chosen by orientation:
                        // width and height for 0, the alternate pair otherwise.
                        if (rectsOverlap(player.x,player.y+8,Player.width,30,obstacles[i].x,obstacles[i].y,Obstacle.width,Obstacle.height))
                        {
                            //player is hit.
                            if (!player.dead && !player.exploding)
                            {
                                player.collided = true;

                            }
                        }
                    }
                    else
                    {
                        if (rectsOverlap(player.x,player.y+8,Player.width,30,obstacles[i].x,obstacles[i].y,Obstacle.altWidth,Obstacle.altHeight))
                        {
                            //player is hit.
                            if (!player.dead && !player.exploding)
                            {
                                player.collided = true;

                            }
                        }
                    }
                }
                else// otherwise use pixel level sprite collision
                {
                    // Other kinds use a pixel-level sprite test, and only kind 2 counts as a hit.
                    if (player.sprite.collidesWith(obstacles[i].sprite,true))
                    {
                        if (obstacles[i].kind == 2)
                        {
                            //player is hit.
                            if (!player.dead && !player.exploding)
                            {
                                System.out.println("collided with obstacle 2");
                                player.collided = true;

                            }
                        }
                    }
                }
                // A collision kills the player only when the level is not cleared and no shield is
                // active; while shielded, collided stays set and so skips further obstacle checks.
                if (player.collided && !levelCleared && !shielded && !player.exploding)
                {
                    player.dead = true;
                    //showing 'exploding' effect
                    player.exploding = true;

                    //hide power up
                    powerUpActive = false;
                }
            }
        }


        //hud dropping
        if(hudReset)
        {
            // The HUD starts just below the bottom edge, 2 pixels from the left.
            hudX = 2;
            hudY = screenHeight;
            hudReset = false;
            hudVisible = true;
            hudDropping = true;
        }

        if (hudVisible)
        {
            // The HUD rises 2 pixels per frame until its top is one image height above the bottom;
            // for a 40 pixel HUD that takes 20 frames.
            if (hudY > (screenHeight - hudImage.getHeight()) && hudDropping)
            {
                hudY -= 2;
            }
            else
            {
                // Once raised, it holds for about 11 frames before it starts to sink.
                if (hudTimer < 10)
                {
                    hudTimer++;
                }
                else
                {
                    hudTimer = 0;
                    hudDropping = false;
                }
            }

            // Sinking moves 3 pixels per frame until the HUD is below the screen, then it stops
            // being drawn.
            if (!hudDropping)
            {
                if (hudY < screenHeight)
                {
                    hudY += 3;
                }
                else
                {
                    hudVisible = false;
                }
            }
        }

        //on collision with power up

        if (powerUpActive && !introShowing  && !player.exploding && !player.dead && !levelCleared && rectsOverlap(player.x,player.y,Player.width,Player.height,powerUpX,powerUpY,invWidth,invHeight))
        {
            // The pickup uses the invincibility sprite size for every type, and only a power up
            // still on screen can be taken.
            if (powerUpType == 1)// immunity power up
            {
                shielded = true;

            }
            else if (powerUpType == 0)// freeze power up
            {
                frozen = true;
            }
            else if(powerUpType == 2) // extra life
            {
                // An extra life raises the HUD again so the new count is shown.
                player.lives++;
                hudReset = true;
            }

            // Starting the timer here gives the shield or freeze its full duration; the sprite
            // leaves the screen at once.
            powerUpShowing = true;
            powerUpTimer = 0;
            powerUpActive = false;//remove the power up from the screen

        }
    }

    /**
     * Runs the highlighted pause menu item: resume, volume, sound toggle or help.
     */
    private void selectMenuItem()
    {
        switch (menuIndex)
        {
            case 0://resume

                // readyToStart must be set before changeState so the resume records its time and
                // restarts the music.
                readyToStart = true;
                changeState((byte)14);
                return;
            case 1:
                // Volume steps by 10 and wraps from 100 to 0; for example 90 becomes 100 and 100
                // becomes 0.
                if (Sound.getVolume() < 100)
                {
                    Sound.setVolume(Sound.getVolume()+10);

                }
                else
                {
                    Sound.setVolume(0);
                }
                menuItems[1] = strings[5][1]+" - "+Sound.getVolume();
                return;
            case 2://toggle sound

                // soundOff flips between 0 and 1, which matches the two labels read at
                // strings[0][16+soundOff].
                soundOff = (byte)(1-soundOff);
                menuItems[2] = strings[5][2]+" - "+strings[0][16+soundOff];

                return;

            case 3: //help

                if (subState == 0) // showing main menu
                {
                    // The help text is wrapped to the screen width once, and renderMenu draws the
                    // lines while subState is 1.
                    messageLines = TextWrapper.wrap(highlightFont,strings[0][14],screenWidth);

                    subState = 1; // showing text after help is chosen

                }
                return;
        }
    }

    /**
     * Turns a key press into a game action and applies it for the current state, mirroring the
     * touch handling in update.
     */
    public final void handleKeyPress(int key)
    {
        // Each game action appears in pairs below, such as 4 and 1024 for up, so two key codes
        // reach the same action.
        int gameAction = translateKey(key);

        // No gameplay key acts while the level banner is showing.
        if (state == 14 && !introShowing)
        {
            switch (gameAction)
            {
                case 4:
                case 1024: // up
                    if (!player.firing)
                    {
                        player.jumping = true;
                        player.jumpRequested = true;
                        // Up starts a jump only outside the start hold.
                        return;
                    }
                    break;
                case 16:
                case 4096: // left
                    movingLeft = true;
                    if (!player.collecting)
                    {
                        player.sprite.setFrameSequence(player.leftFrames);
                        return;
                    }
                    break;
                case 64:
                case 8192: // right
                    movingRight = true;
                    if (!player.collecting)
                    {
                        player.sprite.setFrameSequence(player.rightFrames);
                        return;
                    }
                    break;
                // This soft key opens the pause menu, except during the start hold.
                case 32768:
                    //go to pause menu
                    if (!player.firing && !introShowing)//so that user won't overwrite the 'firing' state
                    {
                        changeState((byte)19);
                    }
                    break;

            }
            return;
        }

        else if (state == 19)
        {
            switch (gameAction)
            {
                // Up and down move the highlight and wrap at either end, as the polled keys do in
                // update.
                case 4:
                case 1024: // up
                    if (menuIndex > 0)
                    {
                        menuIndex--;
                    }
                    else
                    {
                        menuIndex = (byte) (menuItems.length - 1);
                    }
                    return;
                case 32:
                case 16384: // select
                    selectMenuItem();
                    break;
                case 256:
                case 2048: // down
                    if (menuIndex < menuItems.length - 1)
                    {
                        menuIndex++;
                    }
                    else
                    {
                        menuIndex = 0;
                    }
                    return;
                case 32768:
                    if (subState == 1)
                    {
                        releaseResources();
                        System.gc();
                        midlet.screen = new MenuScreen(midlet);
                        midlet.screen.loadImages();
                        midlet.switchState((byte)0, MenuScreen.STATE_MAIN_MENU);
                        Sound.play(0,-1);
                        return;
                    }
                    break;
                case 65536:
                    //if in sub state
                    if (subState == 1)
                    {
                        //go back to menu
                        subState = 0;
                        return;
                    }
                    break;

            }
            return;
        }
        else if(state == 18)
        {
            switch (gameAction)
            {
                // On the lose screen, select or the second soft key quits, through name entry when
                // the score qualifies.
                case 32:
                case 16384:
                case 65536:
                {
                    if (qualifiesForHighScore(score))//player has entered new top ten
                    {
                        //change state to enter name screen
                        changeState((byte)22);
                        break;
                    }
                    // go straight to main menu
                    releaseResources();
                    System.gc();
                    midlet.screen = new MenuScreen(midlet);
                    midlet.screen.loadImages();
                    midlet.switchState((byte)0, MenuScreen.STATE_MAIN_MENU);
                    return;
                }
                // The first soft key retries the level with 3 lives, as the bottom-left tap does.
                case 32768:
                    changeState((byte)14);
                    introShowing = true;
                    setupLevel();
                    player.lives = 3;
                    break;

            }
            return;
        }
        else if (state == 22)
        {
            // Key 1, up and down (0xD05) edit the slot at the cursor; a cursor past the name's
            // end moves onto a new blank slot there.
            if(menuIndex >= enteredName.length() && (gameAction & 0xD05) != 0)
            {
                // For example, with the name "AB" and the cursor at 5, up moves the cursor to 2
                // and adds a space there, so the switch below always edits a valid index.
                menuIndex = (byte)enteredName.length();
                enteredName.append(' ');
            }
            switch(gameAction)
            {
                // Action 1 clears the letter under the cursor to a space.
                case 1:
                    enteredName.setCharAt(menuIndex, ' ');
                    return;
                case 4:
                case 1024:
                    // Up steps the letter back through the alphabet; 'A' wraps to 'Z' and a space
                    // becomes 'Z'.
                    if(enteredName.charAt(menuIndex) != ' ')
                    {
                        if(enteredName.charAt(menuIndex) > 'A' )
                        {
                            enteredName.setCharAt(menuIndex, (char)(enteredName.charAt(menuIndex)-1));
                            return;
                        }
                        if(enteredName.charAt(menuIndex) == 'A')
                        {
                            enteredName.setCharAt(menuIndex, 'Z');
                            return;
                        }
                        break;
                    }
                    //rotate to Z
                    if(enteredName.charAt(menuIndex) == ' ')
                    {
                        enteredName.setCharAt(menuIndex, 'Z');
                        return;
                    }
                    break;
                case 16:
                case 4096:
                    // The cursor moves left down to the first slot.
                    if(menuIndex > 0)
                    {
                        menuIndex--;
                        return;
                    }
                    break;
                case 64:
                case 8192:
                    // The cursor moves right only over existing slots; up or down past the end
                    // adds a new slot.
                    if(menuIndex < enteredName.length()-1)
                    {
                        menuIndex++;
                        return;
                    }
                    break;
                case 256:
                case 2048:
                    if(enteredName.charAt(menuIndex) != ' ')
                    {
                        // Down steps the letter forward; 'Z' wraps to 'A' and a space becomes 'A'.
                        if(enteredName.charAt(menuIndex) < 'Z' )
                        {
                            enteredName.setCharAt(menuIndex, (char)(enteredName.charAt(menuIndex)+1));
                            return;
                        }
                        if(enteredName.charAt(menuIndex) == 'Z')
                        {
                            enteredName.setCharAt(menuIndex, 'A');
                            return;
                        }
                        break;
                    }
                    //rotate to A
                    if(enteredName.charAt(menuIndex) == ' ')
                    {
                        enteredName.setCharAt(menuIndex, 'A');
                        return;
                    }
                    break;
                case 32768:
                    //save the name and go to main menu; as with a tap, a blank name is not saved
                    if(enteredName.toString().trim().equals(""))
                    {
                        return;
                    }
                    // The name is stored upper-cased and trimmed.
                    insertHighScore(enteredName.toString().toUpperCase().trim(),score);

                    releaseResources();
                    System.gc();
                    midlet.screen = new MenuScreen(midlet);
                    midlet.screen.loadImages();
                    midlet.switchState((byte)0, MenuScreen.STATE_MAIN_MENU);

                    Sound.play(0,-1);

                    return;
                // The second soft key discards the name and returns to the main menu.
                case 65536:
                    //go to main menu without saving
                    releaseResources();
                    System.gc();
                    midlet.screen = new MenuScreen(midlet);
                    midlet.screen.loadImages();
                    midlet.switchState((byte)0, MenuScreen.STATE_MAIN_MENU);

                    Sound.play(0,-1);
                    break;
            }
            return;
        }
        else if (state == 21)
        {

            switch (gameAction)
            {
                case 32:
                case 16384: // move onto next level intro screen
                    // As with a tap, clearing the last level leads to the win screen, otherwise
                    // the next level's banner.
                    if (level > 15)
                    {
                        changeState((byte)20);
                        return;
                    }
                    state = 14;
                    introShowing = true;
                    break;
            }
            return;
        }
        else if (state == 20)
        {
            switch(gameAction)
            {
                case 32:
                case 16384:
                case 65536:
                {
                    if (qualifiesForHighScore(score))//player has entered new top ten
                    {
                        //change state to enter name screen
                        changeState((byte)22);
                        return;
                    }
                    // go straight to main menu
                    releaseResources();
                    System.gc();
                    midlet.screen = new MenuScreen(midlet);
                    midlet.screen.loadImages();
                    midlet.switchState((byte)0, MenuScreen.STATE_MAIN_MENU);
                    break;
                }
            }
        }


    }
    /**
     * Any key release during play sets the idle frames first, then stops the motion that key
     * controls.
     */
    public final void handleKeyRelease(int key)
    {
        if (state == 14)
        {
            int gameAction = translateKey(key);
            player.sprite.setFrameSequence(player.idleFrames);
            switch (gameAction)
            {
                case 4:
                case 1024:
                    player.jumping = false;
                    // Releasing up ends the jump hold.
                    break;
                case 16:
                case 4096:
                    movingLeft = false;
                    return;
                case 64:
                case 8192:
                    movingRight = false;
                    return;
            }
        }
    }

    /**
     * Draws the screen for the current state; each state has its own renderer.
     */
    public final void render(Graphics g)
    {
        // The clip is reset to the full screen, so drawing from the previous frame's clip does not
        // carry over.
        g.setClip(0,0,screenWidth,screenHeight);

        switch (state)
        {
            case 14:
                renderGame(g);
                return;

            case 18:
                renderLoseScreen(g);
                return;

            case 19:
                renderMenu(g,menuItems,screenWidth>>1,200, (byte)(Graphics.TOP|Graphics.HCENTER));
                return;

            case 20:
                renderWinScreen(g);
                return;

            case 21:
                renderScoreScreen(g);
                return;

            case 22:

                // Name entry draws the background dimmed by frameBuffer, drawn with alpha, before
                // the keyboard.
                background.render(g);
                //dim background
                g.drawRGB(frameBuffer, 0, screenWidth, 0, 0, screenWidth, screenHeight, true);
                renderNameEntry(g);
                break;

        }

    }

    /**
     * Draws one frame of play: background, then the banner alone or the ball, enemies, obstacles,
     * hint and power up, then the player, shield, HUD and pause icon.
     */
    private void renderGame(Graphics g)
    {
        g.setClip(0, 0, screenWidth, screenHeight);
        background.render(g); // render the background
        int i;
        byte obstacleIndex;

        // While the banner shows, nothing else of the level is drawn; renderLevelUp also runs the
        // banner timing.
        if (introShowing)
        {
            renderLevelUp(g);
            return;
        }
        //render ball
        if (!levelCleared) //hide ball when level is cleared
        {
            // The ball, enemies, obstacles, hint and power up are hidden once the level is
            // cleared; the player is still drawn.
            renderBall(g);

            for (i = 0; i< enemyCount; i++)
            {
                ((Enemy)enemies.elementAt(i)).render(g);
            }


            //render obstacle
            for (obstacleIndex =0; obstacles != null && obstacleIndex < obstacles.length; obstacleIndex++)
            {
                obstacles[obstacleIndex].render(g);
            }

            // The hint shows the remaining energy to the left of the collected ball's spot, with
            // an arrow image to its right.
            if (showingHit)
            {
                //display energy
                if (energy < 10)
                {
                    // Digits are anchored by their right edge 2 pixels left of hitX, so the number
                    // ends just before the arrow.
                    g.drawImage(digitImages[energy],hitX-2,hitY,Graphics.TOP|Graphics.RIGHT);
                }
                else
                {
                    // For two digits the tens digit sits one units-digit width further left; for
                    // energy 12, '1' is drawn left of '2'.
                    g.drawImage(digitImages[energy/10],hitX-2-digitImages[energy%10].getWidth(),hitY,Graphics.TOP|Graphics.RIGHT);
                    g.drawImage(digitImages[energy%10],hitX-2,hitY,Graphics.TOP|Graphics.RIGHT);

                }
                //add hint to energy value
                g.drawImage(hintImage,hitX,hitY,Graphics.TOP|Graphics.LEFT);

                // The hint timer advances only when the hint is drawn, so it counts frames drawn
                // in play.
                if (hintTimer < 30)
                {
                    hintTimer++;
                }
                else
                {
                    hintTimer = 0;
                    showingHit = false;

                }
            }

            //render power ups on screen
            if (powerUpActive && !introShowing && !player.exploding && !player.dead && !levelCleared )
            {
                // The same conditions as the pickup test decide whether the power up is drawn.
                renderPowerUp(g, powerUpType);
            }

        }

        player.render(g);

        //show shield
        if(powerUpShowing && !player.exploding && shielded == true)
        {
            // The shield animation advances once per drawn frame and is placed at an offset of 11
            // left and 7 up from the player position.
            shieldSprite.nextFrame();
            shieldSprite.setRefPixelPosition(player.x-11,player.y-7);
            shieldSprite.paint(g);
        }

        //render the hud
        if (hudVisible)
        {
            renderHud(g);
        }
        // The pause icon is drawn last so it stays on top; update tests taps in this same 39 by 39
        // area.
        g.drawImage(cornerIcon, 12, 12, Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Advances the ball animation and draws it at ballX, ballY.
     */
    private void renderBall(Graphics g)
    {
        try
        {
            ballSprite.nextFrame();
        }
        catch (Exception ex)
        {

        }

        ballSprite.setRefPixelPosition(ballX,ballY);
        ballSprite.paint(g);

    }

    /**
     * Advances and draws the power up sprite for its type: 0 freeze, 1 invincibility, 2 extra
     * life.
     */
    private void renderPowerUp(Graphics g,byte powerUpId)
    {
        Sprite powerSprite = null;

        switch (powerUpId)
        {

            case 0:
            {
                powerSprite = freezeSprite;
            }
            break;

            case 1:
            {
                powerSprite = invSprite;
            }
            break;

            case 2:
            {
                powerSprite = lifeSprite;
            }
            break;

        }

        try
        {
            // An exception from nextFrame is printed and drawing still goes on.
            powerSprite.nextFrame();
        }
        catch(Exception ex)
        {
            System.out.println("in paint power up  "+ex);
        }

        powerSprite.setRefPixelPosition(powerUpX,powerUpY);
        powerSprite.paint(g);
    }


    /**
     * Draws the HUD image with the lives count on it.
     */
    private void renderHud(Graphics g)
    {
        //render the hud
        g.drawImage(hudImage,hudX,hudY,Graphics.TOP|Graphics.LEFT);

        //display player lives
        if (player.lives < 10)
        {
            // The lives digits start 46 pixels right of the HUD edge and 8 pixels down; with 12
            // lives the '2' follows the width of the '1'.
            g.drawImage(digitImages[player.lives], hudX+48-2,hudY+8,Graphics.TOP|Graphics.LEFT);
        }
        else
        {
            g.drawImage(digitImages[player.lives/10], hudX+48-2,hudY+8,Graphics.TOP|Graphics.LEFT);
            g.drawImage(digitImages[player.lives % 10], hudX+48-2+digitImages[player.lives/10].getWidth(),hudY+8,Graphics.TOP|Graphics.LEFT);

        }
    }

    /**
     * Draws the level banner and advances its animation: slide to the centre at 20 pixels per
     * frame, hold, slide off, then start the level.
     */
    private void renderLevelUp(Graphics g)
    {
        //dim the background
        g.drawRGB(frameBuffer, 0, screenWidth, 0, 0, screenWidth, screenHeight, true);


        // For example, with a 480 wide screen the banner goes 0, 20, up to 240, reaching the
        // centre after 12 frames.
        if (levelUpX < (screenWidth>>1))
        {

            g.drawImage(levelUpTitle,levelUpX,levelUpY,Graphics.TOP|Graphics.HCENTER);

            //display level
            if (level <10)
            {
                // Levels below 10 use one digit image placed 6 pixels right of the title's right
                // half, with its bottom on the title's bottom.
                g.drawImage(levelUpDigits[level],levelUpX+(levelUpTitle.getWidth()>>1)+6,levelUpY+levelUpTitle.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
            }
            else //beyond 9
            {
                g.drawImage(levelUpDigits[level/10],levelUpX+(levelUpTitle.getWidth()>>1)+6,levelUpY+levelUpTitle.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
                // For level 12 the '2' follows the '1' by the width of the '1' plus 2 pixels.
                g.drawImage(levelUpDigits[level%10],levelUpX+(levelUpTitle.getWidth()>>1)+6+levelUpDigits[level/10].getWidth()+2,levelUpY+levelUpTitle.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
            }

            levelUpX+=20;
        }
        else
        {
            // introTimer is raised before the test, so the banner holds at the centre for 9
            // frames.
            introTimer++;
            if (introTimer < 10)
            {
                // The banner is snapped to the centre even if the last 20 pixel step went past it.
                levelUpX = screenWidth>>1; // fix to centre of screen
                //render the title,level here
                g.drawImage(levelUpTitle,levelUpX,levelUpY,Graphics.TOP|Graphics.HCENTER);

                //display level
                if (level <10)
                {
                    g.drawImage(levelUpDigits[level],levelUpX+(levelUpTitle.getWidth()>>1)+6,levelUpY+levelUpTitle.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
                }
                else //beyond 9
                {
                    g.drawImage(levelUpDigits[level/10],levelUpX+(levelUpTitle.getWidth()>>1)+6,levelUpY+levelUpTitle.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
                    g.drawImage(levelUpDigits[level%10],levelUpX+(levelUpTitle.getWidth()>>1)+6+levelUpDigits[level/10].getWidth()+2,levelUpY+levelUpTitle.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
                }
            }
            else
            {
                //slide off screen
                if (levelUpX < (screenWidth + levelUpTitle.getWidth()))
                {
                    //render the title and level
                    g.drawImage(levelUpTitle,levelUpX,levelUpY,Graphics.TOP|Graphics.HCENTER);
                    //display level
                    if (level <10)
                    {
                        g.drawImage(levelUpDigits[level],levelUpX+(levelUpTitle.getWidth()>>1)+6,levelUpY+levelUpTitle.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
                    }
                    else //beyond 9
                    {
                        g.drawImage(levelUpDigits[level/10],levelUpX+(levelUpTitle.getWidth()>>1)+6,levelUpY+levelUpTitle.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
                        g.drawImage(levelUpDigits[level%10],levelUpX+(levelUpTitle.getWidth()>>1)+6+levelUpDigits[level/10].getWidth()+2,levelUpY+levelUpTitle.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
                    }

                    // The banner leaves at the same 20 pixels per frame until its left part has
                    // passed the right edge by one title width.
                    levelUpX+=20;

                }
                else
                {
                    //stop showing  banner
                    introShowing = false;

                    // The level is built only after the banner is gone, so the clock and hold
                    // start with the visible level.
                    setupLevel();
                }
            }


        }
    }

    /**
     * Draws the pause menu over the dimmed background, highlighting menuIndex, and the help box
     * while subState is 1.
     */
    private void renderMenu(Graphics g, String[] menuItems, int menuX, int menuY, byte anchor)
    {
        int i;

        // frameBuffer is drawn with alpha over the background to dim it.
        background.render(g);
        g.drawRGB(frameBuffer, 0, screenWidth, 0, 0, screenWidth, screenHeight, true);

        for (i=0;i<menuItems.length;i++)
        {
            if (i == menuIndex)
            {
                // Items are 81 pixels apart from menuY; the selector is drawn behind the
                // highlighted item and its text is 7 pixels lower.
                g.drawImage(selectorImage,(screenWidth>>1), menuY + i*81, Graphics.TOP|Graphics.HCENTER);
                highlightFont.drawString(g,menuItems[i].toUpperCase(), menuX,menuY+7+i*81, anchor);
            }
            else
            {
                menuFont.drawString(g, menuItems[i].toUpperCase(), menuX, menuY + 7 + i*81, anchor);
            }
        }


        // messageLines is only filled when help is chosen, and this branch needs it set.
        if (subState == 1)
        {
            //draw a small black box for showing text
            g.setColor(0xff000000);
            // The box grows with the number of lines; for example, 5 lines of 20 pixels on a 640
            // tall screen give a box from y 475 that is 110 tall.
            g.fillRect(2, screenHeight - 30 - messageLines.size()*lineHeight - 35, screenWidth-4, messageLines.size()*lineHeight + 10);

            //draw a  white border
            g.setColor(0xffffffff);
            g.drawRect(2, screenHeight - 30 - messageLines.size()*lineHeight - 35, screenWidth-4, messageLines.size()*lineHeight + 10);

            // Text starts 10 pixels below the box top, centred on the screen.
            TextWrapper.drawLines(g,textFont, messageLines,0,lineHeight,screenWidth>>1,screenHeight - 35 - messageLines.size()*lineHeight-20,(byte)(Graphics.TOP|Graphics.HCENTER), 0xffffffff);
            drawSoftKeys(g, softKeyOk, softKeyBack);
        }
    }

    /**
     * Draws the failure title, sliding it from the left edge to the centre at 10 pixels per frame,
     * then shows the soft keys.
     */
    private void renderLoseScreen(Graphics g)
    {

        //background
        background.render(g);
        g.drawImage(loseTitle, titleX, titleY, Graphics.TOP|Graphics.HCENTER);//render the 'lose' text
        if (titleX < (screenWidth>>1) )
        {
            // The soft keys appear only after the title has reached the centre.
            titleX += 10;
        }
        else
        {
            titleX = (screenWidth>>1);

            //show prompt once the text is centred
            drawSoftKeys(g, softKeyOk, softKeyNo);
        }


    }


    /**
     * Slides the win title to the centre, then drops the win character to the middle and bobs it
     * until the player taps.
     */
    private void renderWinScreen(Graphics g)
    {
        //background image

        background.render(g);
        // The character and prompt appear only after the title reaches the centre.
        g.drawImage(winTitle, titleX, titleY, Graphics.TOP|Graphics.HCENTER);//render the 'win' text
        if (titleX < (screenWidth>>1) )
        {
            titleX += 10;
        }
        else
        {
            titleX = (screenWidth>>1);
            //make the win character fall from top to centre of screen and keep bobbing up and down in loop.
            g.drawImage(winCharacter,winCharX,winCharY,Graphics.TOP|Graphics.LEFT);

            // subState 0 is the fall at 20 pixels per frame, snapped to rest with its bottom at
            // the screen's vertical middle; subState 1 is the bobbing.
            if (subState == 0)
            {
                //keep falling down
                if (winCharY < (screenHeight>>1) - winCharacter.getHeight())
                {
                    winCharY+=20;
                }
                else
                {
                    winCharY = (screenHeight>>1) - winCharacter.getHeight();

                    //fall complete so start bobbing
                    subState = 1;
                }
            }
            else if(subState == 1)
            {
                //bobbing on spring
                if (winBobTimer < 127)
                {
                    // The timer counts 0 to 127 and wraps to 0, which is also a multiple of 5.
                    winBobTimer++;

                }
                else
                {
                    winBobTimer = 0;
                }

                // Every 5th frame the character moves 2 pixels: from rest it goes 2 up, then back
                // down, so it bobs between rest and 2 pixels above.
                if (winBobTimer % 5 == 0)//move once every 5 frames
                {

                    if (winCharY < (screenHeight>>1) - winCharacter.getHeight())
                    {
                        winCharY+=2;
                    }
                    else if(winCharY > (screenHeight>>1) - winCharacter.getHeight()-4)
                    {
                        winCharY-=2;
                    }
                }


            }

            //prompt
            textFont.drawString(g,"Tap Screen",screenWidth>>1,screenHeight-2,(byte)(Graphics.HCENTER|Graphics.BOTTOM));
        }

    }

    /**
     * Draws the level score table on a dimmed background: time, time score, life bonus, level
     * score and the running game score.
     */
    private void renderScoreScreen(Graphics g)
    {
        String timeTakenMinutes;
        String timeTakenSeconds;

        //background
        background.render(g);
        //dim bg
        g.drawRGB(frameBuffer, 0, screenWidth, 0, 0, screenWidth, screenHeight, true);

        // Minutes and seconds are padded to two digits; for example 125 seconds shows as 02 : 05.
        timeTakenMinutes = (secondsTaken/60 < 10)? "0"+secondsTaken/60:""+secondsTaken/60;
        timeTakenSeconds = (secondsTaken%60 < 10)? "0"+secondsTaken%60:""+secondsTaken%60;

        menuFont.drawString(g, "TIME TAKEN",40,120,(byte)(Graphics.TOP|Graphics.LEFT));
        menuFont.drawString(g, "TIME BONUS",40,170,(byte)(Graphics.TOP|Graphics.LEFT));
        menuFont.drawString(g, "LIFE BONUS",40,220,(byte)(Graphics.TOP|Graphics.LEFT));
        menuFont.drawString(g, "LEVEL SCORE",40,320,(byte)(Graphics.TOP|Graphics.LEFT));
        //set the font larger
        highlightFont.drawString(g, "GAME SCORE ",40,370,(byte)(Graphics.TOP|Graphics.LEFT));



        menuFont.drawString(g, ""+timeTakenMinutes+" : "+timeTakenSeconds , 240,120,(byte)(Graphics.TOP|Graphics.LEFT));

        // The TIME BONUS row shows timeScore; timeBonus only enters levelScore.
        menuFont.drawString(g, ""+timeScore, 240,170,(byte)(Graphics.TOP|Graphics.LEFT));
        menuFont.drawString(g, ""+lifeBonus, 240,220,(byte)(Graphics.TOP|Graphics.LEFT));
        menuFont.drawString(g, ""+levelScore, 240,320,(byte)(Graphics.TOP|Graphics.LEFT));
        //display the game score in a larger font
        highlightFont.drawString(g, ""+score, 240,370,(byte)(Graphics.TOP|Graphics.LEFT));

        textFont.drawString(g,"Tap Screen",screenWidth>>1,screenHeight-2, (byte)(Graphics.HCENTER|Graphics.BOTTOM));
    }


    /**
     * Draws the name entry screen: title, score, the current name in a box, the letter grid and
     * the soft keys.
     */
    private void renderNameEntry(Graphics g)
    {
        //render the name entry UI

        highlightFont.drawString(g, "ENTER YOUR NAME",(screenWidth>>1), 10, (byte)(Graphics.TOP|Graphics.HCENTER));
        //display name slot here
        g.setColor(0xff000000);
        g.fillRect((screenWidth>>1)-100,250,200,30);
        g.setColor(0xffffffff);
        g.drawRect((screenWidth>>1)-100,250,200,30);


        // The name is shown as typed, so tapped letters appear lowercase until saved.
        menuFont.drawString(g, enteredName.toString(), (screenWidth>>1),254,(byte)(Graphics.HCENTER|Graphics.TOP));

        // The score label comes from strings[0][21].
        highlightFont.drawString(g, strings[0][21]+" : "+score,(screenWidth>>1),180,(byte)(Graphics.TOP|Graphics.HCENTER));

        //draw letter keys
        for (int i=0;i<27;i++)
        {
            g.setColor(0xff000000);
            // Key i sits at column i mod 7 and row i div 7, in 45 pixel squares spaced 50 apart
            // from (5,300), the same grid that update tests for taps.
            g.fillRect((0+5) + (i%7)*(45+5), 300+ (i/7)*(45+5), 45, 45);
            g.setColor(0xffffffff);
            g.drawRect((0+5) + (i%7)*(45+5), 300+ (i/7)*(45+5), 45, 45);
            if (i == 26) //backspace
            {
                menuFont.drawString(g, "<<", (0+5) + (i%7)*(45+5)+45/2, 300+ (i/7)*(45+5)+45/2,(byte)(Graphics.VCENTER|Graphics.HCENTER));
            }
            else
            {
                // Labels are centred in each square, 22 pixels in from its corner.
                menuFont.drawString(g, ""+(char)('a'+i), (0+5) + (i%7)*(45+5)+45/2, 300+ (i/7)*(45+5)+45/2,(byte)(Graphics.VCENTER|Graphics.HCENTER));
            }

        }

        drawSoftKeys(g, softKeyOk, softKeyBack);
    }

    //------------------------------------------------------------------------------
    //	Collision detection (AABB and circle)
    //------------------------------------------------------------------------------
    public static boolean rectsOverlap (int x1, int y1, int w1, int h1,int x2, int y2, int w2, int h2 )
    {
        // Edges that only touch count as overlap; for example (0,0,10,10) and (10,0,5,5) overlap
        // because 0+10 >= 10.
        return (((x1+w1) >= x2) &&	(x1 <= (x2+w2))) &&	(((y1+h1) >= y2) &&(y1<= (y2+h2)));
    }


    /**
     * Tests two objects given by their top-left corners and sizes; type 0 is a plain box test, 1
     * treats the first as a rectangle against a circle, 2 compares two circles, and 3 returns true
     * when the centres are far enough apart.
     */
    public final boolean collides( int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2, int type1, int type2, int type )
    {
        int cx1, cy1, cx2, cy2, r1, r2, halfH1, halfH2;

        // Half the width serves as radius and half the height as vertical half-size, so centres
        // are the corner plus these halves.
        r1 = w1>>1;
        halfH1 = h1>>1;
        r2 = w2>>1;
        halfH2 = h2>>1;

        cx1 = (x1 + r1);
        cy1 = (y1 + halfH1);

        cx2 = (x2 + r2);
        cy2 = (y2 + halfH2);

        // slope stays 99 when the centres share an x, so that case counts as steep below.
        int slope = 99;
        int octant = 0;

        // AABB test
        if ( (Math.abs(cx1-cx2) <= (r1+r2+1)) && (Math.abs(cy1-cy2) <= (halfH1+halfH2)+1) &&(type <= 2))
        {
            // plain bounding box accuracy
            if (type == 0)
            {
                // The box test allows one pixel of slack on each axis beyond the touching
                // distance.
                return true;
            }

            // record, which side or corner has been struck
            if (cy1 > cy2) octant = 0x01;
            // Bit 0x01 marks the first centre below the second and bit 0x02 marks it to the right
            // of the second.
            if (cx1 > cx2) octant |= 0x02;

            // The integer division avoids a division by zero when the centres line up vertically.
            if ((cx2 - cx1) != 0)
            {
                slope = ((cy2-cy1) / (cx2-cx1));
            }
            // Any slope of magnitude 1 or more sets bit 0x04; for example dy 6 over dx 5 gives 1
            // and sets it, while dy 3 over dx 5 gives 0.
            if (Math.abs(slope) > 0) octant |= 0x04;

            // AABB vs circle test...
            if (type == 1)
            {
                // With r1 at 0 the trace below checks a single point of the rectangle against the
                // circle.
                r1 = 0;   // the rectangle is treated as a point

                // start from the rectangle's corner
                cx1 = x1;
                cy1 = y1;

                // The test point moves from the top-left corner to the bottom or right edge when
                // that edge lies within the circle's span on that axis.
                if ((((octant==0)||(octant==4))||((octant==6)||(octant == 2))) && ((Math.abs(cy2-(cy1+h1))) <= halfH2))	cy1+=h1;
                if ((((octant==0)||(octant==4))||((octant==1)||(octant == 5))) && ((Math.abs((cx1+w1)-cx2)) <= r2))	cx1+= w1;

                // use the circle's centre where it lies within the rectangle's span
                if ((cy2 > y1) && (cy2 < (y1 + h1)))	{octant &= 0x03; cy1=cy2;}
                if ((cx2 > x1) && (cx2 < (x1 + w1)))	{octant |= 0x04; cx1=cx2;}
            }


            // The trace walks the circle edge in the chosen octant around the second centre with
            // radius r1 + r2.
            if (traceHit(cx2, cy2,  r1+r2,  octant,  cx1, cy1))	return true;
        }
        else if (((Math.abs(cx1-cx2) >= Math.abs(r2-r1+2)) || (Math.abs(cy1-cy2) >= Math.abs(halfH2-halfH1+2))) && type == 3)
        {
            // Type 3 counts as a hit when the centres are at least |r2 - r1 + 2| apart
            // horizontally or |halfH2 - halfH1 + 2| apart vertically.
            return true;
        }

        return false;
    }


    // walks one octant of a circle (midpoint algorithm) to see if the point cx1,cy1 is inside
    private boolean traceHit (int x, int y,  int r, int octant,  int cx1, int cy1)
    {

        // d is the step along the octant and right the distance across, starting at the circle's
        // rightmost point.
        int d = 0;
        int right = r;
        // Starting value of the midpoint circle decision; for radius 10 it is 3 - 20 = -17.
        int decision = 3 - 2 * r;
        boolean hitreply = false; // false = miss, true = hit

        do
        {
            int tempright = x;
            int tempd = y;

            switch (octant)
            {
                case 0:
                    tempright -= right;
                    tempd -= d;

                    // Octants 0 to 3 step along y and 4 to 7 along x, with signs set by bits 1 and
                    // 2; a hit means the point lies on the centre's side of the current edge point
                    // on both axes.
                    if (cx1>=tempright && cy1>=tempd)
                    {
                        hitreply = true;
                    }
                    break;
                case 1:
                    tempright -= right;
                    tempd += d;

                    if (cx1>=tempright && cy1<=tempd)
                    {
                        hitreply = true;
                    }
                    break;
                case 2:
                    tempright += right;
                    tempd -= d;

                    if (cx1<=tempright && cy1>=tempd)
                    {
                        hitreply = true;
                    }
                    break;
                case 3:
                    tempright += right;
                    tempd += d;

                    if (cx1<=tempright && cy1<=tempd)
                    {
                        hitreply = true;
                    }
                    break;
                case 4:
                    tempright -= d;
                    tempd -= right;

                    if (cx1>=tempright && cy1>=tempd)
                    {
                        hitreply = true;
                    }
                    break;
                case 5:
                    tempright -= d;
                    tempd += right;

                    if (cx1>=tempright && cy1<=tempd)
                    {
                        hitreply = true;
                    }
                    break;
                case 6:
                    tempright += d;
                    tempd -= right;
                    if (cx1<=tempright && cy1>=tempd)
                    {
                        hitreply = true;
                    }
                    break;
                case 7:
                    tempright += d;
                    tempd += right;
                    if (cx1<=tempright && cy1<=tempd)
                    {
                        hitreply = true;
                    }
                    break;
            }

            // A point within 2 pixels of the current edge point also counts as a hit.
            if (hitreply || (Math.abs(tempright-cx1) <=2 && Math.abs(tempd-cy1) <= 2)) /* hit has occured/or this circle is a point */
            {
                // A hit records the octant as the player's facing.
                player.facing = octant;
                return true;
            }

            // A negative or zero decision keeps the same distance across; otherwise the step moves
            // one pixel inward.
            if ( decision <= 0)
            {
                decision = decision + 4 * d + 6;
            }
            else
            {
                decision = decision + 4 * (d - right) + 10;
                --right;
            }
        }
        while (++d < right);
        // The walk stops when d reaches right, at the 45 degree point, without any hit.
        return false;
    }

    //check if score is applicable for top ten
    private static boolean qualifiesForHighScore(int score)
    {
        // A tie with the last entry is enough to qualify.
        //get the last entry from topScores
        String lastEntry = topScores[topScores.length - 1];
        // Entries are stored as name, '^', score, so "ABC^1200" gives "1200"; the text after the
        // first '^' is parsed.
        String lastEntryScore = lastEntry.substring(lastEntry.indexOf('^')+1, lastEntry.length());

        //check if score >= score in last entry
        return score >= Integer.parseInt(lastEntryScore);
    }
    /**
     * Inserts name with score into topScores before the first entry it ties or beats and drops the
     * last entry, keeping the length.
     */
    private static void insertHighScore(String name, int score)
    {
        try
        {
            // A Vector copy allows insertion; topScores is only written back after the whole
            // insert succeeds.
            Vector scoresBuffer = new Vector();


            for(int i=0; i < topScores.length;i++)
            {
                scoresBuffer.addElement(topScores[i]);
            }

            // Stays -1 when the score is below every entry, which leaves the list unchanged.
            int insertAt = -1;
            for(int i=0; i < scoresBuffer.size(); i++)
            {
                //get item at i
                String topTenString = (String)scoresBuffer.elementAt(i);
                int topTenScore = Integer.parseInt(topTenString.substring(topTenString.indexOf('^')+1, topTenString.length()));
                // A tie goes ahead of the existing entry; for example inserting 300 into 500, 300,
                // 100 gives 500, the new 300, the old 300.
                if(score >= topTenScore)
                {
                    insertAt = i;
                    break;
                }
            }

            if(insertAt != -1)
            {
                //insert the new entry at insertAt
                scoresBuffer.insertElementAt(name+"^"+score,insertAt);

                //drop the last entry to keep the list length
                scoresBuffer.removeElementAt(scoresBuffer.size()-1);
            }

            //refresh top scores
            for(int i=0;i<topScores.length;i++)
            {
                // Copies the first topScores.length entries back, replacing the stored list in
                // place.
                topScores[i] = (String)scoresBuffer.elementAt(i);
            }

        }
        catch (Exception ex)
        {
            System.out.println("Error in GameScreen.insertHighScore() = "+ex);
        }
    }

}//class
