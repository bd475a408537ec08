package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A moving bar: kind 1 is tested as a box, kind 2 pixel by pixel. A horizontal bar
 * (orientation 0) slides across the screen, a vertical one up and down, turning at the edges.
 */
public final class Obstacle
{
    public static int width = 120, height = 16;
    public static int altWidth = 16, altHeight = 120;

    public int x, y;
    public byte kind, orientation;
    public Sprite sprite;

    private int w, h;
    private int speed = 3;

    // a horizontal bar starts at the left a quarter down, a vertical one at the top a quarter across
    public Obstacle(GameScreen screen, byte kind, byte orientation)
    {
        this(screen, orientation == 0 ? 10 : BaseScreen.screenWidth >> 2, orientation == 0 ? BaseScreen.screenHeight >> 2 : 10,
                orientation == 0 ? width : altWidth, orientation == 0 ? height : altHeight, kind, orientation);
    }

    public Obstacle(GameScreen screen, int x, int y, int w, int h, byte kind, byte orientation)
    {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.kind = kind;
        this.orientation = orientation;
        sprite = new Sprite(Util.loadImage(orientation == 0 ? "/obstacle.png" : "/obstacle_alt.png"));
        sprite.setPosition(x, y);
    }

    public void update()
    {
        if (orientation == 0)
        {
            x += speed;
            if (x < 0 || x > BaseScreen.screenWidth - w)
            {
                speed = -speed;
            }
        }
        else
        {
            y += speed;
            if (y < 0 || y > BaseScreen.screenHeight - h)
            {
                speed = -speed;
            }
        }
        sprite.setPosition(x, y);
    }

    public void render(Graphics g)
    {
        sprite.paint(g);
    }
}
