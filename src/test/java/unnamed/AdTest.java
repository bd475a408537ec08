/*
 * Tests the ad path against an ad server run as a separate process on port 8088. One test checks
 * that the menu shows the fetched image, text and overlay. The other checks that AdParser reads
 * each record type and keeps only the whole records from a cut stream. The server starts once for
 * the class and is destroyed after all its tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 1 with the ad server's stand-in running, and the ad format's records.
 */
public class AdTest extends MidletTest
{
    static Process adServer;

    @BeforeClass
    public static void start() throws IOException
    {
        adServer = new ProcessBuilder("java", "stubs/AdServer.java", "8088").redirectErrorStream(true).start();
        // Waits for the server's first line of output before starting the MIDlet. Error output is
        // merged in, so a failed start also ends the wait.
        new BufferedReader(new InputStreamReader(adServer.getInputStream())).readLine();
        startMidlet();
    }

    @AfterClass
    public static void stop()
    {
        adServer.destroy();
    }

    @Test
    public void job01AdShowsImageTextAndOverlayThenTheLeftSoftKeyGoesOn()
    {
        waitFor(() -> menu().adLoaded);
        assertEquals(240, menu().adImage.getWidth());
        assertEquals(160, menu().adImage.getHeight());
        assertEquals("Sponsored message", menu().adText);
        Display display = Display.getDisplay(Midlet.instance);
        waitFor(() -> display.getCurrent() == menu().adOverlay.alert);
        assertEquals("Ad for game unnamed", menu().adOverlay.alert.getString());

        // The alert hands the canvas back once its 3 second timeout runs out, and only then is the
        // left soft key sent.
        waitFor(() -> display.getCurrent() == Midlet.instance.canvas);
        key(-6);
        waitFor(() -> menu().state == MenuScreen.STATE_SOUND_PROMPT);
        // Leaving the ad clears the reference to the overlay.
        assertNull(menu().adOverlay);
    }

    static byte[] png() throws IOException
    {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real PNG from the resources, so Image.createImage accepts the record.
        InputStream in = AdTest.class.getResourceAsStream("/pause.png");
        for (int b; (b = in.read()) != -1;)
        {
            png.write(b);
        }
        return png.toByteArray();
    }

    @Test
    public void parserReadsEachRecordTypeAndStopsAtACut() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte('T');
        out.writeUTF("text");
        byte[] png = png();
        out.writeByte('I');
        out.writeInt(png.length);
        out.write(png);
        out.writeByte('O');
        out.writeUTF("overlay");
        byte[] whole = bytes.toByteArray();

        Vector content = new AdParser().parse(new ByteArrayInputStream(whole));
        assertEquals(3, content.size());
        assertEquals("text", content.elementAt(0));
        assertEquals(39, ((Image) content.elementAt(1)).getWidth());
        assertEquals("overlay", ((AdComponent) content.elementAt(2)).alert.getString());

        // cut inside the image: only the text before it
        content = new AdParser().parse(new ByteArrayInputStream(Arrays.copyOf(whole, 20)));
        assertEquals(1, content.size());
        // An empty stream ends at the first read, giving an empty vector.
        assertTrue(new AdParser().parse(new ByteArrayInputStream(new byte[0])).isEmpty());
    }
}
