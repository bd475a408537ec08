package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A full-screen backdrop: type 0 the menus, type 1 play, in the given theme.
 */
public final class Background
{
    public static byte theme;

    private Image image;

    public Background(byte type, byte theme)
    {
        image = Util.loadImage("/bg/" + type + "_" + theme + ".png");
    }

    public void render(Graphics g)
    {
        g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
