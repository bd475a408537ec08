/*
 * Keeps one prefetched MIDI player per resource path, indexed by track number, and one shared
 * volume. loadSounds replaces the whole set. play stops every running track before starting its
 * own, so only one track plays at a time. clear stops players without releasing them, so a stopped
 * track can start again.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The game's sound: one MIDI player per track, all at one volume from 0 to 100.
 */
public final class Sound
{
    /**
     * An empty array rather than null, so clear and setVolume work before any sounds are loaded.
     */
    static Player[] players = new Player[0];
    private static String[] paths;
    private static int volume;

    public static void loadSounds(String[] paths, int volume)
    {
        clear();
        Sound.paths = paths;
        players = new Player[paths.length];
        for (int i = 0; i < paths.length; i++)
        {
            // A track that fails to load stays null and is only logged. Playing it later ends in
            // play's catch.
            load(i);
        }
        setVolume(volume);
    }

    private static void load(int track)
    {
        try
        {
            players[track] = Manager.createPlayer(Sound.class.getResourceAsStream(paths[track]), "audio/midi");
            players[track].realize();
            players[track].prefetch();
        }
        catch (Exception e)
        {
            System.out.println("Error loading " + paths[track] + " : " + e);
        }
    }

    // stops what plays and starts the track; nothing starts while the sound is switched off
    public static void play(int track, int loopCount)
    {
        // Stops everything first, so with sound switched off whatever was playing also goes quiet.
        clear();
        if (BaseScreen.soundOff == 1)
        {
            return;
        }
        try
        {
            // the emulator closes a player whose last loop has ended
            if (players[track].getState() == Player.CLOSED)
            {
                load(track);
                // A newly created player has not had the shared volume applied, so it is set
                // again.
                setVolume(volume);
            }
            // -1 loops forever and 1 plays once.
            players[track].setLoopCount(loopCount);
            players[track].start();
        }
        catch (Exception e)
        {
            System.out.println("Error playing track " + track + " : " + e);
        }
    }

    public static void clear()
    {
        for (int i = 0; i < players.length; i++)
        {
            try
            {
                if (players[i] != null && players[i].getState() == Player.STARTED)
                {
                    players[i].stop();
                }
            }
            catch (Exception e)
            {
                System.out.println("Error stopping track " + i + " : " + e);
            }
        }
    }

    public static int getVolume()
    {
        return volume;
    }

    public static void setVolume(int v)
    {
        volume = v;
        for (int i = 0; i < players.length; i++)
        {
            if (players[i] != null)
            {
                ((VolumeControl) players[i].getControl("VolumeControl")).setLevel(v);
            }
        }
    }
}
