package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A system font with a colour of its own.
 */
public final class GameFont
{
    public Font font;
    private int colour;

    public GameFont(Font font, int colour)
    {
        this.font = font;
        this.colour = colour;
    }

    public void drawString(Graphics g, String s, int x, int y, byte anchor)
    {
        // MIDP text takes no VCENTER anchor: it is turned into TOP, half a line higher
        if ((anchor & Graphics.VCENTER) != 0)
        {
            anchor = (byte) ((anchor & ~Graphics.VCENTER) | Graphics.TOP);
            y -= font.getHeight() >> 1;
        }
        g.setFont(font);
        g.setColor(colour);
        g.drawString(s, x, y, anchor);
    }
}
