package co.obradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.jni.JavaSimpleInputInterface;
import co.obradex.model.Device.DeviceEventsListener;
import co.obradex.model.Device.JoystickContext;
import co.obradex.stub.StandInServer;
import co.obradex.utils.KeyCodeUtil;
import co.obradex.view.activity.GL2JNIActivity;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.fragment.utils.ControllerFragment;
import co.obradex.view.fragment.utils.CustomizeButtonsFragmentLand;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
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

    /**
     * Same sign-in script as the store tests, prefixed to each test's own steps.
     */
    private static final String LOG_IN = "click btn_log_in; type email alice@example.com; type emailPassword secret1; click btn_login";

    private StandInServer server;
    private StandInServer.Account alice;
    /**
     * A new file per test, so the log holds only this test's engine calls. It is deleted in
     * tearDown.
     */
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
        // A test sets this to inject a connection fault. It is cleared here because otherwise the
        // next test's stream would start faulty.
        System.clearProperty("obradex.engine.fault");
        engineLog.delete();
        server.shutdown();
    }

    /**
     * Unlike the store tests' runner, every step here, typing included, is followed by a 3000
     * follow.
     */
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
        // The desktop is turned on before launch, so connecting doesn't first wait for it to
        // start.
        alice.desktop("On", 1);
        Activity screen = run(Start.follow(Start.launch(), 3000), steps);
        // Fails right away if the script did not end on the stream screen, before any waiting on
        // its views.
        assertEquals(GL2JNIActivity.class, screen.getClass());
        // the first picture may take a moment in a fresh JVM
        for (int i = 0; i < 20 && Start.view(screen, "loading_layout").getVisibility() == View.VISIBLE; i++) {
            // At most 20 waits of 250, about 5 s, for the loading layout to go away. A test that
            // needs it gone asserts that itself.
            screen = Start.follow(screen, 250);
        }
        return screen;
    }

    /** Lets the program's clock run on, as the time passes on a device. */
    private static Activity later(Activity screen, int seconds) throws Exception {
        // The result is computed as a long, so a large number of seconds can't overflow int. The
        // follow afterwards lets any screen change caused by the elapsed time settle.
        return Start.follow(Start.elapse(screen, seconds * 1000L), 1500);
    }

    private List<String> engine(String prefix) throws Exception {
        // Reads the whole file on every call, so the lists always reflect all engine calls so far.
        // Prefixes match from the start of the line, so "event" matches every event line.
        return Files.readAllLines(engineLog.toPath()).stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
    }

    private static boolean shows(Activity screen, int string) {
        // string is a resource id. It passes only if some visible text equals that resource's
        // value.
        return Start.texts(screen).contains(screen.getString(string));
    }

    @Test
    public void connectOpensTheStreamAndLeavesLoading() throws Exception {
        Activity screen = stream();
        assertEquals(View.GONE, Start.view(screen, "loading_layout").getVisibility());
        assertEquals(View.VISIBLE, Start.view(screen, "obraDexDroplet").getVisibility());
        // The trailing space in the prefix keeps the port from matching a longer number.
        assertEquals(1, engine("connect ip=127.0.0.1 port=5000 ").size());
        assertEquals(List.of("event 1001", "event 1004", "event 1005"), engine("event"));
        // Connecting from Home with no app chosen starts no application.
        assertTrue(engine("startApplication").isEmpty());
    }

    @Test
    public void startsTheAppChosenAtHome() throws Exception {
        alice.watchedTutorial(true);
        // Choosing an app and launching it starts the desktop rather than connecting. The loop
        // below waits for the stream.
        Activity screen = run(Start.follow(Start.launch(), 3000), LOG_IN + "; pick buyGamesList 2; pick packagesRecyclerView 0; click btn_launch");
        assertEquals("Starting", alice.desktopState());
        for (int i = 0; i < 4 && !(screen instanceof GL2JNIActivity); i++) {
            // Up to four 10 s steps while the desktop goes from Starting to running.
            screen = later(screen, 10);
        }
        assertEquals(GL2JNIActivity.class, screen.getClass());
        // The launch carries the app's id and path to the engine once the stream is up.
        assertEquals(List.of("startApplication id=17 name=C:\\Program Files (x86)\\Blizzard App\\Battle.net Launcher.exe path="),
                engine("startApplication"));
        assertEquals(View.GONE, Start.view(screen, "loading_layout").getVisibility());
    }

    @Test
    public void softKeyboardAndFunctionKeysSendKeys() throws Exception {
        Activity screen = run(stream(), "click btn_show_keyboard; keys Hi; click btn_f1_f12; click f1; click f1");
        // "Hi" needs shift for the capital, so 160 (left shift) comes first. distinct() folds
        // repeated downs, including the second f1 click, into one line per key.
        assertEquals(List.of("keyDown vkey=160 scancode=0 flags=0", "keyDown vkey=72 scancode=0 flags=0",
                "keyDown vkey=73 scancode=0 flags=0", "keyDown vkey=112 scancode=0 flags=0"), engine("keyDown").stream().distinct().collect(Collectors.toList()));
        // The ups are not deduplicated, so each key is released exactly once. flags=2 marks a
        // key-up, set on every up line.
        assertEquals(List.of("keyUp vkey=72 scancode=0 flags=2", "keyUp vkey=160 scancode=0 flags=2",
                "keyUp vkey=73 scancode=0 flags=2", "keyUp vkey=112 scancode=0 flags=2"), engine("keyUp"));
        // The two f1 clicks toggle it on and then off again.
        assertFalse(Start.view(screen, "f1").isSelected());
    }

    @Test
    public void touchMovesAndClicksTheMouse() throws Exception {
        Activity screen = run(stream(), "touch 160 235");
        // 160,235 is the middle of the 320x470 view: 0xFFFF/2 on both axes
        assertEquals(List.of("mouseMove x=32767 y=32767 dx=160 dy=235 w=320 h=470 mode=1"), engine("mouseMove"));
        // The tap sends a left-button (button=0) down and then up at the same normalized point.
        // Only the first two actions are checked.
        assertEquals(List.of("mouseAction x=32767 y=32767 w=320 h=470 button=0 down=1",
                "mouseAction x=32767 y=32767 w=320 h=470 button=0 down=0"), engine("mouseAction").subList(0, 2));

        screen = run(screen, "touch 160 235 240 235");
        // x=49151 is 240/320 of 0xFFFF, truncated from 49151.25. dx=8 is the step between
        // successive moves of the drag.
        assertEquals("mouseMove x=49151 y=32767 dx=8 dy=0 w=320 h=470 mode=1", engine("mouseMove").get(10));

        // a second tap at once is a double tap: the right button
        Start.touch(screen, 100, 100);
        // 100/320 of 0xFFFF is 20479.7 and 100/470 is 13943.6, both truncated, giving x=20479 and
        // y=13943.
        Start.touch(screen, 100, 100);
        assertTrue(engine("mouseAction").contains("mouseAction x=20479 y=13943 w=320 h=470 button=2 down=1"));
    }

    @Test
    public void gamepadSendsItsState() throws Exception {
        Activity screen = run(stream(), "gamepad Xbox 360 Controller; button BUTTON_A; button BUTTON_START");
        // Connecting a gamepad switches controller input on, and that setting is the first line
        // with this text.
        assertEquals(List.of("set Input.EnableControllers 1"), engine("set Input.EnableControllers 1").subList(0, 1));
        Start.axes(screen, MotionEvent.AXIS_X, -100, MotionEvent.AXIS_RTRIGGER, 100);
        List<String> states = engine("setJoystickState");
        // Axis values are 0..255 with sticks resting at 127. The first state carries only button
        // A, mask 0x1.
        assertEquals("setJoystickState buttons=0x1 axes=127,127,127,127,127,127,0,0,0,0,0,0,0,0,0,0", states.get(0));
        assertEquals("setJoystickState buttons=0x200 axes=127,127,127,127,127,127,0,0,0,0,0,0,0,0,0,0", states.get(2));
        // The last state has every button released, AXIS_X at -100 driven to 0, and the right
        // trigger at 100 driven to 255 in slot 11.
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
        // Opening the on-screen pad switches controllers on as well. Only the latest setting is
        // compared.
        assertEquals("set Input.EnableControllers 1", engine("set Input.EnableControllers").get(engine("set Input.EnableControllers").size() - 1));
        // a finger on its first button (LT) pulls the left trigger: axis 10
        View button = pad.getChildAt(0).findViewById(R.id.button);
        // The button's window position plus half its size gives its center to touch.
        int[] at = new int[2];
        button.getLocationInWindow(at);
        Start.touch(screen, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
        // The touch presses and then releases LT, so the trigger goes to 255 and back to 0 with no
        // button bits set.
        assertEquals(List.of("setJoystickState buttons=0x0 axes=127,127,127,127,127,127,0,0,0,0,255,0,0,0,0,0",
                "setJoystickState buttons=0x0 axes=127,127,127,127,127,127,0,0,0,0,0,0,0,0,0,0"), engine("setJoystickState"));
    }

    @Test
    public void dropletOpensTheRemap() throws Exception {
        Activity screen = run(stream(), "gamepad Xbox 360 Controller; click obraDexDroplet; click edit_controller");
        assertEquals(View.VISIBLE, Start.view(screen, "remap_container").getVisibility());
        GL2JNIActivity stream = (GL2JNIActivity) screen;
        // The remap is a fragment in remap_container, with the controller layout nested in its
        // child fragment manager.
        CustomizeButtonsFragmentLand remap = (CustomizeButtonsFragmentLand) stream.getSupportFragmentManager().findFragmentById(R.id.remap_container);
        assertTrue(remap.isResumed());
        assertTrue(remap.getChildFragmentManager().findFragmentById(R.id.controllerFragment) instanceof ControllerFragment);
        // while the remap is open a gamepad button goes to the mapping, never to the keyboard
        screen = run(screen, "button BUTTON_A");
        // No keyDown at all, so button A was not turned into a keyboard key.
        assertTrue(engine("keyDown").isEmpty());
    }

    @Test
    public void recordingEndsWithTheEarnedDialog() throws Exception {
        Activity screen = run(stream(), "click obraDexDroplet; click droplet_record");
        // The first click sets recording on. The second click sets it off and shows the save
        // dialog.
        assertEquals(List.of("set Stream.RecordStream 1"), engine("set Stream.RecordStream"));
        assertEquals(View.VISIBLE, Start.view(screen, "timing_text").getVisibility());
        screen = run(screen, "click droplet_record");
        assertEquals(List.of("set Stream.RecordStream 1", "set Stream.RecordStream 0"), engine("set Stream.RecordStream"));
        assertTrue(shows(screen, R.string.toasts_save_record_file));
        screen = run(screen, "click okButton");
        // okButton dismisses that dialog, so its text is no longer on screen.
        assertFalse(shows(screen, R.string.toasts_save_record_file));
    }

    @Test
    public void dropletOpensSettings() throws Exception {
        Activity screen = run(stream(), "click obraDexDroplet; click droplet_settings");
        assertEquals(HomeActivity.class, screen.getClass());
        // HomeActivity is opened with the settings flag, and leaving the stream destroys the
        // engine exactly once.
        assertTrue(screen.getIntent().getBooleanExtra(HomeActivity.ARG_SETTINGS, false));
        assertEquals(List.of("destroy"), engine("destroy"));
    }

    @Test
    public void pinchZoomSetInSettingsStreamsOnATextureView() throws Exception {
        // settings from the stream, and Go back to it
        Activity screen = run(stream(), "click obraDexDroplet; click droplet_settings; click pinchZoom_switch; click btn_go_back");
        // Returning to the stream reconnects, so the loading wait is repeated here.
        for (int i = 0; i < 20 && Start.view(screen, "loading_layout").getVisibility() == View.VISIBLE; i++) {
            screen = Start.follow(screen, 250);
        }
        assertTrue(Start.view(screen, "frv") instanceof android.view.TextureView);
        assertEquals(View.GONE, Start.view(screen, "loading_layout").getVisibility());
        // in portrait the picture is a 16:9 band at the top: 320x181
        screen = run(screen, "touch 160 90");
        // 320 wide at 16:9 is 180, shown as 181 high. y=32586 is 90/181 of 0xFFFF, truncated.
        assertEquals(List.of("mouseMove x=32767 y=32586 dx=160 dy=90 w=320 h=181 mode=1"), engine("mouseMove"));
    }

    @Test
    public void exitGoesHome() throws Exception {
        Activity screen = run(stream(), "click obraDexDroplet; click droplet_exit");
        assertEquals(HomeActivity.class, screen.getClass());
        // Exiting stops all connections and then destroys the engine, once each.
        assertEquals(List.of("stopAllConnections"), engine("stopAllConnections"));
        assertEquals(List.of("destroy"), engine("destroy"));
    }

    @Test
    public void runningOutOfCreditsLeavesTheStream() throws Exception {
        Activity screen = stream();
        // Only the server balance changes. The program must notice it on its own as time passes.
        alice.credits(0);
        screen = later(screen, 10);
        assertEquals(HomeActivity.class, screen.getClass());
        // Either state passes, so the check allows the desktop to be still stopping.
        assertTrue(List.of("Stopping", "Off").contains(alice.desktopState()));
    }

    @Test
    public void trialExitStopsTheDesktop() throws Exception {
        alice.trial(30).watchedTutorial(true);
        // a trial user is taken to the stream at log-in
        Activity screen = stream(LOG_IN);
        // The trial banner is shown only on this path.
        assertEquals(View.VISIBLE, Start.view(screen, "trial").getVisibility());
        screen = run(screen, "click exit_trial");
        assertTrue(shows(screen, R.string.trial_text_exit));
        screen = run(screen, "click okButton");
        // Home sends a user who has not started gaming on to its congratulations
        assertFalse(screen instanceof GL2JNIActivity);
        // The stop is requested when the trial is left, whichever screen Home moves on to.
        assertTrue(List.of("Stopping", "Off").contains(alice.desktopState()));
    }

    @Test
    public void lostConnectionIsRetriedThenLeft() throws Exception {
        Activity screen = stream();
        System.setProperty("obradex.engine.fault", "drop");
        // At most five one-second steps. It stops as soon as the stream screen is gone.
        for (int i = 0; i < 5 && screen instanceof GL2JNIActivity; i++) {
            screen = later(screen, 1);
        }
        assertEquals(HomeActivity.class, screen.getClass());
        assertEquals(screen.getString(R.string.error_noconnection), ShadowToast.getTextOfLatestToast());
        // The log must hold exactly three "event 2001" lines by the time Home is reached.
        assertEquals(3, engine("event 2001").size());
    }

    @Test
    public void connectingElsewhereLeavesTheStream() throws Exception {
        Activity screen = stream();
        System.setProperty("obradex.engine.fault", "taken");
        // One second is enough for this fault to end the stream with the single-connection toast.
        screen = later(screen, 1);
        assertEquals(HomeActivity.class, screen.getClass());
        assertEquals(screen.getString(R.string.toasts_single_connection_allowed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packetLossShowsTheLossesDialog() throws Exception {
        Activity screen = stream();
        System.setProperty("obradex.engine.fault", "losses");
        // The losses fault needs more time on the clock, 20 s here, before its dialog appears.
        screen = later(screen, 20);
        assertTrue(shows(screen, R.string.title_losses));
    }

    // The input rules

    @Test
    public void keyCodesAreWindowsVirtualKeys() {
        // Letters and digits map to their ASCII codes: 'A' is 0x41 and '5' is 0x35.
        assertEquals(0x41, KeyCodeUtil.ConvertKeyCodeToWIN(KeyEvent.KEYCODE_A, false));
        assertEquals(0x35, KeyCodeUtil.ConvertKeyCodeToWIN(KeyEvent.KEYCODE_5, false));
        assertEquals(0x7b, KeyCodeUtil.ConvertKeyCodeToWIN(KeyEvent.KEYCODE_F12, false));
        assertEquals(0x0d, KeyCodeUtil.ConvertKeyCodeToWIN(KeyEvent.KEYCODE_ENTER, false));
        assertEquals(0xa0, KeyCodeUtil.ConvertKeyCodeToWIN(KeyEvent.KEYCODE_SHIFT_LEFT, false));
        assertEquals(0x12, KeyCodeUtil.ConvertKeyCodeToWIN(KeyEvent.KEYCODE_ALT_RIGHT, false));
        // keypad digits: numbers with Num Lock on, else the navigation keys they carry
        assertEquals(0x67, KeyCodeUtil.ConvertKeyCodeToWIN(KeyEvent.KEYCODE_NUMPAD_7, true));
        assertEquals(0x24, KeyCodeUtil.ConvertKeyCodeToWIN(KeyEvent.KEYCODE_NUMPAD_7, false));
        // A gamepad button has no virtual key and maps to 0.
        assertEquals(0, KeyCodeUtil.ConvertKeyCodeToWIN(KeyEvent.KEYCODE_BUTTON_A, false));
        assertTrue(KeyCodeUtil.IsKeyCodeExtended(KeyEvent.KEYCODE_DPAD_LEFT));
        // DPAD_LEFT is marked extended and CTRL_LEFT is not. This decides the extended flag on the
        // key lines.
        assertFalse(KeyCodeUtil.IsKeyCodeExtended(KeyEvent.KEYCODE_CTRL_LEFT));
        // Linux scan codes of the extended keys become set-1 codes; the others pass
        assertEquals(0x4b, KeyCodeUtil.ConvertScanCodeToWIN(105));
        // 30 is not an extended key's code, so it comes back unchanged.
        assertEquals(30, KeyCodeUtil.ConvertScanCodeToWIN(30));
    }

    @Test
    public void gamepadAxesAndButtonsMapToTheVirtualPad() throws Exception {
        Start.gamepad("Generic USB Gamepad");
        // The tests use the repository entry registered for Start.GAMEPAD_ID, so listener calls
        // can be recorded directly without a stream.
        JoystickContext pad = ObraDex.getDeviceComponent().deviceRepository().findJoystickContext(Start.GAMEPAD_ID);
        List<String> sent = new ArrayList<>();
        pad.setJoystickHandlerListener(new DeviceEventsListener() {
            public void JoystickButtonDown(int joystick, int button) { sent.add("down " + button); }
            public void JoystickButtonUp(int joystick, int button) { sent.add("up " + button); }
            public void JoystickAxisMove(int joystick, int axis, int value) { sent.add("axis " + axis + "=" + value); }
        });
        // Returns true when the code maps to a pad button. Y maps to 3 and DPAD_RIGHT to 15. MODE
        // has no mapping and returns false, adding nothing to sent.
        assertTrue(pad.HandleButtonEvent(KeyEvent.KEYCODE_BUTTON_Y, false));
        assertTrue(pad.HandleButtonEvent(KeyEvent.KEYCODE_BUTTON_Y, true));
        assertTrue(pad.HandleButtonEvent(KeyEvent.KEYCODE_DPAD_RIGHT, false));
        assertFalse(pad.HandleButtonEvent(KeyEvent.KEYCODE_BUTTON_MODE, false));
        assertEquals(List.of("down 3", "up 3", "down 15"), sent);

        // sticks from -1..1 to 0..100, vertical ones turned over; triggers from 0..1 to 0..100
        sent.clear();
        // X at -100 gives 0, Y at -100 turned over gives 100, Z at 50 gives (0.5+1)/2·100 = 75, RZ
        // at 0 gives 50, and the triggers at 100 and 0 give 100 and 0.
        pad.HandleAxisesEvent(Start.axesEvent(MotionEvent.AXIS_X, -100, MotionEvent.AXIS_Y, -100, MotionEvent.AXIS_Z, 50,
                MotionEvent.AXIS_RZ, 0, MotionEvent.AXIS_LTRIGGER, 100, MotionEvent.AXIS_RTRIGGER, 0));
        assertTrue(sent.containsAll(List.of("axis 0=0", "axis 1=100", "axis 3=75", "axis 4=50", "axis 10=100", "axis 11=0")));
        // only a change is sent again
        sent.clear();
        // Only X differs from the previous event, -100 becoming 100. Unchanged axes are not sent,
        // and neither are axes absent from this event.
        pad.HandleAxisesEvent(Start.axesEvent(MotionEvent.AXIS_X, 100, MotionEvent.AXIS_Y, -100, MotionEvent.AXIS_Z, 50,
                MotionEvent.AXIS_LTRIGGER, 100));
        assertEquals(List.of("axis 0=100"), sent);
    }

    @Test
    public void aHeldKeyRepeatsUntilLetGo() throws Exception {
        // No screen is used here. Start.elapse(null, ...) moves the clock directly.
        JavaSimpleInputInterface input = ObraDexApplication.getInstance(null).getJavaSimpleInputInterfaceInstance();
        input.KeyDown(0x41, 30, false);
        Start.elapse(null, 450);
        // At 450 ms only the initial press has been sent.
        assertEquals(1, engine("keyDown vkey=65").size());
        // the first repeat after half a second, then one each 50 ms
        Start.elapse(null, 200);
        // At 650 ms the repeats at 500, 550, 600 and 650 add four presses to the first, giving 5.
        assertEquals(5, engine("keyDown vkey=65").size());
        input.KeyUp(0x41, 30, false);
        Start.elapse(null, 1000);
        // After KeyUp no further repeats come, even a full second later.
        assertEquals(5, engine("keyDown vkey=65").size());
        assertEquals(List.of("keyUp vkey=65 scancode=30 flags=2"), engine("keyUp"));
        // unicode keys and a press-and-release never repeat
        input.KeyDownUp(0x0d, 0, false);
        // The unicode press logs scancode 1046 (0x416) with flags 260 (0x104).
        input.KeyDownUnicode(0x416, 0x100);
        Start.elapse(null, 1000);
        assertEquals(List.of("keyDown vkey=13 scancode=0 flags=0", "keyDown vkey=0 scancode=1046 flags=260"), engine("keyDown vkey=").subList(5, 7));
        // 5 A presses, 1 Enter and 1 unicode press make 7. Neither of the last two repeated during
        // the following second.
        assertEquals(7, engine("keyDown").size());
    }

    @Test
    public void eventsGoWhereTheyBelong() throws Exception {
        Activity screen = run(stream(), "gamepad Xbox 360 Controller");
        View window = screen.getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        // a hardware keyboard: virtual key and set-1 scan code; an arrow, extended
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 1, 30, 0, InputDevice.SOURCE_KEYBOARD));
        // The down and up of A both carry scancode 30. Only one arrow event is sent, an up, below.
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0, 0, 1, 30, 0, InputDevice.SOURCE_KEYBOARD));
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, 0, 0, 1, 105, 0, InputDevice.SOURCE_KEYBOARD));
        // an arrow with no scan code (a remote's d-pad) and Back stay on the device
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0, 0, 1, 0, 0, InputDevice.SOURCE_KEYBOARD));
        // Back with scancode 158 must also keep the stream screen open, as checked below.
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 1, 158, 0, InputDevice.SOURCE_KEYBOARD));
        assertEquals(List.of("keyDown vkey=65 scancode=30 flags=0"), engine("keyDown"));
        // The arrow up logs vkey 37 and set-1 code 75 (0x4b) with flags 3, the up flag 2 plus the
        // extended bit.
        assertEquals(List.of("keyUp vkey=65 scancode=30 flags=2", "keyUp vkey=37 scancode=75 flags=3"), engine("keyUp"));
        assertEquals(GL2JNIActivity.class, screen.getClass());

        // the gamepad's buttons are its state, not keys
        screen = run(screen, "button BUTTON_B");
        // Still only the one keyDown from A. BUTTON_B shows up only as mask 0x2 in the joystick
        // state.
        assertEquals(1, engine("keyDown").size());
        assertEquals("setJoystickState buttons=0x2 axes=127,127,127,127,127,127,0,0,0,0,0,0,0,0,0,0", engine("setJoystickState").get(0));

        // a mouse moves the pointer and turns the wheel
        window.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_HOVER_MOVE, 80, 235, 0));
        // x=16383 is 80/320 of 0xFFFF, truncated. A vertical scroll of -1 becomes a wheel delta of
        // -120.
        window.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_SCROLL, 80, 235, -1));
        assertEquals(List.of("mouseMove x=16383 y=32767 dx=80 dy=235 w=320 h=470 mode=1"), engine("mouseMove"));
        assertEquals(List.of("mouseWheel x=16383 y=32767 w=320 h=470 delta=-120"), engine("mouseWheel"));
    }

    private static MotionEvent mouse(int action, float x, float y, float scroll) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, scroll);
        long now = android.os.SystemClock.uptimeMillis();
        // Builds a single-pointer mouse event. The arguments after the coordinates are meta state
        // 0, button state 0, precision 1 on both axes, device id 2, edge flags 0, source
        // SOURCE_MOUSE and flags 0.
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, 2, 0, InputDevice.SOURCE_MOUSE, 0);
    }
}
