package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player's craft: moves with the screen's movingLeft and movingRight, flies up while jumping
 * and falls otherwise, and plays the collect, explosion and win animations.
 */
public final class Player
{
    public static int width = 28;
    public static int height = 38;

    public int x, y;
    public Sprite sprite;
    public int idleFrames[] = {0};
    public int leftFrames[] = {1};
    public int rightFrames[] = {2};
    public int hitFrames[] = {3};
    public int winFrames[] = {4};
    private int explodeFrames[] = {5};

    public int lives = 3;
    public boolean jumping, jumpRequested, firing, collecting, exploding, dead, collided;
    public int facing;

    private GameScreen screen;
    private int timer; // frames into the collect, explosion or win animation

    public Player(GameScreen screen)
    {
        this.screen = screen;
        // a 3x3 sheet: MicroEmulator's pixel collision finds a frame by the row count, so rows equal columns
        sprite = new Sprite(Util.loadImage("/player.png"), width, height);
        reset();
    }

    // back to the start position; firing holds the player until the level clock starts
    public void reset()
    {
        x = (BaseScreen.screenWidth - width) >> 1;
        y = BaseScreen.screenHeight - height - 80;
        jumping = jumpRequested = collecting = exploding = dead = collided = false;
        firing = true;
        timer = 0;
        sprite.setFrameSequence(idleFrames);
        sprite.setPosition(x, y);
    }

    public void update()
    {
        if (screen.levelCleared)
        {
            // the win frames play briefly, then the score screen
            if (++timer > 20)
            {
                screen.changeState((byte) 21);
            }
            return;
        }
        if (exploding)
        {
            if (timer == 0)
            {
                sprite.setFrameSequence(explodeFrames);
                if (BaseScreen.vibration == 0)
                {
                    Display.getDisplay(Midlet.instance).vibrate(300);
                }
            }
            if (++timer > 20)
            {
                lives--;
                if (lives > 0)
                {
                    reset();
                }
                else
                {
                    screen.changeState((byte) 18);
                }
            }
            return;
        }
        if (collecting && ++timer > 5)
        {
            collecting = false;
            timer = 0;
            sprite.setFrameSequence(idleFrames);
        }
        // a contact counts for the frame it happens in, so a shielded one is not kept
        collided = false;

        if (screen.movingLeft)
        {
            x -= 5;
        }
        if (screen.movingRight)
        {
            x += 5;
        }
        if (jumpRequested)
        {
            y -= 10;
            jumpRequested = false;
        }
        y += jumping ? -6 : 4;

        x = Math.max(0, Math.min(x, BaseScreen.screenWidth - width));
        y = Math.max(0, Math.min(y, BaseScreen.screenHeight - height));
        sprite.setPosition(x, y);
    }

    public void render(Graphics g)
    {
        sprite.paint(g);
    }
}
