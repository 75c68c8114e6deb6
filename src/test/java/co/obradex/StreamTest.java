package co.obradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.stub.StandInServer;
import co.obradex.view.activity.GL2JNIActivity;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.fragment.utils.ControllerFragment;
import co.obradex.view.fragment.utils.CustomizeButtonsFragmentLand;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The stream jobs, each from the launcher against the stand-in server, on the engine stand-in,
 * whose log shows what reached the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamTest {

    private static final String LOG_IN = "click btn_log_in; type email alice@example.com; type emailPassword secret1; click btn_login";

    private StandInServer server;
    private StandInServer.Account alice;
    private File engineLog;

    @Before
    public void setUp() throws Exception {
        Start.reset();
        server = StandInServer.start();
        server.configureProgram();
        alice = server.addUser("alice", "alice@example.com", "secret1").credits(100).plan("sub-gamer");
        engineLog = File.createTempFile("engine", ".log");
        System.setProperty("obradex.engine.log", engineLog.getPath());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("obradex.engine.log");
        System.clearProperty("obradex.engine.fault");
        engineLog.delete();
        server.shutdown();
    }

    private static Activity run(Activity screen, String steps) throws Exception {
        for (String step : steps.split(";")) {
            screen = Start.follow(Start.step(screen, step.trim()), 3000);
        }
        return screen;
    }

    /** Alice's desktop is on; she logs in and connects from Home. */
    private Activity stream() throws Exception {
        return stream(LOG_IN + "; click btn_connect_skycomputer");
    }

    private Activity stream(String steps) throws Exception {
        alice.desktop("On", 1);
        Activity screen = run(Start.follow(Start.launch(), 3000), steps);
        assertEquals(GL2JNIActivity.class, screen.getClass());
        // the first picture may take a moment in a fresh JVM
        for (int i = 0; i < 20 && Start.view(screen, "loading_layout").getVisibility() == View.VISIBLE; i++) {
            screen = Start.follow(screen, 250);
        }
        return screen;
    }

    /** Lets the program's clock run on, as the time passes on a device. */
    private static Activity later(Activity screen, int seconds) throws Exception {
        return Start.follow(Start.elapse(screen, seconds * 1000L), 1500);
    }

    private List<String> engine(String prefix) throws Exception {
        return Files.readAllLines(engineLog.toPath()).stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
    }

    private static boolean shows(Activity screen, int string) {
        return Start.texts(screen).contains(screen.getString(string));
    }

    @Test
    public void connectOpensTheStreamAndLeavesLoading() throws Exception {
        Activity screen = stream();
        assertEquals(View.GONE, Start.view(screen, "loading_layout").getVisibility());
        assertEquals(View.VISIBLE, Start.view(screen, "obraDexDroplet").getVisibility());
        assertEquals(1, engine("connect ip=127.0.0.1 port=5000 ").size());
        assertEquals(List.of("event 1001", "event 1004", "event 1005"), engine("event"));
        assertTrue(engine("startApplication").isEmpty());
    }

    @Test
    public void startsTheAppChosenAtHome() throws Exception {
        alice.watchedTutorial(true);
        Activity screen = run(Start.follow(Start.launch(), 3000), LOG_IN + "; pick buyGamesList 2; pick packagesRecyclerView 0; click btn_launch");
        assertEquals("Starting", alice.desktopState());
        for (int i = 0; i < 4 && !(screen instanceof GL2JNIActivity); i++) {
            screen = later(screen, 10);
        }
        assertEquals(GL2JNIActivity.class, screen.getClass());
        assertEquals(List.of("startApplication id=17 name=C:\\Program Files (x86)\\Blizzard App\\Battle.net Launcher.exe path="),
                engine("startApplication"));
        assertEquals(View.GONE, Start.view(screen, "loading_layout").getVisibility());
    }

    @Test
    public void softKeyboardAndFunctionKeysSendKeys() throws Exception {
        Activity screen = run(stream(), "click btn_show_keyboard; keys Hi; click btn_f1_f12; click f1; click f1");
        assertEquals(List.of("keyDown vkey=160 scancode=0 flags=0", "keyDown vkey=72 scancode=0 flags=0",
                "keyDown vkey=73 scancode=0 flags=0", "keyDown vkey=112 scancode=0 flags=0"), engine("keyDown").stream().distinct().collect(Collectors.toList()));
        assertEquals(List.of("keyUp vkey=72 scancode=0 flags=2", "keyUp vkey=160 scancode=0 flags=2",
                "keyUp vkey=73 scancode=0 flags=2", "keyUp vkey=112 scancode=0 flags=2"), engine("keyUp"));
        assertFalse(Start.view(screen, "f1").isSelected());
    }

    @Test
    public void touchMovesAndClicksTheMouse() throws Exception {
        Activity screen = run(stream(), "touch 160 235");
        // 160,235 is the middle of the 320x470 view: 0xFFFF/2 on both axes
        assertEquals(List.of("mouseMove x=32767 y=32767 dx=160 dy=235 w=320 h=470 mode=1"), engine("mouseMove"));
        assertEquals(List.of("mouseAction x=32767 y=32767 w=320 h=470 button=0 down=1",
                "mouseAction x=32767 y=32767 w=320 h=470 button=0 down=0"), engine("mouseAction").subList(0, 2));

        screen = run(screen, "touch 160 235 240 235");
        assertEquals("mouseMove x=49151 y=32767 dx=8 dy=0 w=320 h=470 mode=1", engine("mouseMove").get(10));

        // a second tap at once is a double tap: the right button
        Start.touch(screen, 100, 100);
        Start.touch(screen, 100, 100);
        assertTrue(engine("mouseAction").contains("mouseAction x=20479 y=13943 w=320 h=470 button=2 down=1"));
    }

    @Test
    public void gamepadSendsItsState() throws Exception {
        Activity screen = run(stream(), "gamepad Xbox 360 Controller; button BUTTON_A; button BUTTON_START");
        assertEquals(List.of("set Input.EnableControllers 1"), engine("set Input.EnableControllers 1").subList(0, 1));
        Start.axes(screen, android.view.MotionEvent.AXIS_X, -100, android.view.MotionEvent.AXIS_RTRIGGER, 100);
        List<String> states = engine("setJoystickState");
        assertEquals("setJoystickState buttons=0x1 axes=127,127,127,127,127,127,0,0,0,0,0,0,0,0,0,0", states.get(0));
        assertEquals("setJoystickState buttons=0x200 axes=127,127,127,127,127,127,0,0,0,0,0,0,0,0,0,0", states.get(2));
        assertEquals("setJoystickState buttons=0x0 axes=0,127,127,127,127,127,0,0,0,0,0,255,0,0,0,0", states.get(states.size() - 1));
        // a gamepad button is no keyboard key
        assertTrue(engine("keyDown").isEmpty());
    }

    @Test
    public void dropletShowsTheOnScreenController() throws Exception {
        Activity screen = run(stream(), "click obraDexDroplet; click droplet_on_controller");
        ViewGroup pad = (ViewGroup) Start.view(screen, "container");
        assertTrue(pad.getChildCount() > 0);
        assertEquals(View.VISIBLE, pad.getChildAt(0).getVisibility());
        assertEquals("set Input.EnableControllers 1", engine("set Input.EnableControllers").get(engine("set Input.EnableControllers").size() - 1));
    }

    @Test
    public void dropletOpensTheRemap() throws Exception {
        Activity screen = run(stream(), "gamepad Xbox 360 Controller; click obraDexDroplet; click edit_controller");
        assertEquals(View.VISIBLE, Start.view(screen, "remap_container").getVisibility());
        GL2JNIActivity stream = (GL2JNIActivity) screen;
        CustomizeButtonsFragmentLand remap = (CustomizeButtonsFragmentLand) stream.getSupportFragmentManager().findFragmentById(R.id.remap_container);
        assertTrue(remap.isResumed());
        assertTrue(remap.getChildFragmentManager().findFragmentById(R.id.controllerFragment) instanceof ControllerFragment);
        // while the remap is open a gamepad button goes to the mapping, never to the keyboard
        screen = run(screen, "button BUTTON_A");
        assertTrue(engine("keyDown").isEmpty());
    }

    @Test
    public void recordingEndsWithTheEarnedDialog() throws Exception {
        Activity screen = run(stream(), "click obraDexDroplet; click droplet_record");
        assertEquals(List.of("set Stream.RecordStream 1"), engine("set Stream.RecordStream"));
        assertEquals(View.VISIBLE, Start.view(screen, "timing_text").getVisibility());
        screen = run(screen, "click droplet_record");
        assertEquals(List.of("set Stream.RecordStream 1", "set Stream.RecordStream 0"), engine("set Stream.RecordStream"));
        assertTrue(shows(screen, R.string.toasts_save_record_file));
        screen = run(screen, "click okButton");
        assertFalse(shows(screen, R.string.toasts_save_record_file));
    }

    @Test
    public void dropletOpensSettings() throws Exception {
        Activity screen = run(stream(), "click obraDexDroplet; click droplet_settings");
        assertEquals(HomeActivity.class, screen.getClass());
        assertTrue(screen.getIntent().getBooleanExtra(HomeActivity.ARG_SETTINGS, false));
        assertEquals(List.of("destroy"), engine("destroy"));
    }

    @Test
    public void exitGoesHome() throws Exception {
        Activity screen = run(stream(), "click obraDexDroplet; click droplet_exit");
        assertEquals(HomeActivity.class, screen.getClass());
        assertEquals(List.of("stopAllConnections"), engine("stopAllConnections"));
        assertEquals(List.of("destroy"), engine("destroy"));
    }

    @Test
    public void runningOutOfCreditsLeavesTheStream() throws Exception {
        Activity screen = stream();
        alice.credits(0);
        screen = later(screen, 10);
        assertEquals(HomeActivity.class, screen.getClass());
        assertTrue(List.of("Stopping", "Off").contains(alice.desktopState()));
    }

    @Test
    public void trialExitStopsTheDesktop() throws Exception {
        alice.trial(30).watchedTutorial(true);
        // a trial user is taken to the stream at log-in
        Activity screen = stream(LOG_IN);
        assertEquals(View.VISIBLE, Start.view(screen, "trial").getVisibility());
        screen = run(screen, "click exit_trial");
        assertTrue(shows(screen, R.string.trial_text_exit));
        screen = run(screen, "click okButton");
        // Home sends a user who has not started gaming on to its congratulations
        assertFalse(screen instanceof GL2JNIActivity);
        assertTrue(List.of("Stopping", "Off").contains(alice.desktopState()));
    }

    @Test
    public void lostConnectionIsRetriedThenLeft() throws Exception {
        Activity screen = stream();
        System.setProperty("obradex.engine.fault", "drop");
        for (int i = 0; i < 5 && screen instanceof GL2JNIActivity; i++) {
            screen = later(screen, 1);
        }
        assertEquals(HomeActivity.class, screen.getClass());
        assertEquals(screen.getString(R.string.error_noconnection), ShadowToast.getTextOfLatestToast());
        assertEquals(3, engine("event 2001").size());
    }

    @Test
    public void connectingElsewhereLeavesTheStream() throws Exception {
        Activity screen = stream();
        System.setProperty("obradex.engine.fault", "taken");
        screen = later(screen, 1);
        assertEquals(HomeActivity.class, screen.getClass());
        assertEquals(screen.getString(R.string.toasts_single_connection_allowed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packetLossShowsTheLossesDialog() throws Exception {
        Activity screen = stream();
        System.setProperty("obradex.engine.fault", "losses");
        screen = later(screen, 20);
        assertTrue(shows(screen, R.string.title_losses));
    }
}
