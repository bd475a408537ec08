package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator, once per test class, and drives it as a player does.
 */
public abstract class MidletTest
{
    static DisplayAccess display;

    static void startMidlet()
    {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "360", "640",
                "unnamed.Midlet", "--propertiesjad", "unnamed.jad"});
        waitFor(() -> Midlet.instance != null && menu() != null && menu().frameCount > 0);
        display = MIDletBridge.getMIDletAccess(Midlet.instance).getDisplayAccess();
    }

    static MenuScreen menu()
    {
        return Midlet.instance.screen;
    }

    static GameScreen game()
    {
        return Midlet.instance.gameScreen;
    }

    static void waitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 15000;
        while (!holds(condition))
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    // read between two frames
    static boolean holds(BooleanSupplier condition)
    {
        synchronized (Midlet.instance != null ? Midlet.instance.canvas : MidletTest.class)
        {
            return condition.getAsBoolean();
        }
    }

    // a few frames, for checking that something did not happen
    static void frames(int count)
    {
        long end = System.currentTimeMillis() + count * 50L;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static void key(int code)
    {
        display.keyPressed(code);
        display.keyReleased(code);
    }

    // a tap and a pause after it, as a player's next tap comes in a later frame
    static void tap(int x, int y)
    {
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        frames(2);
    }

    // runs between two frames, as input does
    static void run(Runnable action)
    {
        synchronized (Midlet.instance.canvas)
        {
            action.run();
        }
    }

    // the ad (empty with no ad server), sound on, then the splash, to the main menu
    static void toMainMenu()
    {
        waitFor(() -> menu().adLoaded);
        key(-6);
        waitFor(() -> menu().state == MenuScreen.STATE_SOUND_PROMPT);
        key(-5);
        waitFor(() -> menu().state == MenuScreen.STATE_SPLASH);
        tap(180, 320);
        waitFor(() -> menu().state == MenuScreen.STATE_MAIN_MENU);
    }

    // keeps the words a screen draws, and those that run off its sides
    static class TextRecorder extends Graphics
    {
        StringBuffer text = new StringBuffer();
        StringBuffer offScreen = new StringBuffer();
        Font font;

        public void drawString(String s, int x, int y, int anchor)
        {
            text.append(s).append('\n');
            int width = font.stringWidth(s);
            int left = (anchor & HCENTER) != 0 ? x - width / 2 : (anchor & RIGHT) != 0 ? x - width : x;
            if (left < 0 || left + width > BaseScreen.screenWidth)
            {
                offScreen.append(s).append('\n');
            }
        }

        public void drawImage(Image img, int x, int y, int anchor)
        {
        }

        public void drawRGB(int[] rgb, int offset, int scan, int x, int y, int w, int h, boolean alpha)
        {
        }

        public void fillRect(int x, int y, int w, int h)
        {
        }

        public void drawRect(int x, int y, int w, int h)
        {
        }

        public void setClip(int x, int y, int w, int h)
        {
        }

        public void setColor(int rgb)
        {
        }

        public void setFont(Font font)
        {
            this.font = font;
        }
    }
}
