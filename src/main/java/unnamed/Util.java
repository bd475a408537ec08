/*
 * Shared helpers: an image loader that logs and returns null on failure, and random numbers drawn
 * from one generator.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Util
{
    public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    private static final Random random = new Random();

    public static Image loadImage(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch (Exception e)
        {
            System.out.println("Error loading " + path + " : " + e);
            return null;
        }
    }

    // a whole number from min to max, both included
    public static int randomInt(int min, int max)
    {
        // Example: randomInt(0, 1) calls nextInt(2), giving 0 or 1. A max below min makes the
        // bound 0 or less, which nextInt rejects.
        return min + random.nextInt(max - min + 1);
    }
}
