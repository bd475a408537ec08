package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The ad's overlay line, shown as an alert over the canvas for a few seconds.
 */
public final class AdComponent
{
    public final Alert alert;
    private Displayable canvas;

    public AdComponent(String text)
    {
        alert = new Alert(null, text, null, null);
        alert.setTimeout(3000);
    }

    // shows the overlay the first time; later calls leave it be
    public void show()
    {
        if (canvas == null)
        {
            Display display = Display.getDisplay(Midlet.instance);
            canvas = display.getCurrent();
            display.setCurrent(alert, canvas);
        }
    }

    public void dispose()
    {
        if (alert.isShown())
        {
            Display.getDisplay(Midlet.instance).setCurrent(canvas);
        }
    }
}
