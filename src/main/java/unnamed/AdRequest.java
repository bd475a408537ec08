/*
 * Downloads the ad's bytes on a thread of their own, so the game loop never waits on the network.
 * Other code learns the outcome by checking whether data is still null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches the ad over HTTP in the background. data is set when done: the response body, or an
 * empty array when the request fails.
 */
public final class AdRequest extends Thread
{
    /**
     * Null while the request runs. An empty array comes from a failed request or from an empty
     * body, so a reader cannot tell those two apart.
     */
    public byte[] data;

    private final String url;

    public AdRequest(String url)
    {
        this.url = url;
    }

    public void run()
    {
        HttpConnection connection = null;
        try
        {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(HttpConnection.GET);
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int b;
            // Copies one byte at a time until the stream ends.
            while ((b = in.read()) != -1)
            {
                body.write(b);
            }
            in.close();
            data = body.toByteArray();
        }
        catch (Exception e)
        {
            System.out.println("Ad request failed: " + e);
            data = new byte[0];
        }
        finally
        {
            // The connection is closed after success and after failure alike. An error while
            // closing is dropped, so it does not escape run.
            try
            {
                if (connection != null)
                {
                    connection.close();
                }
            }
            catch (Exception e)
            {
            }
        }
    }
}
