package unnamed;

/**
 * The MIDlet's settings from its JAD: name, version, and where the ad server is.
 */
public final class AppInfo
{
    public static String getServerUrl()
    {
        return Midlet.instance.getAppProperty("Ad-Server-URL");
    }

    public static String getGameId()
    {
        return Midlet.instance.getAppProperty("Ad-Game-ID");
    }

    public static String getName()
    {
        return Midlet.instance.getAppProperty("MIDlet-Name");
    }

    public static String getVersion()
    {
        return Midlet.instance.getAppProperty("MIDlet-Version");
    }
}
