/*
 * Starts the game: sets full screen mode, records the canvas size for all screens, builds the menu
 * screen and starts one thread that runs the loop. Each pass updates the current screen while
 * holding the canvas lock, then repaints and waits for painting to finish before sleeping out the
 * rest of a 50 ms frame. switchState picks which screen both the loop and the canvas events serve.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: one full-screen canvas, and a game loop that updates and then paints the current
 * screen (0 the menu, 1 the game) about 20 times a second. Key and pointer events go to the
 * current screen.
 */
public final class Midlet extends MIDlet implements Runnable
{
    public static Midlet instance;

    public MenuScreen screen;
    public GameScreen gameScreen;
    public Background background;

    private byte current;
    private boolean running;

    // painting and input take the canvas lock, so they never run in the middle of an update
    final Canvas canvas = new Canvas()
    {
        protected synchronized void paint(Graphics g)
        {
            if (current == 0)
            {
                screen.paint(g);
            }
            else
            {
                gameScreen.render(g);
            }
        }

        protected synchronized void keyPressed(int key)
        {
            currentScreen().handleKeyPress(key);
        }

        protected synchronized void keyReleased(int key)
        {
            currentScreen().handleKeyRelease(key);
        }

        protected synchronized void pointerPressed(int x, int y)
        {
            currentScreen().pointerPressed(x, y);
        }

        protected synchronized void pointerReleased(int x, int y)
        {
            currentScreen().pointerReleased(x, y);
        }
    };

    protected void startApp()
    {
        // startApp is called again after a pause. The running flag makes that call do nothing, so
        // no second loop thread or new menu screen is created.
        if (running)
        {
            return;
        }
        instance = this;
        canvas.setFullScreenMode(true);
        // Read after setFullScreenMode, so the sizes include the area that full screen mode adds.
        BaseScreen.screenWidth = canvas.getWidth();
        BaseScreen.screenHeight = canvas.getHeight();

        screen = new MenuScreen(this);
        screen.setState(MenuScreen.STATE_ADWRAP);
        Display.getDisplay(this).setCurrent(canvas);
        running = true;
        new Thread(this).start();
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        // The loop ends after the frame in progress; nothing else is released here.
        running = false;
    }

    public void run()
    {
        while (running)
        {
            long frameStart = System.currentTimeMillis();
            synchronized (canvas)
            {
                if (current == 0)
                {
                    screen.update();
                }
                else
                {
                    gameScreen.update();
                }
            }
            canvas.repaint();
            // serviceRepaints blocks until paint has run, so each frame is drawn before the next
            // update starts.
            canvas.serviceRepaints();
            // Example: an update and paint taking 30 ms leave 20 ms of sleep. One taking 70 ms
            // still sleeps 1 ms, so the thread gives way to others.
            long wait = 50 - (System.currentTimeMillis() - frameStart);
            try
            {
                Thread.sleep(wait > 0 ? wait : 1);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    public void switchState(byte screenId, byte state)
    {
        // Set before the screen's state changes, so the next update and the next event go to the
        // chosen screen.
        current = screenId;
        if (screenId == 0)
        {
            screen.setState(state);
        }
        else
        {
            gameScreen.changeState(state);
        }
    }

    public void exitMidlet(boolean unconditional)
    {
        destroyApp(unconditional);
        notifyDestroyed();
    }

    private BaseScreen currentScreen()
    {
        return current == 0 ? (BaseScreen) screen : gameScreen;
    }
}
