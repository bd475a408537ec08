/*
 * A drone that moves a fixed step on each update and bounces inside the screen. Its hit box is
 * smaller than its image and follows it. Along the axis of the border it came from, it moves at
 * speed 3 away from that border; the other axis gets speed 2 in a random direction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A drone: it moves away from the border it came from (0 left, 1 right, 2 top, 3 bottom) and
 * bounces off the screen's edges.
 */
public final class Enemy
{
    public static int width = 32;
    public static int height = 32;

    public int x, y;
    public boolean alive = true;
    public int age; // updates since it spawned
    public int hitX, hitY, hitW, hitH;

    private int dx, dy;
    private Image image;

    public Enemy(GameScreen screen, int x, int y, byte side)
    {
        this.x = x;
        this.y = y;
        // Example: side 0 gives dx 3, and the next line gives dy -2 or 2, since randomInt(0, 1) *
        // 4 - 2 is either -2 or 2.
        dx = side == 0 ? 3 : side == 1 ? -3 : Util.randomInt(0, 1) * 4 - 2;
        dy = side == 2 ? 3 : side == 3 ? -3 : Util.randomInt(0, 1) * 4 - 2;
        image = Util.loadImage("/enemy.png");
        updateHitBox();
    }

    public void update()
    {
        if (!alive)
        {
            return;
        }
        age++;
        x += dx;
        y += dy;
        // Clamping as well as turning keeps the drone on screen. With screenWidth 240 the limit is
        // 208, so an x of 209 becomes 208, now moving left.
        if (x < 0 || x > BaseScreen.screenWidth - width)
        {
            dx = x < 0 ? Math.abs(dx) : -Math.abs(dx);
            x = Math.max(0, Math.min(x, BaseScreen.screenWidth - width));
        }
        if (y < 0 || y > BaseScreen.screenHeight - height)
        {
            dy = y < 0 ? Math.abs(dy) : -Math.abs(dy);
            y = Math.max(0, Math.min(y, BaseScreen.screenHeight - height));
        }
        updateHitBox();
    }

    private void updateHitBox()
    {
        // A 4 pixel inset on each side gives a 24 by 24 box inside the 32 by 32 image.
        hitX = x + 4;
        hitY = y + 4;
        hitW = width - 8;
        hitH = height - 8;
    }

    public void render(Graphics g)
    {
        if (alive)
        {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
