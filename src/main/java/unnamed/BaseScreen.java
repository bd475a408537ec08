/*
 * Holds the state that the menu screen and the game screen share. The static fields last for the
 * whole run: screen size, the text table, fonts, shared images, the sound and vibration flags,
 * saved progress and top scores. Key and pointer events arriving from the canvas are gathered into
 * pending fields. updateKeys and updateTouch move those into the values a frame reads and clear
 * the pending ones, so each input counts for one frame only.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * What both screens share: input gathered between frames, the text table, fonts and images
 * loaded once for the whole run, and the saved progress and top scores.
 */
public abstract class BaseScreen
{
    // shared for the whole run
    public static int screenWidth, screenHeight;

    /**
     * Rows of text grouped by topic. A '^' inside an entry marks a line break for TextWrapper, or
     * the split between a key and its action on the controls screen.
     */
    public static String[][] strings =
    {
        {
            "", "", "", "", "", "",
            "Do you want to play with sound?",
            "Do you want to exit the game?",
            "Loading...",
            "", "",
            "VOLUME",
            "VIBRATION",
            "",
            "Fly the craft to the fuel cells and collect them all to clear the level. Keep away from the drones and the moving bars.^Tap the sides or press 4 and 6 to move, hold the middle or press 2 to fly up.",
            "",
            "ON",
            "OFF",
            "",
            "KEY",
            "ACTION",
            "SCORE"
        },
        { "PLAY", "OPTIONS", "INSTRUCTIONS", "CONTROLS", "ABOUT", "EXIT" },
        { "CONTINUE", "STORY" },
        {
            "The colony's power plant has failed and its fuel cells are scattered across fifteen sectors. Fly out, gather every cell and bring the lights back on.",
            "",
            "A small arcade game for touch screens and keypads.^Thanks for playing!"
        },
        { "2 / UP^Fly up", "4 / LEFT^Move left", "6 / RIGHT^Move right", "LEFT SOFT^Pause" },
        { "RESUME", "VOLUME", "SOUND", "HELP" }
    };
    /**
     * The same array as row 4, not a copy, so a change made through either name shows in both.
     */
    public static String[] labels = strings[4];

