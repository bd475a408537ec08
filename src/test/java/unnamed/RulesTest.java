/*
 * Checks the game's rules directly on one GameScreen that start() builds after the main menu is
 * reached. This screen is separate from the one the MIDlet shows during play. The tests cover
 * rectangle overlap, the collides tests, per-level setup, key-to-bit translation, text wrapping
 * and the words two screens paint. The shared screen's level, score and state are changed from
 * test to test, and changes go through run() so they happen between frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 21, and the rules under the other jobs: levels, keys, text and the screens' words.
 */
public class RulesTest extends MidletTest
{
    static GameScreen screen;

    @BeforeClass
    public static void start()
    {
        startMidlet();
        toMainMenu();
        run(() -> screen = new GameScreen(Midlet.instance));
    }

    @Test
    public void job21RectanglesTouchingAtAnEdgeOverlap()
    {
        // Edges that touch count as overlap: a box from 0 to 10 meets one starting at 10, but not
        // one starting at 11.
        assertTrue(GameScreen.rectsOverlap(0, 0, 10, 10, 10, 0, 5, 5));
        assertTrue(GameScreen.rectsOverlap(0, 0, 10, 10, 0, 10, 5, 5));
        assertTrue(GameScreen.rectsOverlap(0, 0, 10, 10, 2, 2, 5, 5));
        assertFalse(GameScreen.rectsOverlap(0, 0, 10, 10, 11, 0, 5, 5));
        assertFalse(GameScreen.rectsOverlap(0, 0, 10, 10, 0, 11, 5, 5));
    }

    static boolean collides(int x2, int y2, int type)
    {
        // Both shapes are 20 by 20, with the first at the origin. The type argument chooses which
        // test collides applies.
        return screen.collides(0, 0, 20, 20, x2, y2, 20, 20, 0, 0, type);
    }

    @Test
    public void job21CollidesBoxCircleAndSeparationTests()
    {
        // side by side: a hit for the box and both round tests, struck on side 0
        for (int type = 0; type <= 2; type++)
        {
            assertTrue(collides(20, 5, type));
        }
        assertEquals(0, screen.player.facing);
        // corner to corner: the boxes meet, the round shapes do not
        assertTrue(collides(20, 20, 0));
        assertFalse(collides(20, 20, 1));
        assertFalse(collides(20, 20, 2));
        // far apart
        assertFalse(collides(50, 50, 0));
        assertFalse(collides(50, 50, 2));
        // type 3: true once the centres are apart
        assertTrue(collides(10, 0, 3));
        assertFalse(collides(0, 0, 3));
    }

    @Test
    public void setupLevelGivesEachLevelItsEnergySpawnIntervalAndObstacles()
    {
        // Both tables are indexed by level - 1. Level 16 reuses level 15's energy through Math.min
        // but has no obstacles, so obstacles ends null. The spawn interval is 5 only at levels 9
        // and 10 and 4 elsewhere.
        int[] energy = {8, 8, 10, 10, 12, 12, 14, 14, 16, 18, 20, 22, 24, 26, 28};
        int[] obstacles = {0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4};
        for (int level = 1; level <= 16; level++)
        {
            int l = level;
            run(() ->
            {
                screen.level = l;
                screen.score = 100 * l;
                screen.setupLevel();
            });
            int i = Math.min(level, 15) - 1;
            assertEquals(energy[i], screen.energy);
            assertEquals(energy[i], screen.maxEnergy);
            assertEquals(level == 9 || level == 10 ? 5 : 4, screen.spawnInterval);
            assertEquals(level > 15 ? 0 : obstacles[i], screen.obstacles == null ? 0 : screen.obstacles.length);
            assertEquals(level, BaseScreen.savedLevel);
            assertEquals(100 * level, BaseScreen.savedScore);
        }
        assertNull(screen.obstacles);
    }

    @Test
    public void keysTranslateToTheirBits()
    {
        for (int n = 0; n <= 9; n++)
        {
            // Digit keys map to bits 0 to 9. Codes -1 to -7 take bits 10 to 16 (1024 to 0x10000),
            // and the star key maps to 0.
            assertEquals(1 << n, screen.translateKey(Canvas.KEY_NUM0 + n));
        }
        int[] codes = {-1, -2, -3, -4, -5, -6, -7, Canvas.KEY_STAR};
        int[] bits = {1024, 2048, 4096, 8192, 16384, 0x8000, 0x10000, 0};
        for (int i = 0; i < codes.length; i++)
        {
            assertEquals(bits[i], screen.translateKey(codes[i]));
        }
    }

    @Test
    public void textBreaksAtCaretsAndWrapsAtTheWidth()
    {
        // A caret breaks a line, and two carets in a row leave an empty line. A width of 1000
        // keeps each piece whole.
        assertEquals(Arrays.asList("one", "two", "", "three"), TextWrapper.wrap(BaseScreen.menuFont, "one^two^^three", 1000));
        Font font = BaseScreen.menuFont.font;
        Vector lines = TextWrapper.wrap(BaseScreen.menuFont, "aaa bbb ccc ddd", font.stringWidth("aaa bbb"));
        assertEquals(Arrays.asList("aaa bbb", "ccc ddd"), lines);
        // A width of 1 still gives one whole word per line, so words are never split.
        assertEquals(Arrays.asList("aaa", "bbb"), TextWrapper.wrap(BaseScreen.menuFont, "aaa bbb", 1));
    }

    @Test
    public void controlsAndNameEntryEachShowTheirOwnWord()
    {
        TextRecorder names = new TextRecorder();
        TextRecorder controls = new TextRecorder();
        run(() ->
        {
            // Name entry with a score of 42 paints "SCORE : 42" as its own string. The controls
            // screen paints "KEY" and then "ACTION".
            screen.score = 42;
            screen.changeState((byte) 22);
            screen.render(names);
            MenuScreen menu = new MenuScreen(Midlet.instance);
            menu.loadImages();
            menu.setState(MenuScreen.STATE_CONTROLS);
            menu.paint(controls);
        });
        assertTrue(names.text.toString(), names.text.indexOf("SCORE : 42\n") >= 0);
        assertTrue(controls.text.indexOf("KEY\nACTION\n") >= 0);
    }
}
