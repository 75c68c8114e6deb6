/*
 * Robolectric tests of the screens reached from Home's drawer and tabs: the profile with its
 * password and email changes, the SkyComputer screen with its timeout, stream settings, gamepad
 * and data center rows, About and Help, the news feed and the community page. setUp gives every
 * test a fresh server holding alice, with credits and a sub-gamer plan, plus a temporary engine
 * log whose path goes into a system property. Each test logs alice in through run, drives the
 * screens with Start steps, and uses until wherever an answer from the server must arrive first.
 */
package co.obradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;

import co.obradex.repository.User.Settings;
import co.obradex.stub.StandInServer;
import co.obradex.view.activity.GL2JNIActivity;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.dialog.EmailVerifiedDialog;
import co.obradex.view.fragment.utils.ChangeEmailFragment;
import co.obradex.view.fragment.utils.CustomizeButtonsFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The drawer's screens (Profile, SkyComputer, About, Help) and the News and Community tabs, each
 * from the launcher against the stand-in server, then the error paths they handle.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private static final String LOG_IN = "click btn_log_in; type email alice@example.com; type emailPassword secret1; click btn_login";

    private StandInServer server;
    private StandInServer.Account alice;
    /**
     * A temporary file for the engine's log; the streaming test reads the "set Video." lines from
     * it.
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
        engineLog.delete();
        server.shutdown();
    }

    /** Alice logs in from the launcher and, once Home is up, does the steps. */
    private Activity run(String steps) throws Exception {
        // The log-in starts after 1 s on the launcher; the Home check goes through until, since
        // Home appears only after the server answers.
        Activity screen = run(Start.follow(Start.launch(), 1000), LOG_IN);
        return run(until(screen, s -> s instanceof HomeActivity), steps);
    }

    /**
     * Unlike the launching run, this continues from a given screen and runs the program for only
     * 700 ms after each step that isn't typing.
     */
    private static Activity run(Activity screen, String steps) throws Exception {
        for (String step : steps.split(";")) {
            screen = Start.step(screen, step.trim());
            // Typing starts nothing; every other step may start work the next one depends on.
            screen = step.trim().startsWith("type") ? screen : Start.follow(screen, 700);
        }
        return screen;
    }

    /** Lets the program run until the screen is in the state (the server's answer has come). */
    private static Activity until(Activity screen, Predicate<Activity> state) throws Exception {
        // At most 40 waits of 250 ms, 10 s in all; the screen is returned whether or not the state
        // came, so the test's own assert reports the timeout.
        for (int i = 0; i < 40 && !state.test(screen); i++) {
            screen = Start.follow(screen, 250);
        }
        return screen;
    }

    private static boolean shows(Activity screen, String... texts) {
        // True only when every given text is on the screen at the same time.
        return Start.texts(screen).containsAll(List.of(texts));
    }

    private static boolean shown(Activity screen, String idName) {
        // Walks from the view up through its parents; any one of them that isn't VISIBLE hides it.
        for (View view = Start.view(screen, idName); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    /** The activity the program asked Android to start last (a browser, for a VIEW intent). */
    private static Intent started() {
        // Robolectric's getNextStartedActivity takes the intent off its queue, so each call sees
        // the next start, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Settings settings() {
        // The app's stored stream settings, read fresh from the user repository on each call.
        return ObraDex.getUserComponent().userRepository().getSettings();
    }

    // ---------------------------------------------------------------- Profile

    @Test
    public void profileShowsTheUser() throws Exception {
        // The name and the prestige plan are set on the server before the log-in, so the profile
        // loads them.
        alice.name("Alice", "Smith").plan("sub-prestige");
        Activity screen = run("nav nav_menu_item_profile");
        assertTrue(shows(screen, "Hello, alice", "Alice Smith", "alice@example.com", screen.getString(R.string.tv_change_password)));
        assertTrue(shown(screen, "iv_vip_club_badge"));
        // prestige+ is the founders' club
        assertEquals(R.drawable.ic_founders_club_medium,
                shadowOf(((ImageView) Start.view(screen, "iv_vip_club_badge")).getDrawable()).getCreatedFromResId());
        // a confirmed email has nothing to confirm
        assertFalse(Start.view(screen, "tv_email").isEnabled());
    }

    @Test
    public void passwordIsChangedUnderItsRules() throws Exception {
        // The fields are typed but not submitted; "secret" has no number, so submit stays off.
        Activity screen = run("nav nav_menu_item_profile; click tv_change_password; type current_password secret1; "
                + "type new_password secret; type new_password_confirm secret");
        // six characters and a number
        assertFalse(Start.view(screen, "btn_submit").isEnabled());
        screen = run(screen, "type new_password secret2; type new_password_confirm secret2");
        assertTrue(Start.view(screen, "btn_submit").isEnabled());

        // A wrong current password is refused with a toast, and the server keeps the old password.
        screen = run(screen, "type current_password wrong1; click btn_submit");
        assertEquals(screen.getString(R.string.error_password_current), ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", alice.password());

        // Waits for the success toast, then checks the server and that the profile is back on
        // screen.
        screen = until(run(screen, "type current_password secret1; click btn_submit"), s -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret2", alice.password());
        assertTrue(shows(screen, "alice@example.com", screen.getString(R.string.tv_change_password)));
    }

    @Test
    public void unconfirmedEmailIsChangedThenConfirmed() throws Exception {
        alice.emailConfirmed(false);
        // True while the profile container holds the email change form.
        Predicate<Activity> changingEmail = s -> ((HomeActivity) s).getSupportFragmentManager().findFragmentById(R.id.profile_container) instanceof ChangeEmailFragment;
        Activity screen = until(run("nav nav_menu_item_profile; click tv_email"), changingEmail);
        assertTrue(changingEmail.test(screen));

        // Waits for the form to close, which happens after the server answers.
        screen = until(run(screen, "type new_email alice@example.org; type repeat_email alice@example.org; "
                + "type current_password secret1; click btn_submit"), changingEmail.negate());
        // The server holds the new address and has a confirmation mail sent to it.
        assertEquals("alice@example.org", alice.email());
        assertTrue(server.mails().contains("email_confirmation alice@example.org"));
        assertTrue(shows(screen, "alice@example.org"));

        // once the link in the mail is followed, the row confirms it
        alice.emailConfirmed(true);
        // Clicking the row again now shows EmailVerifiedDialog, and the row turns off.
        screen = until(run(screen, "click tv_email"), s -> ShadowDialog.getLatestDialog() instanceof EmailVerifiedDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof EmailVerifiedDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(Start.view(screen, "tv_email").isEnabled());
    }

    // ---------------------------------------------------------------- SkyComputer

    @Test
    public void skyComputerShowsItsDetailsAndKeepsItsTimeout() throws Exception {
        Activity screen = run("nav nav_menu_item_skycomputer");
        assertTrue(shows(screen, "New York", "256GB", "1 ms", screen.getString(R.string.timeout_none)));

        // The choice of ten minutes is awaited in the app's repository before going back.
        screen = until(run(screen, "click ll_sky_computer_timeout; click rb_timeout_ten"),
                s -> ObraDex.getSkyComputerComponent().skyComputerRepository().getTimeout() == 10);
        screen = run(screen, "back");
        // After back, the server holds 10 and the row shows it.
        assertEquals(10, alice.timeout());
        assertTrue(shows(screen, "10min."));
        // kept: the screen shows it when opened again
        assertTrue(shows(run(screen, "nav nav_menu_item_profile; nav nav_menu_item_skycomputer"), "10min."));
    }

    @Test
    public void streamSettingsAreKeptAndAppliedByTheNextStream() throws Exception {
        alice.desktop("On", 1);
        // with the desktop on, the screen is in settings mode, with the way back to the stream
        Activity screen = run("nav nav_menu_item_skycomputer; click autoKeyboard_switch; click ll_stream_quality; "
                + "click rb_custom; click screen_switch; click frameRate_switch");
        ((SeekBar) Start.view(screen, "manual_bit_rate")).setProgress(4);
        // Each switch and choice is stored at once: auto keyboard off, custom quality at 1080p,
        // and bar position 4 as 5 << 20, which is 5,242,880.
        assertFalse(settings().getAutoShowKeyboard());
        assertEquals(Settings.Resoultion.RESOLUTION_1080P, settings().getResolution());
        assertEquals(5 << 20, settings().getVideoBitrate());
        // The frame rate is read back instead of fixed, so the log check matches whatever the
        // switch set.
        int fps = settings().getFps();

        // Reopening the screen shows custom quality; btn_go_back then returns to the stream, which
        // is awaited until its loading layout hides.
        screen = run(screen, "nav nav_menu_item_skycomputer");
        assertTrue(shows(screen, screen.getString(R.string.settings_custom)));
        screen = until(run(screen, "click btn_go_back"), s -> s instanceof GL2JNIActivity && !shown(s, "loading_layout"));
        assertEquals(GL2JNIActivity.class, screen.getClass());
        // Only the engine's "set Video." lines count, and the full list serves as the failure
        // message.
        List<String> log = Files.readAllLines(engineLog.toPath()).stream().filter(l -> l.startsWith("set Video.")).collect(Collectors.toList());
        assertTrue(log.toString(), log.containsAll(List.of("set Video.ScaleResolution 1920x1080", "set Video.Framerate " + fps,
                "set Video.Bitrate " + (5 << 20), "set Video.StreamPreset 0")));

        // the desktop asks for a keyboard (a text field has the focus): it stays hidden
        ((GL2JNIActivity) screen).getJavaAndroidAppInstance().jniHandleEvent(1000);
        // Runs the work the event posted to the main looper before the keyboard is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The keyboard stays hidden because the auto keyboard switch was turned off above.
        assertFalse(shadowOf((InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void autoStreamQualityStaysOn() throws Exception {
        run("nav nav_menu_item_skycomputer; click ll_stream_quality; click rb_auto");
        // Choosing auto quality turns the auto mode on in the settings.
        assertTrue(settings().isAutoQualityModeEnable());
    }

    @Test
    public void aGamepadOpensTheControllerMap() throws Exception {
        // The gamepad step comes first, so the screen opens already showing the pad as connected.
        Activity screen = run("gamepad Xbox 360 Controller; nav nav_menu_item_skycomputer");
        assertTrue(shows(screen, screen.getString(R.string.Connected)));
        screen = run(screen, "click ll_setup_controller");
        // The setup row opens the controller map in the side container.
        assertTrue(((HomeActivity) screen).getSupportFragmentManager().findFragmentById(R.id.side_skycomputer_container)
                instanceof CustomizeButtonsFragment);
    }

    @Test
    public void dataCenterChangeIsOfferedOnlyToSubscribersWithTheDesktopOff() throws Exception {
        // sub-gamer from setUp is a subscription, and with the desktop off the change row shows.
        alice.desktop("Off", 1);
        Activity screen = run("nav nav_menu_item_skycomputer");
        assertTrue(shown(screen, "ll_change_datacenter"));
        // a desktop that starts can't move
        alice.desktop("Starting", 1);
        // The screen picks up the desktop's new state only after time passes, so the clock moves
        // 10 s and the program then runs for 1.5 s.
        screen = Start.follow(Start.elapse(screen, 10000), 1500);
        assertFalse(shown(screen, "ll_change_datacenter"));
    }

    @Test
    public void dataCenterChangeIsNotOfferedToOneTimePlans() throws Exception {
        // An otp- plan hides the row even with the desktop off.
        alice.plan("otp-gamer").desktop("Off", 1);
        Activity screen = run("nav nav_menu_item_skycomputer");
        assertFalse(shown(screen, "ll_change_datacenter"));
    }

    // ---------------------------------------------------------------- About and Help

    @Test
    public void aboutShowsTheVersionAndDocumentsAndHelpOpensItsPage() throws Exception {
        Activity screen = run("nav nav_menu_item_version");
        // About shows the version text; its two rows open the terms and, after back, the privacy
        // policy.
        assertTrue(shows(screen, screen.getString(R.string.beta_vN)));
        screen = run(screen, "click constraintLayout3");
        assertTrue(shows(screen, screen.getString(R.string.str_obradex_terms_of_service)));
        assertTrue(Start.texts(screen).stream().anyMatch(t -> t.contains("terms conditions shown by the app")));
        screen = run(screen, "back; click constraintLayout4");
        assertTrue(shows(screen, screen.getString(R.string.str_obradex_privacy_policy)));

        // Help starts no screen of the app: it asks Android to view its page, and started reads
        // that request.
        Start.step(screen, "nav nav_menu_item_help");
        Intent help = started();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://help.example/", help.getDataString());
    }

    // ---------------------------------------------------------------- News and Community

    @Test
    public void newsListsTheFeedAndOpensAPost() throws Exception {
        // Waits until the feed list has an adapter, then expects the server's three posts.
        Activity screen = until(run("tab 2"), s -> ((RecyclerView) Start.view(s, "newsFeedList")).getAdapter() != null);
        assertEquals(3, ((RecyclerView) Start.view(screen, "newsFeedList")).getAdapter().getItemCount());
        assertTrue(shows(screen, "A new data center in Los Angeles", "Gamepad presets for more pads"));

        // Clicking a card opens its post in the browser, under the server's auth address.
        Start.step(screen, "click cardviewNewsFeed");
        Intent post = started();
        assertEquals(Intent.ACTION_VIEW, post.getAction());
        assertEquals(server.authUrl() + "blog/los-angeles/", post.getDataString());
    }

    @Test
    public void communityLoadsItsPageAndGoesBackWithinIt() throws Exception {
        Activity screen = run("tab 1");
        WebView page = (WebView) Start.view(screen, "communityView");
        assertEquals("https://community.example/", shadowOf(page).getLastLoadedUrl());
        // a link on the page opens in the same view, and back returns to the page (Robolectric's
        // WebView keeps no history: the pages are entered as a WebView does)
        shadowOf(page).pushEntryToHistory("https://community.example/");
        shadowOf(page).pushEntryToHistory("https://community.example/t/welcome");
        // Back goes to the previous page inside the view and leaves the user on Home.
        screen = run(screen, "back");
        assertEquals("https://community.example/", page.getUrl());
        assertEquals(HomeActivity.class, screen.getClass());
    }
}
