package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Reads an ad: records to the end of the stream, each a type byte and its body. 'I' is an int
 * length and that many PNG bytes, 'T' a UTF string of text, 'O' a UTF string for the overlay.
 * A stream that is cut off gives the records read before the cut.
 */
public final class AdParser
{
    public Vector parse(InputStream in)
    {
        Vector content = new Vector();
        DataInputStream data = new DataInputStream(in);
        try
        {
            int type;
            while ((type = data.read()) != -1)
            {
                if (type == 'I')
                {
                    byte[] png = new byte[data.readInt()];
                    data.readFully(png);
                    content.addElement(Image.createImage(png, 0, png.length));
                }
                else if (type == 'T')
                {
                    content.addElement(data.readUTF());
                }
                else if (type == 'O')
                {
                    content.addElement(new AdComponent(data.readUTF()));
                }
                else
                {
                    break;
                }
            }
        }
        catch (IOException e)
        {
            System.out.println("Ad cut off: " + e);
        }
        return content;
    }
}
