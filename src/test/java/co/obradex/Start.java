package co.obradex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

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
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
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

    @Test
    public void start() throws Exception {
        reset();
        StandInServer server = StandInServer.start();
        server.configureProgram();
        for (String user : System.getProperty("users", "").split(",")) {
            if (!user.trim().isEmpty()) {
                addUser(server, user.trim());
            }
        }
        Activity screen = follow(launch(), 10000);
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("> " + step.trim());
                screen = follow(step(screen, step.trim()), 10000);
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        shot(screen, "target/screen.png");
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Adds a user to the stand-in server from {@code NAME:EMAIL:PASSWORD[:SETTER=VALUE...]}, each
     * setter one of the server's {@code Account} setters, e.g. {@code credits=100} or
     * {@code dataCenter=null}.
     */
    static void addUser(StandInServer server, String spec) throws Exception {
        String[] parts = spec.split(":");
        StandInServer.Account account = server.addUser(parts[0], parts[1], parts[2]);
        for (int i = 3; i < parts.length; i++) {
            String[] setting = parts[i].split("=", 2);
            for (Method setter : StandInServer.Account.class.getMethods()) {
                if (setter.getName().equals(setting[0]) && setter.getParameterCount() == 1) {
                    Class<?> type = setter.getParameterTypes()[0];
                    String value = setting[1];
                    setter.invoke(account, "null".equals(value) ? null
                            : type == long.class ? (Object) Long.parseLong(value)
                            : type == int.class ? (Object) Integer.parseInt(value)
                            : type == boolean.class ? (Object) Boolean.parseBoolean(value) : value);
                }
            }
        }
    }

    /**
     * Forgets the program's preference singletons, which would otherwise keep an earlier test's
     * application and its preferences: each test is a new start of the program.
     */
    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {UserPreference.class, Settings.class, SkyNetworkPreferences.class, ObraDexPreferences.class}) {
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Starts the activity that answers the manifest's MAIN/LAUNCHER intent. */
    public static Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        return start(intent);
    }

    /**
     * Lets the main looper and the program's background work run until no activity is started for
     * a while, starting each activity the program asks for; returns the one in front.
     */
    public static Activity follow(Activity front, long millis) throws Exception {
        long quietUntil = System.currentTimeMillis() + Math.min(millis, 1500);
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < Math.min(end, quietUntil)) {
            shadowOf(Looper.getMainLooper()).idle();
            giveSurface(front);
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                front = start(next);
                quietUntil = System.currentTimeMillis() + Math.min(millis, 1500);
            } else if (front.isFinishing() && stack().size() > 1) {
                front = back();
                quietUntil = System.currentTimeMillis() + Math.min(millis, 1500);
            } else {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return front;
    }

    /**
     * Does one step as a user would: {@code click ID}, {@code type ID TEXT}, {@code nav ITEM} (a
     * drawer item), {@code pick ID N} (the Nth item of a list, from 0), {@code back} or
     * {@code wait MILLIS}; ID is a view id name, looked up on the screen and in shown dialogs.
     */
    public static Activity step(Activity screen, String step) throws Exception {
        String[] words = step.split(" ", 3);
        switch (words[0]) {
            case "click":
                view(screen, words[1]).performClick();
                break;
            case "type":
                ((TextView) view(screen, words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "nav":
                NavigationView navigation = (NavigationView) view(screen, "nav_view");
                navigation.getMenu().performIdentifierAction(
                        screen.getResources().getIdentifier(words[1], "id", screen.getPackageName()), 0);
                break;
            case "pick":
                pick(view(screen, words[1]), Integer.parseInt(words[2]));
                break;
            case "back":
                screen.onBackPressed();
                break;
            case "wait":
                return follow(screen, Long.parseLong(words[1]));
            default:
                throw new IllegalArgumentException("Unknown step: " + step);
        }
        return screen;
    }

    /** Taps the item at a position of a list (a RecyclerView or an AdapterView). */
    static void pick(View list, int position) {
        if (list instanceof AdapterView) {
            AdapterView<?> items = (AdapterView<?>) list;
            items.performItemClick(items.getChildAt(position - items.getFirstVisiblePosition()), position, items.getItemIdAtPosition(position));
        } else {
            ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    /** The shown view with the given id name, in the latest shown dialog first, then the screen. */
    public static View view(Activity screen, String idName) {
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View found = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (found != null) {
                return found;
            }
        }
        View found = screen.findViewById(id);
        if (found == null) {
            throw new IllegalArgumentException("No view " + idName + " on " + screen.getClass().getSimpleName());
        }
        return found;
    }

    /**
     * Starts an activity on top of the one in front, with the callbacks Android gives both: the
     * one in front is paused, the new one created, started and resumed, then the old one is
     * stopped, and destroyed if it has finished.
     */
    static Activity start(Intent intent) throws Exception {
        addVideoDecoder();
        List<ActivityController<? extends Activity>> stack = stack();
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
                stack.remove(previous);
            }
        }
        stack.add(controller);
        return controller.get();
    }

    /** The finished activity in front goes; the one below it comes back. */
    static Activity back() {
        List<ActivityController<? extends Activity>> stack = stack();
        stack.remove(stack.size() - 1).pause().stop().destroy();
        return stack.get(stack.size() - 1).restart().start().resume().get();
    }

    /** This test's started activities that are not destroyed, the one in front last. */
    private static List<ActivityController<? extends Activity>> stack() {
        if (stackOf != RuntimeEnvironment.getApplication()) {
            stackOf = RuntimeEnvironment.getApplication();
            stack.clear();
        }
        return stack;
    }

    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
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
        decoderAddedFor = RuntimeEnvironment.getApplication();
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(AVC_DECODER).setIsSoftwareOnly(true)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build()).build());
        ShadowMediaCodec.addDecoder(AVC_DECODER, new ShadowMediaCodec.CodecConfig(2 << 20, 2 << 20, (in, out) -> out.put(in)));
    }

    private static final String AVC_DECODER = "c2.android.avc.decoder";
    private static Object decoderAddedFor;
    private static final Set<View> surfaced = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Hands the stream's render view (id frv) a surface once it is on screen, as the window
     * system would; Robolectric gives SurfaceView and TextureView none.
     */
    static void giveSurface(Activity screen) {
        View view = screen.findViewById(screen.getResources().getIdentifier("frv", "id", screen.getPackageName()));
        if (view == null || !surfaced.add(view)) {
            return;
        }
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            Surface surface = new Surface(new SurfaceTexture(false));
            SurfaceHolder withSurface = new ShadowSurfaceView.FakeSurfaceHolder() {
                @Override
                public Surface getSurface() {
                    return surface;
                }
            };
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(withSurface);
            }
        } else if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null) {
            ((TextureView) view).getSurfaceTextureListener()
                    .onSurfaceTextureAvailable(new SurfaceTexture(false), view.getWidth(), view.getHeight());
        }
    }

    /** The texts of the visible text views on the screen and in the latest dialog. */
    public static List<String> texts(Activity screen) {
        List<String> out = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }
}
