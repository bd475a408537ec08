/*
 * Walks through the menu front end as a player would, one job per test, with no ad server started,
 * so the ad comes back empty. Tests run in name order and each picks up the state the previous one
 * left, so the zero-padded job numbers set the order. openMenuState jumps straight to a menu
 * state, and back uses the right soft key to return to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Jobs 1 to 4 and 6 to 10: the front end, in the order a player meets it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest extends MidletTest
{
    @BeforeClass
    public static void start()
    {
        startMidlet();
    }

    static void openMenuState(byte state)
    {
        run(() -> Midlet.instance.switchState((byte) 0, state));
    }

    static void back()
    {
        key(-7);
        waitFor(() -> menu().state == MenuScreen.STATE_MAIN_MENU);
    }

    @Test
    public void job01UnreachableAdServerGivesAnEmptyAdThatTheLeftSoftKeyLeaves()
    {
        waitFor(() -> menu().adLoaded);
        assertNull(menu().adImage);
        assertEquals("", menu().adText);
        key(-6);
        waitFor(() -> menu().state == MenuScreen.STATE_SOUND_PROMPT);
    }

    @Test
    public void job02SoundQuestionLoadsAThemeAtVolume100ForOkAnd0ForNo()
    {
        key(-6);
        waitFor(() -> Sound.getVolume() == 100);
        // The theme loads three tracks.
        assertEquals(3, Sound.players.length);
        assertNotNull(Sound.players[0]);

        openMenuState(MenuScreen.STATE_SOUND_PROMPT);
        // A tap on the NO side of the prompt sets the volume to 0, and the front end moves on to
        // the logo. The volume is then put back to 100 for the later jobs.
        tap(330, 600);
        waitFor(() -> Sound.getVolume() == 0);
        assertEquals(MenuScreen.STATE_LOGO, menu().state);
        Sound.setVolume(100);
    }

    @Test
    public void job03LogoFor40FramesThenLoadingThenSplashWhichAnyKeyLeaves()
    {
        // The logo is held for 40 ticks before the loading state.
        waitFor(() -> menu().state == MenuScreen.STATE_LOGO && menu().stateTicks == 40);
        waitFor(() -> menu().state == MenuScreen.STATE_OPENING);
        // The logo image is released once the opening state starts.
        assertNull(menu().logoImage);
        waitFor(() -> menu().state == MenuScreen.STATE_SPLASH);
        assertNotNull(menu().splashImage);
        assertNotNull(BaseScreen.selectorImage);
        assertEquals(Player.STARTED, Sound.players[0].getState());
        key(Canvas.KEY_NUM7);
        waitFor(() -> menu().state == MenuScreen.STATE_MAIN_MENU);
    }

    @Test
    public void job04MainMenuWrapsAndOpensByKeyOrBySecondTap()
    {
        // Here -1 and -2 act as UP and DOWN. Up from the first of six items wraps to 5, and down
        // from 5 wraps back to 0. -5 acts as FIRE and opens the item.
        key(-1);
        waitFor(() -> menu().menuIndex == 5);
        key(-2);
        waitFor(() -> menu().menuIndex == 0);
        key(-5);
        waitFor(() -> menu().state == MenuScreen.STATE_GAME_SELECT);
        back();

        // y = 100 + 81 * 3 + 10 = 353 falls inside row 3. The first tap only selects that row; the
        // second opens CONTROLS.
        tap(180, 100 + 81 * 3 + 10);
        waitFor(() -> menu().menuIndex == 3);
        assertEquals(MenuScreen.STATE_MAIN_MENU, menu().state);
        tap(180, 100 + 81 * 3 + 10);
        waitFor(() -> menu().state == MenuScreen.STATE_CONTROLS);
        back();
    }

    @Test
    public void job06OptionsVolumeStepsAndWrapsVibrationToggles()
    {
        openMenuState(MenuScreen.STATE_GAME_OPTIONS);
        // The volume steps by 10 and wraps: 90 goes to 100, then 100 goes to 0.
        Sound.setVolume(90);
        key(-5);
        waitFor(() -> Sound.getVolume() == 100);
        key(-5);
        waitFor(() -> Sound.getVolume() == 0);

        // y 280 lies in the vibration row. The first tap selects it and the second toggles
        // vibration.
        tap(180, 280);
        waitFor(() -> menu().selectedIndex == 1);
        tap(180, 280);
        waitFor(() -> BaseScreen.vibration == 1);
        key(-5);
        waitFor(() -> BaseScreen.vibration == 0);
        back();
    }

    @Test
    public void job07InstructionsFromTheMenuGoBackToTheMenu()
    {
        run(() -> menu().menuIndex = 2);
        key(-5);
        waitFor(() -> menu().state == MenuScreen.STATE_INSTRUCTIONS);
        assertTrue(menu().instructionsShown);
        assertNotNull(menu().instructionsImage);
        assertNotNull(menu().powerupsImage);
        // FIRE does not leave the instructions: the state is unchanged after three frames. Only
        // the tap at the bottom right returns to the menu.
        key(-5);
        frames(3);
        assertEquals(MenuScreen.STATE_INSTRUCTIONS, menu().state);
        tap(300, 600);
        waitFor(() -> menu().state == MenuScreen.STATE_MAIN_MENU);
        assertTrue(!menu().instructionsShown);
    }

    @Test
    public void job08ControlsSplitEachRowIntoKeyAndAction()
    {
        openMenuState(MenuScreen.STATE_CONTROLS);
        assertEquals(BaseScreen.labels.length, menu().leftLabels.length);
        // Each controls entry is split at '^' into its key and its action.
        assertEquals("2 / UP", menu().leftLabels[0]);
        assertEquals("Fly up", menu().rightLabels[0]);
        back();
    }

    @Test
    public void job09AboutShowsNameAndVersionFromTheJad()
    {
        openMenuState(MenuScreen.STATE_ABOUT);
        assertEquals("Unnamed", menu().lines.elementAt(0));
        // The version comes from the JAD, with "v " put before it.
        assertEquals("v 1.0.0", menu().lines.elementAt(1));
        assertEquals("", menu().lines.elementAt(2));
        back();
    }

    @Test
    public void job10ExitNoReturnsOkStopsTheSoundAndEndsTheMidlet()
    {
        // Track 0 loops forever, so the end of the test can check that exiting stopped it.
        Sound.play(0, -1);
        openMenuState(MenuScreen.STATE_EXIT_DIALOG);
        key(-7);
        waitFor(() -> menu().state == MenuScreen.STATE_MAIN_MENU);

        openMenuState(MenuScreen.STATE_EXIT_DIALOG);
        // A tap on the left, the OK side, ends the MIDlet.
        tap(20, 600);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != Midlet.instance);
        assertTrue(Sound.players[0].getState() != Player.STARTED);
    }
}
