/*
 * Drives the program's activities outside a device by keeping its own stack of Robolectric
 * ActivityControllers and replaying the lifecycle order Android uses when one screen starts
 * another or returns to one. follow is the main loop: it idles the main looper, draws a frame and
 * hands out a render surface, starts the services and activities the program requested, and pops
 * finished screens through back until nothing has changed for a while. step parses a one-line
 * command into a tap, text, touch, key or gamepad event on the screen or a shown dialog, and
 * leaves follow to pick up any screen it caused. The stack, the result requests, the surfaces and
 * the decoder flag are static but scoped to the current application object, so each test's new
 * application starts them afresh. reset must still run before a test starts the program.
 */
package co.obradex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.input.InputManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import co.obradex.ObraDexApplication;
import co.obradex.repository.User.Settings;
import co.obradex.repository.User.UserPreference;
import co.obradex.stub.StandInServer;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.utils.SkyNetworkPreferences;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start in its host, Robolectric: the manifest's launcher intent is resolved and
 * started with the manifest's Application, every activity the program starts is started in turn,
 * then the texts on screen are printed and a screenshot is saved to target/screen.png.
 * Run with the README's start command; tests reuse {@link #launch()} and {@link #follow}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Reads three optional system properties, users, link and steps. With none set, it only
     * launches the program and reports the screen.
     */
    @Test
    public void start() throws Exception {
        // reset runs before the server is configured and before anything launches, so the program
        // starts with fresh preferences.
        reset();
        StandInServer server = StandInServer.start();
        server.configureProgram();
        // users is a comma-separated list of addUser specs, and blank entries are skipped.
        for (String user : System.getProperty("users", "").split(",")) {
            if (!user.trim().isEmpty()) {
                addUser(server, user.trim());
            }
        }
        // A link starts the manifest's VIEW activity for it, as Android does when one is tapped.
        String link = System.getProperty("link", "");
        // Startup gets up to 10 s of following, as each step does below.
        Activity screen = follow(link.isEmpty() ? launch() : open(link), 10000);
        String steps = System.getProperty("steps", "");
        // steps is semicolon-separated. Each step is echoed with "> " before it runs, and follow
        // then lets whatever it triggered settle.
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("> " + step.trim());
                screen = follow(step(screen, step.trim()), 10000);
            }
        }
        // The report lists the front screen's class, then its visible texts, then the latest toast
        // if one was shown.
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Draws the whole decor view at its laid-out size into the PNG.
        shot(screen, "target/screen.png");
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Adds a user to the stand-in server from {@code NAME:EMAIL:PASSWORD[:SETTER=VALUE...]}, each
     * setter one of the server's {@code Account} setters, e.g. {@code credits=100},
     * {@code dataCenter=null} or {@code desktop=On/1}.
     */
    static void addUser(StandInServer server, String spec) throws Exception {
        // Fields are split at every ':', so none of them can contain one. Example:
        // "NAME:EMAIL:PW:credits=100:desktop=On/1" gives three fixed fields and then two settings.
        String[] parts = spec.split(":");
        StandInServer.Account account = server.addUser(parts[0], parts[1], parts[2]);
        for (int i = 3; i < parts.length; i++) {
            // Splits at the first '=' only, so a value may itself contain '='.
            String[] setting = parts[i].split("=", 2);
            // A setter of several parameters takes them '/'-separated, e.g. desktop=On/1.
            String[] values = setting[1].split("/");
            // Every public method with the setting's name and a fitting arity is invoked. A
            // one-parameter setter takes the whole value, slashes included, while a setter with
            // several parameters needs exactly as many '/'-separated values. A zero-parameter
            // method never matches.
            for (Method setter : StandInServer.Account.class.getMethods()) {
                int count = setter.getParameterCount();
                if (setter.getName().equals(setting[0]) && (count == 1 || count == values.length && count > 1)) {
                    Object[] args = new Object[count];
                    for (int k = 0; k < count; k++) {
                        Class<?> type = setter.getParameterTypes()[k];
                        String value = count == 1 ? setting[1] : values[k];
                        // The word null gives a null argument, long and int parameters are parsed,
                        // and boolean uses Boolean.parseBoolean, so anything but "true" (any case)
                        // is false. Other types receive the string itself. For example,
                        // desktop=On/1 on a (String, int) setter passes "On" and 1.
                        args[k] = "null".equals(value) ? null
                                : type == long.class ? (Object) Long.parseLong(value)
                                : type == int.class ? (Object) Integer.parseInt(value)
                                : type == boolean.class ? (Object) Boolean.parseBoolean(value) : value;
                    }
                    setter.invoke(account, args);
                }
            }
        }
    }

    /**
     * Forgets the program's preference singletons, which would otherwise keep an earlier test's
     * application and its preferences, and ends a stream an earlier test left running, as the
     * program ends one: each test is a new start of the program.
     */
    public static void reset() throws Exception {
        // Each class must declare a static mInstance. getDeclaredField throws NoSuchFieldException
        // if one is renamed, which fails every test that calls reset.
        for (Class<?> type : new Class<?>[] {UserPreference.class, Settings.class, SkyNetworkPreferences.class, ObraDexPreferences.class}) {
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // sInstance is read reflectively. Only when an earlier test left it set is that
        // application's Destroy called and the handle cleared.
        Field stream = ObraDexApplication.class.getDeclaredField("sInstance");
        stream.setAccessible(true);
        if (stream.get(null) != null) {
            ((ObraDexApplication) stream.get(null)).Destroy();
            ObraDexApplication.clearInstance();
        }
    }

    /** Starts the activity that answers the manifest's MAIN/LAUNCHER intent. */
    public static Activity launch() throws Exception {
        // setPackage limits resolution to this program's manifest. The resolved class is then
        // copied into the intent, because start needs an explicit component to build the activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        return start(intent);
    }

    /** Starts the activity that answers the manifest's VIEW intent for this link. */
    public static Activity open(String uri) throws Exception {
        // A tapped link carries BROWSABLE, so only an activity whose filter also lists that
        // category resolves, as on a device.
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo link = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(link.activityInfo.packageName, link.activityInfo.name);
        return start(intent);
    }

    /**
     * Lets the main looper and the program's background work run until no activity is started for
     * a while, starting each activity the program asks for; returns the one in front.
     */
    public static Activity follow(Activity front, long millis) throws Exception {
        // There are two deadlines. end is the hard limit, and quietUntil moves 1.5 s (or millis,
        // if shorter) ahead whenever an activity starts or one comes back. Example: follow(screen,
        // 10000) returns 1.5 s after the last change, or at 10 s if changes keep coming.
        long quietUntil = System.currentTimeMillis() + Math.min(millis, 1500);
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < Math.min(end, quietUntil)) {
            // Each pass runs due main-looper tasks, then gives the front screen its render surface
            // and draws it once so animated views advance.
            shadowOf(Looper.getMainLooper()).idle();
            giveSurface(front);
            frame(front);
            // Takes at most one requested service per pass, creates it and delivers one start
            // command (flags 0, start id 1).
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            // Takes at most one requested activity per pass. It goes on top and restarts the quiet
            // deadline.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                front = start(next);
                quietUntil = System.currentTimeMillis() + Math.min(millis, 1500);
            } else if (front.isFinishing() && stack().size() > 1) {
                front = back();
                quietUntil = System.currentTimeMillis() + Math.min(millis, 1500);
            } else {
                // When nothing happened, 50 ms of real time and 50 ms of looper time pass, so
                // background threads and delayed posts can progress.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
        // One last idle runs tasks posted by the final pass before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return front;
    }

    /**
     * Draws the screen's window once, as the display does each frame on a device (Robolectric
     * draws none): views that move on as they are drawn, such as a zoom, take their next step.
     */
    static void frame(Activity screen) {
        View window = screen.getWindow().getDecorView();
        // A window not yet laid out has zero size and is skipped.
        if (window.getWidth() > 0 && window.getHeight() > 0) {
            // The bitmap is reused from frame to frame and reallocated only when the window's size
            // changes.
            if (display == null || display.getWidth() != window.getWidth() || display.getHeight() != window.getHeight()) {
                display = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // The pixels are discarded; only the draw's effects on the views matter.
            window.draw(new Canvas(display));
        }
    }

    /**
     * Shared by all screens; it has the size of the last window drawn.
     */
    private static Bitmap display;

    /**
     * Lets the device's clock run on for a while without waiting for it: the program's timers and
     * the engine's ticks come due in 50 ms steps, and each activity the program starts is started
     * at the step it asks for it. Returns the one in front.
     */
    public static Activity elapse(Activity front, long millis) throws Exception {
        // Unlike follow, no real time passes, and no services, surfaces, frames or finishing
        // activities are handled. millis is covered in whole 50 ms steps: 120 runs steps at 0, 50
        // and 100, so 150 ms of looper time.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                front = start(next);
            }
        }
        return front;
    }

    /**
     * Does one step as a user would: {@code click ID} (nothing happens if the view is disabled),
     * {@code type ID TEXT}, {@code nav ITEM} (a drawer item), {@code pick ID N} (the Nth item of a
     * list, from 0), {@code pick ID N ROWID} (the view ROWID in that item, tapped only if enabled),
     * {@code pick N} (the Nth row of the shown drop-down list),
     * {@code tab N} (Home's Nth tab, from 0), {@code back}, {@code link URI} (a link is tapped),
     * {@code keys TEXT} (typed on the shown soft keyboard), {@code touch X Y} (a finger taps there)
     * or {@code touch X1 Y1 X2 Y2} (it slides from one point to the other), {@code gamepad NAME}
     * (a gamepad is plugged in), {@code button KEY} (its button KEYCODE_KEY is pressed and let go,
     * e.g. {@code button BUTTON_A}) or {@code wait MILLIS}; ID is a view id name, looked up on the
     * screen and in shown dialogs.
     */
    public static Activity step(Activity screen, String step) throws Exception {
        // Splits into at most three words, so the rest of a type step keeps its spaces: "type note
        // a b c" sets "a b c".
        String[] words = step.split(" ", 3);
        switch (words[0]) {
            case "click":
                tap(view(screen, words[1]));
                break;
            case "type":
                ((TextView) view(screen, words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "nav":
                // The user opens the drawer, taps the item, and the drawer slides shut.
                DrawerLayout drawer = (DrawerLayout) view(screen, "drawer_layout");
                // The drawer is opened only when closed, and settled so its open listeners run
                // before the item is tapped.
                if (!drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.openDrawer(GravityCompat.START);
                    settleDrawer(screen);
                }
                NavigationView navigation = (NavigationView) view(screen, "nav_view");
                // The item is found by its id name among the program's ids, as views are.
                // performIdentifierAction runs the menu's item action as a tap would.
                navigation.getMenu().performIdentifierAction(
                        screen.getResources().getIdentifier(words[1], "id", screen.getPackageName()), 0);
                // Settling again lets a drawer closed by the item's handler finish its slide.
                settleDrawer(screen);
                break;
            case "pick":
                // A single word after pick means a row of a shown drop-down. Otherwise the third
                // word holds the position and an optional row view id: "pick list 2 btn" taps btn
                // in item 2.
                if (words.length == 2) {
                    pickShown(Integer.parseInt(words[1]));
                } else {
                    String[] row = words[2].split(" ");
                    pick(view(screen, words[1]), Integer.parseInt(row[0]), row.length > 1 ? row[1] : null);
                }
                break;
            case "tab":
                ((TabLayout) view(screen, "tabs")).getTabAt(Integer.parseInt(words[1])).select();
                break;
            case "back":
                // Back goes to the activity itself, which decides whether to finish; follow then
                // pops it if it did.
                screen.onBackPressed();
                break;
            case "link":
                // A link returns the newly started activity at once, without following.
                return open(words[1]);
            case "keys":
                // substring(5) drops "keys ", so the text keeps every space after it, leading ones
                // included.
                keys(screen, step.substring(5));
                break;
            case "touch":
                // Two numbers make a tap and four make a slide: "touch 10 20 110 20" slides 100 px
                // to the right.
                String[] at = step.substring(6).split(" ");
                float x = Float.parseFloat(at[0]), y = Float.parseFloat(at[1]);
                touch(screen, at.length > 2 ? new float[] {x, y, Float.parseFloat(at[2]), Float.parseFloat(at[3])} : new float[] {x, y});
                break;
            case "gamepad":
                // Everything after "gamepad " is the device name, spaces included.
                gamepad(step.substring(8));
                break;
            case "button":
                button(screen, words[1]);
                break;
            case "wait":
                // Only link and wait return a different front. Other steps return the same screen
                // even if they started an activity, and the caller's follow picks that activity
                // up.
                return follow(screen, Long.parseLong(words[1]));
            default:
                throw new IllegalArgumentException("Unknown step: " + step);
        }
        return screen;
    }

    /**
     * Moves the drawer's slide to its end, as its animation does frame by frame on a device (the
     * host draws no frames), so the drawer's listeners hear it opened or closed.
     */
    public static void settleDrawer(Activity screen) {
        DrawerLayout drawer = (DrawerLayout) view(screen, "drawer_layout");
        // Sixty 16 ms steps give about 960 ms of looper time, and computeScroll advances the
        // drawer's slide once per step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * Types text as the soft keyboard does into a window with no text editor: each character
     * becomes the key events of the virtual keyboard, sent to the focused window.
     */
    public static void keys(Activity screen, String text) {
        InputMethodManager ime = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Typing requires the program to have shown the soft keyboard. Otherwise the step fails
        // instead of losing the keys.
        if (!shadowOf(ime).isSoftInputVisible()) {
            throw new IllegalStateException("The soft keyboard is not shown");
        }
        // getEvents turns each character into key events. For a shifted character such as "A", the
        // loop wraps its down and up in a Shift press and release, so the receiver sees the same
        // sequence either map would produce.
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            // The framework's map makes keyboard events and presses Shift around a shifted
            // character; Robolectric's only sets the meta state.
            boolean shift = (event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0;
            if (shift && event.getAction() == KeyEvent.ACTION_DOWN) {
                virtualKey(screen, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.META_SHIFT_ON);
            }
            virtualKey(screen, event.getAction(), event.getKeyCode(), event.getMetaState());
            if (shift && event.getAction() == KeyEvent.ACTION_UP) {
                virtualKey(screen, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0);
            }
        }
        // Lets work posted by the key handlers run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down time and event time are both "now". The VIRTUAL_KEYBOARD device and the keyboard source
     * mark the event as coming from the soft keyboard.
     */
    private static void virtualKey(Activity screen, int action, int code, int meta) {
        long time = SystemClock.uptimeMillis();
        // Sent through the decor view, so the focused view and the activity's key callbacks
        // receive it.
        screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(time, time, action, code, 0, meta,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD));
    }

    /**
     * A finger on the screen: down at the first point, then, for a slide, moves in ten steps to
     * the second, and up where it ends.
     */
    public static void touch(Activity screen, float... points) {
        View window = screen.getWindow().getDecorView();
        // One down time ties every event of the gesture together.
        long down = SystemClock.uptimeMillis();
        float x = points[0], y = points[1];
        window.dispatchTouchEvent(finger(down, MotionEvent.ACTION_DOWN, x, y));
        // A slide makes ten moves, each after 20 ms of looper time. From (0,0) to (100,50), the
        // fifth move lands at (50,25) and the tenth at the end point.
        for (int i = 1; points.length > 2 && i <= 10; i++) {
            x = points[0] + (points[2] - points[0]) * i / 10;
            y = points[1] + (points[3] - points[1]) * i / 10;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            window.dispatchTouchEvent(finger(down, MotionEvent.ACTION_MOVE, x, y));
        }
        // Pauses 50 ms before lifting, which makes a tap a 50 ms press and keeps a slide's last
        // move apart from its up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The finger lifts at the last position: the start point for a tap, the end point for a
        // slide.
        window.dispatchTouchEvent(finger(down, MotionEvent.ACTION_UP, x, y));
        // the finger is up a moment before anything else happens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Builds a single pointer at (x, y) with no meta state, sharing the gesture's down time.
     */
    private static MotionEvent finger(long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        // Marks the event as coming from a touchscreen, so views handle it as a finger.
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        return event;
    }

    /** The plugged-in gamepad's id, as the input system numbers devices. */
    public static final int GAMEPAD_ID = 7;

    /**
     * Plugs a gamepad (buttons, two sticks, triggers and a hat) into the device: the input system
     * lists it and tells its listeners, as on a device.
     */
    public static void gamepad(String name) throws Exception {
        // The device reports both gamepad and joystick sources, so it can send both buttons and
        // axes. Its name doubles as its descriptor.
        InputDeviceBuilder device = InputDeviceBuilder.newBuilder().setId(GAMEPAD_ID).setName(name).setExternal(true)
                .setDescriptor(name).setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        // Sticks and the hat range from -1 to 1.
        for (int axis : new int[] {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
                MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y}) {
            device.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.01f, 0f, 0.01f);
        }
        // Triggers range from 0 to 1.
        for (int axis : new int[] {MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER}) {
            device.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, 0f, 1f, 0.01f, 0f, 0.01f);
        }
        InputManager input = (InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE);
        // Registering the device lets InputDevice.getDevice(GAMEPAD_ID) find it, which button and
        // axesEvent rely on.
        shadowOf(input).addInputDevice(device.build());
        // The listeners registered with the input system hear of the device through this reflected
        // call on the framework's global input manager.
        Object global = Class.forName("android.hardware.input.InputManagerGlobal").getMethod("getInstance").invoke(null);
        Method notify = global.getClass().getDeclaredMethod("sendMessageToInputDeviceListenersLocked", int.class, int.class);
        notify.setAccessible(true);
        notify.invoke(global, 1 /* MSG_DEVICE_ADDED */, GAMEPAD_ID);
        // Runs the listener callbacks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and lets go a button (KEYCODE_ + key) of the plugged-in gamepad. */
    public static void button(Activity screen, String key) {
        // "BUTTON_A" becomes the code of KEYCODE_BUTTON_A.
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // A down and then an up share one timestamp, the gamepad's id and the gamepad source.
            KeyEvent event = new KeyEvent(time, time, action, code, 0, 0, GAMEPAD_ID, 0, 0, InputDevice.SOURCE_GAMEPAD);
            // The device is set on the event's shadow, so getDevice on the event answers the
            // plugged-in gamepad.
            shadowOf(event).setDevice(InputDevice.getDevice(GAMEPAD_ID));
            screen.getWindow().getDecorView().dispatchKeyEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the plugged-in gamepad's axes (MotionEvent.AXIS_* to a value), all others at rest.
     */
    public static void axes(Activity screen, int... axisAndHundredths) {
        // Generic motion goes through the decor view to the focused view and the activity, and
        // then posted work runs.
        screen.getWindow().getDecorView().dispatchGenericMotionEvent(axesEvent(axisAndHundredths));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The plugged-in gamepad's event of its axes at these values (hundredths), the others at rest. */
    public static MotionEvent axesEvent(int... axisAndHundredths) {
        // Arguments come in pairs and must be of even length. For example, (MotionEvent.AXIS_X,
        // 50, MotionEvent.AXIS_RTRIGGER, 100) sets X to 0.5 and the right trigger to 1.0, while
        // every axis not named stays 0.
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        for (int i = 0; i < axisAndHundredths.length; i += 2) {
            coords.setAxisValue(axisAndHundredths[i], axisAndHundredths[i + 1] / 100f);
        }
        long time = SystemClock.uptimeMillis();
        // Builds one pointer with a MOVE action from the joystick source of the gamepad's id, with
        // precision 1 on both axes and no flags.
        MotionEvent event = MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1f, 1f, GAMEPAD_ID, 0, InputDevice.SOURCE_JOYSTICK, 0);
        // Robolectric answers an event's device from the event, not from the input system.
        shadowOf(event).setDevice(InputDevice.getDevice(GAMEPAD_ID));
        return event;
    }

    /**
     * Taps the item at a position of a list (a RecyclerView, scrolled to it if it is out of sight, or an AdapterView), or
     * the view with the id name inRow in that item.
     */
    static void pick(View list, int position, String inRow) {
        View row;
        // An AdapterView's children are only its visible rows, so the position is offset by the
        // first visible one: position 7 with 5 first visible is child 2.
        if (list instanceof AdapterView) {
            AdapterView<?> items = (AdapterView<?>) list;
            row = items.getChildAt(position - items.getFirstVisiblePosition());
            if (inRow == null) {
                // A whole-row pick goes through performItemClick, so the list's item click
                // listener gets the row, its position and its adapter id.
                items.performItemClick(row, position, items.getItemIdAtPosition(position));
                return;
            }
        } else {
            // A RecyclerView item that has no bound holder yet is scrolled to and given 100 ms of
            // looper time to lay out.
            if (((RecyclerView) list).findViewHolderForAdapterPosition(position) == null) {
                ((RecyclerView) list).scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            row = ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
        }
        // A row view id is looked up within that row only, and tapped only if it is enabled, as
        // click does.
        tap(inRow == null ? row : row.findViewById(list.getResources().getIdentifier(inRow, "id", list.getContext().getPackageName())));
    }

    /** Taps a view; a tap on a disabled view does nothing. */
    private static void tap(View view) {
        // A disabled view ignores the tap, so a step on a disabled button does nothing rather than
        // failing.
        if (view.isEnabled()) {
            view.performClick();
        }
    }

    /** Taps a row of the drop-down list shown in its own window (a ListPopupWindow's). */
    @SuppressWarnings("unchecked")
    static void pickShown(int position) throws Exception {
        // A popup window is not part of the activity's view tree, so every window root of the
        // process is searched through WindowManagerGlobal's private mViews list.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // Copies the list first, because a click may add or remove windows while the loop runs.
        for (View window : new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)))) {
            ListView list = listIn(window);
            if (list != null) {
                // The row view passed is built fresh from the adapter rather than taken from the
                // shown list, and the position doubles as the id.
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                return;
            }
        }
        // Thrown when no open window contains a ListView.
        throw new IllegalStateException("No drop-down list shown");
    }

    /**
     * Walks depth first and returns the first ListView met in child order, or null.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view with the given id name, in the latest shown dialog first, then the screen. */
    public static View view(Activity screen, String idName) {
        // The id name is resolved in the program's package, and an unknown name resolves to 0.
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are searched latest first, so a view in a dialog on top wins over one with the
        // same id beneath it. Dialogs no longer on screen are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View found = shown(dialogs.get(i)) ? dialogs.get(i).findViewById(id) : null;
            if (found != null) {
                return found;
            }
        }
        View found = screen.findViewById(id);
        if (found == null) {
            // A missing view fails the step with the id name and the screen's class, rather than a
            // null further on.
            throw new IllegalArgumentException("No view " + idName + " on " + screen.getClass().getSimpleName());
        }
        return found;
    }

    /**
     * Starts an activity on top of the one in front, with the callbacks Android gives both: the
     * one in front loses the window focus and is paused, the new one is created, started, resumed
     * and focused, then the old one is stopped, and destroyed if it has finished.
     */
    static Activity start(Intent intent) throws Exception {
        // Registers the decoder before any activity can read the codec list.
        addVideoDecoder();
        List<ActivityController<? extends Activity>> stack = stack();
        // The last controller in the stack is the one in front.
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            // The front loses focus and pauses before the new activity is built, as on a device.
            previous.windowFocusChanged(false).pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // What the one in front asked for last, if this is it: an activity started for a result.
        ShadowActivity.IntentForResult asked = previous == null ? null : shadowOf(previous.get()).peekNextStartedActivityForResult();
        // setup takes the new activity through create, start, postCreate, resume and visible, and
        // then it gains window focus.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        // The request counts only if the recorded intent is this very object (compared by
        // identity) and its request code is 0 or more. The new activity is then remembered so back
        // can return its result.
        if (asked != null && asked.intent == intent && asked.requestCode >= 0) {
            forResult.put(controller.get(), intent);
        }
        if (previous != null) {
            // The old screen's render surface is taken back before it stops, as its window leaves
            // the screen.
            takeSurface(previous.get());
            previous.stop();
            // An activity that finished while starting the next one, such as a splash screen, is
            // destroyed and dropped here, so back never returns to it.
            if (previous.get().isFinishing()) {
                previous.destroy();
                stack.remove(previous);
            }
        }
        // The new controller goes on top only after the old one is handled.
        stack.add(controller);
        return controller.get();
    }

    /**
     * The finished activity in front goes; the one below it comes back, and is handed the result
     * of the one that went if that was started for a result, before it resumes, as on a device.
     */
    static Activity back() {
        List<ActivityController<? extends Activity>> stack = stack();
        // Pops the top controller and pauses it before the caller is touched.
        ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1).windowFocusChanged(false).pause();
        takeSurface(gone.get());
        gone.stop().destroy();
        // follow calls back only with at least two entries, so a caller always remains. It is
        // restarted and started here, but not resumed yet.
        ActivityController<? extends Activity> caller = stack.get(stack.size() - 1).restart().start();
        // The entry is found by the gone activity object and removed in the same call.
        Intent request = forResult.remove(gone.get());
        if (request != null) {
            // The gone activity's result code and data are handed over, together with the intent
            // it was started with, before the caller resumes.
            shadowOf(caller.get()).receiveResult(request, shadowOf(gone.get()).getResultCode(), shadowOf(gone.get()).getResultIntent());
        }
        // The caller is resumed and focused last, and becomes the new front.
        return caller.resume().windowFocusChanged(true).get();
    }

    /** This test's started activities that are not destroyed, the one in front last. */
    private static List<ActivityController<? extends Activity>> stack() {
        // The stack belongs to one application. When Robolectric has made a new application for a
        // new test, the earlier test's entries are forgotten.
        if (stackOf != RuntimeEnvironment.getApplication()) {
            stackOf = RuntimeEnvironment.getApplication();
            stack.clear();
        }
        return stack;
    }

    /**
     * Static, so every helper call in a test works on the same stack. Its contents are valid only
     * for the application in stackOf.
     */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Maps each activity started for a result to its request intent. Weak keys keep this map from
     * holding on to activities that are gone.
     */
    private static final Map<Activity, Intent> forResult = new WeakHashMap<>();
    /**
     * The application the stack was built under, compared by identity.
     */
    private static Object stackOf;

    /**
     * The device's H.264 decoder, which Robolectric does not list: a software AVC decoder that
     * hands each input buffer on as a frame, so the stream's decoder renders.
     */
    static void addVideoDecoder() {
        // Once per test (each has a new application), and before the codec list is first read:
        // the framework keeps the list it read.
        if (decoderAddedFor == RuntimeEnvironment.getApplication()) {
            return;
        }
        // Marks this application as done before registering, so later starts in the same test skip
        // it.
        decoderAddedFor = RuntimeEnvironment.getApplication();
        // The only format is AVC, with Surface output as its color format, matching a decoder that
        // renders to a Surface.
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(AVC_DECODER).setIsSoftwareOnly(true)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build()).build());
        // Both buffer sizes are 2 << 20 = 2,097,152 bytes, and the codec copies each input buffer
        // unchanged into its output.
        ShadowMediaCodec.addDecoder(AVC_DECODER, new ShadowMediaCodec.CodecConfig(2 << 20, 2 << 20, (in, out) -> out.put(in)));
    }

    /**
     * The same name links the codec-list entry to the decoder registered with ShadowMediaCodec.
     */
    private static final String AVC_DECODER = "c2.android.avc.decoder";
    /**
     * Compared by identity with the current application, like stackOf.
     */
    private static Object decoderAddedFor;
    /**
     * Maps each render view to the Surface or SurfaceTexture it was given. Weak keys let the views
     * of destroyed screens go.
     */
    private static final Map<View, Object> surfaces = new WeakHashMap<>();

    /**
     * Hands the stream's render view (id frv) a surface once it is on screen, as the window
     * system would; Robolectric gives SurfaceView and TextureView none.
     */
    static void giveSurface(Activity screen) {
        // Looks only on the screen, not in dialogs, and a screen without an frv view is left
        // alone.
        View view = screen.findViewById(screen.getResources().getIdentifier("frv", "id", screen.getPackageName()));
        // A view that already has a surface is not given another, which lets follow call this on
        // every pass.
        if (view == null || surfaces.containsKey(view)) {
            return;
        }
        // One SurfaceTexture backs either kind of view.
        SurfaceTexture texture = new SurfaceTexture(false);
        if (view instanceof SurfaceView) {
            Surface surface = new Surface(texture);
            // Copies the callbacks, so one that removes itself during the call doesn't disturb the
            // loop. Each callback gets a holder that answers this surface.
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder(surface));
            }
            // Storing the Surface, rather than the texture, is how takeSurface tells a SurfaceView
            // apart.
            surfaces.put(view, surface);
        } else if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
            // A TextureView is recorded only after its listener was told. One whose listener is
            // not set yet is tried again on the next pass.
            surfaces.put(view, texture);
        }
    }

    /** Takes the render view's surface back when its window goes out of sight, as Android does. */
    static void takeSurface(Activity screen) {
        // remove both reads and forgets the entry, so a later giveSurface on the same view hands
        // out a new surface.
        View view = screen.findViewById(screen.getResources().getIdentifier("frv", "id", screen.getPackageName()));
        Object surface = view == null ? null : surfaces.remove(view);
        // SurfaceView callbacks hear surfaceDestroyed through a holder of the same surface, and
        // the surface is released afterwards.
        if (surface instanceof Surface) {
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceDestroyed(holder((Surface) surface));
            }
            ((Surface) surface).release();
        } else if (surface instanceof SurfaceTexture && ((TextureView) view).getSurfaceTextureListener() != null) {
            // The texture is released only when the listener returns true. A false return means
            // the listener keeps the texture, per TextureView's listener contract.
            if (((TextureView) view).getSurfaceTextureListener().onSurfaceTextureDestroyed((SurfaceTexture) surface)) {
                ((SurfaceTexture) surface).release();
            }
        }
    }

    private static SurfaceHolder holder(Surface surface) {
        // A fake holder whose only change is answering the given surface, so callbacks that call
        // getSurface see it.
        return new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
    }

    /** The texts of the visible text views on the screen and in the latest dialog. */
    public static List<String> texts(Activity screen) {
        // Screen texts come first, in depth-first view order, followed by the latest dialog's
        // texts if it is still on screen.
        List<String> out = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), out);
        // Only the latest dialog is read here, while view searches every shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && shown(dialog)) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    /** Whether a dialog is on screen: shown, and its activity's window not gone with it. */
    static boolean shown(Dialog dialog) {
        Context owner = dialog.getContext();
        // Unwraps ContextWrapper layers, such as a themed context, until it reaches an Activity or
        // a context that is not a wrapper.
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        // A dialog whose activity was destroyed counts as gone even if isShowing is still true. A
        // dialog not tied to an activity depends on isShowing alone.
        return dialog.isShowing() && !(owner instanceof Activity && ((Activity) owner).isDestroyed());
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops at the first
        // hidden ancestor.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and every TextView subclass counts, buttons included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void shot(Activity screen, String path) throws Exception {
        View root = screen.getWindow().getDecorView();
        // A fresh bitmap at the decor view's laid-out size, drawn the same way frame draws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. PNG is lossless, so the quality of 100
        // has no effect, and try-with-resources closes the file even if compress throws.
        try (FileOutputStream file = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }
}
