package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A framed message box in the middle of the screen.
 */
public final class Popup
{
    public static void paint(Graphics g)
    {
        int w = BaseScreen.screenWidth - 40;
        int h = BaseScreen.screenHeight >> 2;
        int x = 20;
        int y = (BaseScreen.screenHeight - h) >> 1;
        g.setColor(0x000000);
        g.fillRect(x, y, w, h);
        g.setColor(0xffffff);
        g.drawRect(x, y, w, h);
    }
}
