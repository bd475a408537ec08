// Stand-in for the ad server that the start-up ad comes from (outside code, not available here).
// It answers GET /adWrapServlet?gid=..&wd=..&ht=.. on the loopback address with one ad in the
// game's format: records of a type byte and a body, 'I' an int length and PNG bytes, 'T' a UTF
// text line, 'O' a UTF overlay line. Run: java stubs/AdServer.java PORT
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer
{
    public static void main(String[] args) throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/adWrapServlet", exchange ->
        {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            String gid = query.getOrDefault("gid", "");
            int width = Integer.parseInt(query.getOrDefault("wd", "240"));
            int height = Integer.parseInt(query.getOrDefault("ht", "320"));

            // a banner two thirds of the screen wide and a quarter high
            BufferedImage banner = new BufferedImage(width * 2 / 3, height / 4, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = banner.createGraphics();
            g.setColor(new Color(0x2a7ab0));
            g.fillRect(0, 0, banner.getWidth(), banner.getHeight());
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(banner, "png", png);

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            out.writeByte('I');
            out.writeInt(png.size());
            out.write(png.toByteArray());
            out.writeByte('T');
            out.writeUTF("Sponsored message");
            out.writeByte('O');
            out.writeUTF("Ad for game " + gid);
            out.flush();

            exchange.sendResponseHeaders(200, body.size());
            try (OutputStream response = exchange.getResponseBody())
            {
                body.writeTo(response);
            }
        });
        server.start();
        System.out.println("Ad server stand-in on 127.0.0.1:" + args[0]);
    }
}