    public static GameFont menuFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), 0xffffff);
    public static GameFont highlightFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE), 0xffd800);
    // the story wraps with textFont and draws with menuFont, so the two are one font
    public static GameFont textFont = menuFont;
    public static String softKeyOk = "OK", softKeyNo = "NO", softKeyBack = "BACK";
    /**
     * Worked out once, when the class loads: textFont's height plus 6 pixels of spacing.
     */
    public static int lineHeight = textFont.font.getHeight() + 6;

    public static int[] frameBuffer;
    public static Image selectorImage, cornerIcon, ballImage;

    public static int savedLevel = 1;
    public static int savedScore;
    public static String[] topScores =
    {
        "PLAYER^10000", "PLAYER^9000", "PLAYER^8000", "PLAYER^7000", "PLAYER^6000",
        "PLAYER^5000", "PLAYER^4000", "PLAYER^3000", "PLAYER^2000", "PLAYER^1000"
    };
    /**
     * Vibration 0 means on, since Player vibrates only when it is 0. soundOff 1 makes Sound.play
     * start nothing.
     */
    public static byte soundOff, vibration, backlight, gameMode;

    // per screen
    public Midlet midlet;
    public byte state, subState;
    public int stateTicks;
    public byte menuIndex, selectedIndex;
    public String[] menuItems;
    public Vector messageLines, lines;
    public Background background;
    public int frameCount;
    public int keys;
    public boolean movingLeft, movingRight;
    public int level, score, levelScore, livesLeft;
    public byte lives;
    public int holdFrames;
    public AdRequest adRequest;

    // input that arrived since the last frame, handed on by updateKeys and updateTouch
    private int pendingKeys;
    /**
     * -1 means no press or release has arrived since the last frame.
     */
    private int pressX = -1, pressY = -1, releaseX = -1, releaseY = -1;
    private int touchX = -1, touchY = -1, liftX = -1, liftY = -1;

    public BaseScreen(Midlet midlet)
    {
        this.midlet = midlet;
    }

    public final void updateKeys()
    {
        // A key counts in the one frame after its press, and holding it down adds nothing more,
        // because handleKeyRelease keeps no state.
        keys = pendingKeys;
        pendingKeys = 0;
    }

    public final void updateTouch()
    {
        touchX = pressX;
        touchY = pressY;
        liftX = releaseX;
        liftY = releaseY;
        // If two presses arrive between frames, only the last one is kept.
        pressX = pressY = releaseX = releaseY = -1;
    }

    // a press since the last frame inside the rectangle
    public final boolean isTouched(int x, int y, int w, int h)
    {
        // Reads the press that updateTouch took in. With no press, touchX is -1, which lies
        // outside any rectangle starting at x 0 or more.
        return touchX >= x && touchX < x + w && touchY >= y && touchY < y + h;
    }

    // a release since the last frame inside the rectangle
    public final boolean isReleased(int x, int y, int w, int h)
    {
        return liftX >= x && liftX < x + w && liftY >= y && liftY < y + h;
    }

    public final void pointerPressed(int x, int y)
    {
        pressX = x;
        pressY = y;
    }

    public final void pointerReleased(int x, int y)
    {
        releaseX = x;
        releaseY = y;
    }

    public void handleKeyPress(int key)
    {
        // ORs the bit in, so several keys pressed within one frame all show up in keys.
        pendingKeys |= translateKey(key);
    }

    public void handleKeyRelease(int key)
    {
    }

    /**
     * Digits 0-9 give bits 0-9; the game actions UP, DOWN, LEFT, RIGHT and FIRE give 1024, 2048,
     * 4096, 8192 and 16384; the left soft key 0x8000 and the right soft key 0x10000.
     */
    public final int translateKey(int key)
    {
        // Example: KEY_NUM4 is the character '4', so the result is 1 << 4 = 16.
        if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9)
        {
            return 1 << (key - Canvas.KEY_NUM0);
        }
        // The soft keys are tested before getGameAction, so they get their own bits even on a
        // device that also maps them to a game action.
        if (key == -6)
        {
            return 0x8000;
        }
        if (key == -7)
        {
            return 0x10000;
        }
        // Keys with no mapping, and game actions not listed here, give 0 and add no bit.
        switch (midlet.canvas.getGameAction(key))
        {
            case Canvas.UP:
                return 1024;
            case Canvas.DOWN:
                return 2048;
            case Canvas.LEFT:
                return 4096;
            case Canvas.RIGHT:
                return 8192;
            case Canvas.FIRE:
                return 16384;
        }
        return 0;
    }

    public final void loadResources()
    {
        selectorImage = Util.loadImage("/selector.png");
        cornerIcon = Util.loadImage("/pause.png");
        ballImage = Util.loadImage("/ball.png");

        // translucent black, drawn over a background to dim it
        frameBuffer = new int[screenWidth * screenHeight];
        for (int i = 0; i < frameBuffer.length; i++)
        {
            frameBuffer[i] = 0xa0000000;
        }
    }

    public final void cleanup()
    {
        Sound.clear();
    }

    public final void finishLevel()
    {
        // Plays track 1 once. Sound.play stops any other track first.
        Sound.play(1, 1);
    }

    public final void drawSoftKeys(Graphics g, String left, String right)
    {
        // A null label leaves that corner empty. Each label sits 10 pixels in from its bottom
        // corner.
        if (left != null)
        {
            menuFont.drawString(g, left, 10, screenHeight - 10, (byte) (Graphics.BOTTOM | Graphics.LEFT));
        }
        if (right != null)
        {
            menuFont.drawString(g, right, screenWidth - 10, screenHeight - 10, (byte) (Graphics.BOTTOM | Graphics.RIGHT));
        }
    }

    public static void resetClip(Graphics g, int x, int y, int w, int h)
    {
        g.setClip(x, y, w, h);
    }
}
