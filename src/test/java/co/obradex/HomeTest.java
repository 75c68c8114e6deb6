/*
 * Drives the Home flows end to end under Robolectric. Each test seeds an account on a fresh
 * StandInServer, launches the app, and feeds a semicolon-separated script through run. run hands
 * each step to Start.step, or to the local drawer and poll steps, and lets the main looper settle
 * between steps. Lifecycle callbacks registered in setUp keep the list of live activities, which
 * end uses to stop and destroy the screens the app has finished. homeState names the visible Home
 * fragment, and pollUntil moves the looper clock in ten-second jumps to trigger background
 * polling. The last tests set repository state directly to check the routing rules behind those
 * flows.
 */
package co.obradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.test.platform.app.InstrumentationRegistry;

import co.obradex.model.DesktopStatus;
import co.obradex.model.User;
import co.obradex.stub.StandInServer;
import co.obradex.view.activity.CongratulationsActivity;
import co.obradex.view.activity.DataCenterSelectionActivity;
import co.obradex.view.activity.GL2JNIActivity;
import co.obradex.view.activity.HardPingActivity;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.activity.OnBoardingActivity;
import co.obradex.view.activity.SignInActivity;
import co.obradex.view.dialog.PreparingExperienceDialog;
import co.obradex.view.fragment.home.HomeFragment;

import com.privonor.android.sdk.PaymentFormActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Home jobs, each from the launcher against the stand-in server, then the rules they rest on.
 * Besides Start's steps: {@code drawer} (the toolbar's menu button)
 * and {@code poll} (the program's clock moves on to the next background poll).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Opens the login form, types the credentials of the account added in setUp, and submits.
     * Tests append further steps after a "; " separator.
     */
    private static final String LOG_IN = "click btn_log_in; type email alice@example.com; type emailPassword secret1; click btn_login";

    /**
     * Started fresh in setUp and shut down in tearDown, so no account or setting carries over
     * between tests.
     */
    private StandInServer server;
    /**
     * The default account for every test. Its setters change the server's data, either before
     * LOG_IN or later, when a background poll picks them up.
     */
    private StandInServer.Account alice;
    /**
     * Activities created and not yet destroyed, in creation order. The callbacks below keep it
     * current, and end reads it.
     */
    private final List<Activity> created = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Start.reset();
        server = StandInServer.start();
        server.configureProgram();
        // These defaults (100 credits, a plan, tutorial watched, no desktop) make login land on
        // Home's ChooseAppLaunch. A test overrides them before running LOG_IN to reach the other
        // branches.
        alice = server.addUser("alice", "alice@example.com", "secret1").credits(100).plan("sub-gamer").watchedTutorial(true);
        // The callbacks are registered on the application, so activities started by Start.follow
        // are tracked too. Removing an activity on destroy keeps end from destroying it a second
        // time.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { created.remove(a); }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Activity run(String steps) throws Exception {
        // Cold start from the launcher with a 3000 follow limit, after which finished screens are
        // ended. The script then runs on whatever screen is in front.
        return run(end(Start.follow(Start.launch(), 3000)), steps);
    }

    private Activity run(Activity screen, String steps) throws Exception {
        // Each step is trimmed after splitting, so "a; b" and "a;b" behave the same. The returned
        // screen can be a different activity from the one passed in, for example SignInActivity
        // becoming HomeActivity after btn_login.
        for (String step : steps.split(";")) {
            screen = step(screen, step.trim());
            // Typing starts nothing; every other step may start work the next one depends on.
            if (!step.trim().startsWith("type")) {
                // A follow limit of 5000 gives the step's network round trip time to finish before
                // the next step looks at the screen.
                screen = end(Start.follow(screen, 5000));
            }
        }
        return screen;
    }

    private Activity step(Activity screen, String step) throws Exception {
        // words[0] is the verb. The remaining words are left for Start.step to read.
        String[] words = step.split(" ");
        switch (words[0]) {
            case "drawer": {
                ViewGroup toolbar = (ViewGroup) Start.view(screen, "main_toolbar");
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    // Clicks every ImageButton directly inside main_toolbar; the toolbar's
                    // navigation button is one of these. Start.settleDrawer runs before returning,
                    // so an immediate isDrawerOpen check sees the final state.
                    if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
                }
                Start.settleDrawer(screen);
                return screen;
            }
            case "poll":
                // Advances the main looper's clock by ten seconds and runs every delayed task that
                // falls due in that window. This is how a background poll fires without real
                // waiting.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                return screen;
            default:
                // Everything else, such as click, type, pick, nav, tab, wait and link, is Start's
                // own vocabulary.
                return Start.step(screen, step);
        }
    }

    /** Polls in the background until the screen shows the state, as the program's clock goes on. */
    private Activity pollUntil(Activity screen, Predicate<Activity> state) throws Exception {
        // At most six polls, which is sixty seconds of looper time. The screen is returned even if
        // the state never shows, so callers still assert afterwards. Each poll goes through run,
        // which also follows the screen and ends finished activities.
        for (int i = 0; i < 6 && !state.test(screen); i++) {
            screen = run(screen, "poll");
        }
        return screen;
    }

    private static Predicate<Activity> home(String state) {
        // Compares against homeState's short label; for example, home("Connect") matches when
        // ConnectFragmentLayout is the first visible layout.
        return screen -> homeState(screen).equals(state);
    }

    private static Predicate<Activity> text(int string) {
        // Takes a string resource id and resolves it against the screen, so the match is on the
        // displayed text rather than the id.
        return screen -> Start.texts(screen).contains(screen.getString(string));
    }

    /**
     * Lets the program run without starting the activity it asks for (the stream screen belongs to
     * another job), until it asks for one; returns that intent.
     */
    private Intent nextStartedActivity(boolean poll) throws Exception {
        // At most 200 rounds of 50 ms sleep, about ten seconds of wall time. peek does not consume
        // the recorded intent, so the loop can test it repeatedly; getNextStartedActivity then
        // takes it, or returns null if nothing was started. With poll set, every twentieth round
        // (ten times in all) jumps the clock ten seconds so scheduled polls can reach the state
        // that starts the activity.
        for (int i = 0; i < 200 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            if (poll && i % 20 == 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // The sleep gives background threads time to get their server replies. The idle that
            // follows runs whatever those threads posted to the main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Ends the activities the program has finished, as Android would once the next one is in front:
     * Start.follow leaves them alive, and their observers would keep acting. Not paused, as the
     * program counts pauses to know whether it is in front.
     */
    private Activity end(Activity front) {
        // Iterates over a copy because the destroy callback removes entries from created while the
        // loop runs.
        for (Activity activity : new ArrayList<>(created)) {
            if (activity != front && activity.isFinishing()) {
                // Stop before destroy, matching Android's order. Pause is skipped, as the method
                // comment explains.
                InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            }
        }
        // Runs the work that the stop and destroy callbacks posted before the caller inspects the
        // front screen.
        shadowOf(Looper.getMainLooper()).idle();
        return front;
    }

    private static boolean shown(Activity screen, String idName) {
        View view;
        try {
            view = Start.view(screen, idName);
        } catch (IllegalArgumentException e) {
            // An id name Start.view cannot resolve counts as not shown, so homeState can test
            // layouts that the current screen lacks.
            return false;
        }
        // Climbs the parents until one is not a View, which is the window root. Any ancestor that
        // is INVISIBLE or GONE hides the view, even when the view's own flag is VISIBLE.
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    private static String homeState(Activity screen) {
        // Checked in this order, and the first visible layout wins, so Bluetooth takes precedence
        // over Connect if both are visible.
        for (String layout : new String[] {"BluetoothFragmentLayout", "ConnectFragmentLayout", "ChooseAppLaunchFragmentLayout",
                "PowerPacksFragmentLayout", "LoadingStateFragmentLayout", "UpSellFragmentLayout"}) {
            // "ConnectFragmentLayout" becomes "Connect". When no listed layout is visible, the
            // result is the empty string.
            if (shown(screen, layout)) return layout.replace("FragmentLayout", "");
        }
        return "";
    }

    // ---------------------------------------------------------------- ping test and data center

    @Test
    public void userWithoutDataCenterPassesThePingAndPicksOne() throws Exception {
        // Without a data center, login goes through the ping test. With the server's default ping
        // setting it passes and leads on to selection.
        alice.dataCenter(null);
        Activity screen = run(LOG_IN);
        assertEquals(DataCenterSelectionActivity.class, screen.getClass());
        assertTrue(server.user("alice").lastSpeedTest().contains("\"completed\":1"));

        // Row 0 of the data-center list maps to NY on the server. Picking it returns to Home with
        // no desktop.
        screen = run(screen, "click tv_datacenter; pick 0; click tv_continue");
        assertEquals(HomeActivity.class, screen.getClass());
        assertEquals("NY", alice.dataCenter());
        assertEquals("ChooseAppLaunch", homeState(screen));
    }

    @Test
    public void hardPingReRunsUntilItPasses() throws Exception {
        alice.dataCenter(null);
        // setPassingPing(0) makes the ping test fail and hold on HardPingActivity. Raising it to
        // 150 lets the second rerun pass.
        server.setPassingPing(0);
        Activity screen = run(LOG_IN);
        assertEquals(HardPingActivity.class, screen.getClass());

        // The returned screen is not stored, so the next rerun clicks the same HardPingActivity
        // again.
        assertEquals(HardPingActivity.class, run(screen, "click tv_rerun_ping").getClass());
        server.setPassingPing(150);
        assertEquals(DataCenterSelectionActivity.class, run(screen, "click tv_rerun_ping").getClass());
    }

    @Test
    public void hardPingLogsOut() throws Exception {
        alice.dataCenter(null);
        server.setPassingPing(0);
        assertEquals(SignInActivity.class, run(LOG_IN + "; click tv_logout").getClass());
    }

    // ---------------------------------------------------------------- Home, start-up dialogs

    @Test
    public void tabsSwitchAndTheToolbarOpensTheDrawer() throws Exception {
        Activity screen = run(LOG_IN);
        HomeActivity home = (HomeActivity) screen;
        String[] titles = {"Community", "News", "SkyStore", "Home"};
        // i%4 runs 1, 2, 3, 0, so the loop ends back on Home. titles is indexed by i-1, which is
        // why "Home" comes last.
        for (int i = 1; i <= 4; i++) {
            run(screen, "tab " + i % 4);
            assertEquals(i % 4, ((ViewPager) Start.view(screen, "viewpager")).getCurrentItem());
            assertEquals(titles[i - 1], home.getToolbarTitle().toString());
        }

        run(screen, "drawer");
        assertTrue(home.getDrawer().isDrawerOpen(GravityCompat.START));
        // The drawer header shows the account's name and its 100 credits from setUp, along with
        // the Offline text.
        assertTrue(Start.texts(screen).containsAll(List.of("alice", "100", "Offline")));
    }

    @Test
    public void highPingIsWarnedOnHome() throws Exception {
        // The data center is already set here, so a failing ping only raises a warning on Home
        // instead of going to HardPingActivity.
        server.setPassingPing(0);
        Activity screen = run(LOG_IN);
        assertEquals(HomeActivity.class, screen.getClass());
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.title_high_ping_dialog)));
    }

    @Test
    public void termsAreAcceptedOnce() throws Exception {
        // An empty terms value makes login show the terms text.
        alice.terms("");
        Activity screen = run(LOG_IN);
        assertTrue(shown(screen, "terms_text"));
        screen = run(screen, "click okButton");
        assertEquals("20180531", alice.terms());

        // After logging out and back in, the accepted terms value stored on the server keeps the
        // text hidden.
        screen = run(screen, "nav nav_menu_item_logout; " + LOG_IN);
        assertEquals(HomeActivity.class, screen.getClass());
        assertFalse(shown(screen, "terms_text"));
    }

    @Test
    public void exitingTheTermsLogsOut() throws Exception {
        alice.terms("");
        // Cancelling leaves the server's terms value empty.
        assertEquals(SignInActivity.class, run(LOG_IN + "; click cancelButton").getClass());
        assertEquals("", alice.terms());
    }

    @Test
    public void referredUserIsRemindedAtSignIn() throws Exception {
        alice.referredBy(server.addUser("bob", "bob@example.com", "secret2"));
        Activity screen = run(LOG_IN);
        // The reminder body is formatted with the referrer's name and 300.
        assertTrue(Start.texts(screen).contains(String.format(screen.getString(R.string.alert_body_referral_reminder), "bob", 300)));
    }

    @Test
    public void logOutWhileOnStopsTheDesktop() throws Exception {
        // A running desktop makes logout ask first. Confirming stops the desktop before
        // SignInActivity shows.
        alice.desktop("On", 1);
        Activity screen = run(LOG_IN + "; drawer; nav nav_menu_item_logout");
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.alert_title_shut_down_skycmputer_if_on)));

        assertEquals(SignInActivity.class, run(screen, "click okButton").getClass());
        assertEquals("Stopping", alice.desktopState());
    }

    @Test
    public void changingTheDataCenterLogsInAgain() throws Exception {
        // Opens the SkyComputer page from the drawer, picks row 1 of rv_data_center through its
        // btn_select, switches, and confirms. The second OK, in the next call, triggers the
        // re-login.
        Activity screen = run(LOG_IN + "; drawer; nav nav_menu_item_skycomputer; click ll_change_datacenter; "
                + "pick rv_data_center 1 btn_select; click btn_switch_data_center; click okButton");
        screen = run(screen, "click okButton");
        // The preparing dialog appears during the re-login and has been dismissed by the time the
        // new data center name is on screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PreparingExperienceDialog);
        assertEquals("LA", alice.dataCenter());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Start.texts(screen).contains("Los Angeles"));
    }

    // ---------------------------------------------------------------- Home tab

    @Test
    public void choosingAnAppNeedsAConfirmedEmail() throws Exception {
        // With the email unconfirmed, picking an app shows the confirmation prompt. OK asks the
        // server to mail a confirmation. After the server marks the email confirmed, the same pick
        // opens PowerPacks.
        alice.emailConfirmed(false);
        Activity screen = run(LOG_IN + "; pick buyGamesList 0");
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.title_email_confirm)));
        run(screen, "click okButton");
        assertTrue(server.mails().contains("email_confirmation alice@example.com"));

        alice.emailConfirmed(true);
        assertEquals("PowerPacks", homeState(run(screen, "pick buyGamesList 0")));
    }

    @Test
    public void zeroCreditsLeadToTheSkyStore() throws Exception {
        alice.credits(0);
        Activity screen = run(LOG_IN + "; pick buyGamesList 1");
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.title_zero_skycredits_dialog)));
        run(screen, "click okButton");
        // Item 3 is SkyStore, matching the titles order in the tab test.
        assertEquals(3, ((ViewPager) Start.view(screen, "viewpager")).getCurrentItem());
    }

    @Test
    public void eliteIsOfferedOnlyWhenAllowed() throws Exception {
        alice.canUseElite(true);
        Activity screen = run(LOG_IN + "; pick buyGamesList 0");
        // With Elite allowed the list has three packages, one more than the two a default account
        // sees in the next test.
        assertEquals(3, ((RecyclerView) Start.view(screen, "packagesRecyclerView")).getAdapter().getItemCount());
        assertTrue(Start.texts(screen).contains("4 GB GPU VRAM"));
    }

    @Test
    public void startedSkyComputerLoadsThenConnectsThenTurnsOffAndIsDeleted() throws Exception {
        // An enabled Bluetooth adapter is what puts the Bluetooth warning between loading and
        // Connect.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity screen = run(LOG_IN + "; pick buyGamesList 3; pick packagesRecyclerView 1 cardviewPackages");
        assertEquals(2, ((RecyclerView) Start.view(screen, "packagesRecyclerView")).getAdapter().getItemCount());
        screen = run(screen, "click btn_launch");
        assertEquals("LoadingState", homeState(screen));
        assertEquals("Starting", alice.desktopState());

        // Bluetooth is on: a warning comes before the SkyComputer can be connected.
        screen = pollUntil(screen, home("Bluetooth"));
        assertEquals("Bluetooth", homeState(screen));
        screen = run(screen, "click continue_anyway");
        assertEquals("Connect", homeState(screen));

        screen = run(screen, "click tv_turn_off");
        assertEquals("LoadingState", homeState(screen));
        screen = pollUntil(screen, home("ChooseAppLaunch"));
        assertEquals("ChooseAppLaunch", homeState(screen));
        assertEquals("Off", alice.desktopState());

        screen = run(screen, "drawer; nav nav_menu_item_skycomputer; click ll_delete_sky_computer; click okButton");
        assertEquals(screen.getString(R.string.computer_deleted), ShadowToast.getTextOfLatestToast());
        // Two polls give the server's deletion time to finish, after which the account has no
        // desktop state.
        run(screen, "poll; poll");
        assertNull(alice.desktopState());
    }

    @Test
    public void startWithoutBluetoothConnectsStraightAway() throws Exception {
        Activity screen = run(LOG_IN + "; pick buyGamesList 0; pick packagesRecyclerView 0 cardviewPackages");
        // The click is performed directly rather than through run. This keeps Start.follow from
        // moving into the stream screen, so nextStartedActivity can capture its intent instead.
        Start.view(screen, "btn_launch").performClick();
        Intent stream = nextStartedActivity(true);
        assertEquals(GL2JNIActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals("On", alice.desktopState());
    }

    @Test
    public void fullServersAreReportedWhenAStartFails() throws Exception {
        // With full servers the start fails. Polling continues until the failure title appears,
        // and Home falls back to ChooseAppLaunch.
        server.setServersFull(true);
        Activity screen = run(LOG_IN + "; pick buyGamesList 0; pick packagesRecyclerView 0 cardviewPackages; click btn_launch");
        screen = pollUntil(screen, text(R.string.title_failed_error));
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.computer_text_failed)));
        assertEquals("ChooseAppLaunch", homeState(screen));
    }

    @Test
    public void upsellOffersPlansAndRestartsTheTrial() throws Exception {
        // No plan plus a restartable trial sends Home to UpSell.
        alice.plan(null).canRestartTrial(true);
        Activity screen = run(LOG_IN);
        assertEquals("UpSell", homeState(screen));
        assertTrue(Start.texts(screen).containsAll(List.of("Beginner", "$4.99", "prestige+", "$49.99")));

        // Clicked directly so the payment form's intent is only recorded, not launched.
        Start.view(screen, "layout_popular_opt_1").performClick();
        Intent payment = nextStartedActivity(false);
        assertEquals(PaymentFormActivity.class.getName(), payment.getComponent().getClassName());

        screen = run(screen, "click tv_restart_trial");
        assertEquals("LoadingState", homeState(screen));
        assertEquals(60, alice.trialMinutes());
        assertEquals("Starting", alice.desktopState());
    }

    // ---------------------------------------------------------------- trial and onboarding

    @Test
    public void trialIsStarted() throws Exception {
        // No plan, no credits, trial minutes available and not yet gaming: this combination routes
        // login to CongratulationsActivity.
        alice.plan(null).credits(0).trial(60).startGaming(false);
        Activity screen = run(LOG_IN);
        assertEquals(CongratulationsActivity.class, screen.getClass());

        screen = run(screen, "click tv_start_trial");
        assertTrue(alice.startGaming());
        assertTrue(shown(screen, "LoadingLayout"));
        assertEquals(GL2JNIActivity.class.getName(), nextStartedActivity(true).getComponent().getClassName());
    }

    @Test
    public void trialIsSkipped() throws Exception {
        alice.plan(null).credits(0).trial(60).startGaming(false);
        // After skipping and confirming, the trial minutes drop to zero but the same screen
        // remains until the start button is clicked.
        Activity screen = run(LOG_IN + "; click tv_skip_trial; click okButton");
        assertEquals(0, alice.trialMinutes());
        // Past the trial, the same screen goes on to Home once the user starts gaming.
        assertEquals(CongratulationsActivity.class, screen.getClass());
        assertFalse(shown(screen, "tv_skip_trial"));
        screen = run(screen, "click tv_start_trial");
        assertEquals(HomeActivity.class, screen.getClass());
        assertEquals("UpSell", homeState(screen));
    }

    @Test
    public void trialServersFull() throws Exception {
        server.setServersFull(true);
        alice.plan(null).credits(0).trial(60).startGaming(false);
        Activity screen = run(LOG_IN + "; click tv_start_trial");
        screen = pollUntil(screen, text(R.string.trial_full_servers));
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.trial_full_servers)));
        // OK on the full-servers message leads back, after more polls, to the layout offering the
        // trial start.
        screen = pollUntil(run(screen, "click okButton"), s -> shown(s, "StartDemoLayout"));
        assertTrue(shown(screen, "StartDemoLayout"));
    }

    @Test
    public void tutorialIsShownOnTheFirstStartAndFinishes() throws Exception {
        alice.watchedTutorial(false);
        Activity screen = run(LOG_IN + "; pick buyGamesList 0; pick packagesRecyclerView 0 cardviewPackages; click btn_launch");
        assertEquals(OnBoardingActivity.class, screen.getClass());
        // Pages 1 to 5 are reached with tv_next. On the last page the button reads Finish and the
        // skip button is hidden. The sixth click ends the tutorial.
        for (int page = 1; page < 6; page++) {
            run(screen, "click tv_next");
            assertEquals(page, ((ViewPager) Start.view(screen, "pager")).getCurrentItem());
        }
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.Finish)));
        assertFalse(shown(screen, "tv_skip"));

        screen = run(screen, "click tv_next");
        assertTrue(alice.watchedTutorial());
        assertEquals(HomeActivity.class, screen.getClass());
        assertEquals("LoadingState", homeState(screen));
        screen = pollUntil(screen, home("Connect"));
        assertEquals("Connect", homeState(screen));
    }

    @Test
    public void tutorialIsSkipped() throws Exception {
        alice.watchedTutorial(false);
        Activity screen = run(LOG_IN + "; pick buyGamesList 0; pick packagesRecyclerView 0 cardviewPackages; click btn_launch; click tv_skip");
        assertTrue(alice.watchedTutorial());
        assertEquals(HomeActivity.class, screen.getClass());
    }

    // ---------------------------------------------------------------- background polling

    @Test
    public void homeFollowsChangesMadeOnTheServer() throws Exception {
        // Opening the drawer first puts the credit count on screen. Server-side changes made
        // afterwards reach it only through background polls.
        Activity screen = run(LOG_IN + "; drawer");
        alice.credits(250);
        screen = pollUntil(screen, s -> Start.texts(s).contains("250"));
        assertTrue(Start.texts(screen).contains("250"));

        alice.desktop("On", 2);
        // The desktop is turned on only on the server; polling is what brings Home to Connect.
        screen = pollUntil(screen, home("Connect"));
        assertEquals("Connect", homeState(screen));
        Start.view(screen, "btn_connect_skycomputer").performClick();
        assertEquals(GL2JNIActivity.class.getName(), nextStartedActivity(false).getComponent().getClassName());
    }

    // ---------------------------------------------------------------- rules

    private static void status(DesktopStatus status) {
        // Sets the status directly in the app's repository, bypassing the server, and idles so
        // that observers have updated the views before the caller checks.
        ObraDex.getSkyComputerComponent().skyComputerRepository().setDesktopStatus(status);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static User user() {
        // The in-memory User the app holds. Tests write its public fields to reach routing cases
        // without a server round trip.
        return ObraDex.getUserComponent().userRepository().getUser();
    }

    @Test
    public void homeTabShowsTheScreenOfTheDesktopStatus() throws Exception {
        Activity screen = run(LOG_IN);
        // A user without a desktop chooses an app: nothing is loading.
        assertEquals("ChooseAppLaunch", homeState(screen));
        assertFalse(shown(screen, "statusText"));

        // statuses and states are parallel arrays. The status name is the assertion message, so a
        // failure shows which status went wrong.
        DesktopStatus[] statuses = {DesktopStatus.ON, DesktopStatus.STARTING, DesktopStatus.OFF, DesktopStatus.STOPPING,
                DesktopStatus.FAIL, DesktopStatus.DELETING, DesktopStatus.EMPTY, DesktopStatus.CREATING, DesktopStatus.NONE};
        String[] states = {"Connect", "LoadingState", "ChooseAppLaunch", "LoadingState", "ChooseAppLaunch", "LoadingState",
                "ChooseAppLaunch", "LoadingState", "ChooseAppLaunch"};
        for (int i = 0; i < statuses.length; i++) {
            status(statuses[i]);
            assertEquals(statuses[i].name(), states[i], homeState(screen));
            if (statuses[i] == DesktopStatus.STOPPING) {
                assertTrue(Start.texts(screen).contains(screen.getString(R.string.computer_is) + " Stopping..."));
            }
        }

        // Free, trial and no plans get the upsell instead.
        user().plan = null;
        status(DesktopStatus.OFF);
        assertEquals("UpSell", homeState(screen));
    }

    @Test
    public void aPendingStartConnectsWhenOnOrReportsFullServers() throws Exception {
        Activity screen = run(LOG_IN);
        HomeFragment home = ((HomeActivity) screen).getHomeFragment();
        // Setting the flag acts as if a start had been requested. STARTING followed by OFF then
        // reads as a failed start: the failure dialog shows and the flag clears.
        home.mWaitStartSkyComputer = true;
        status(DesktopStatus.STARTING);
        status(DesktopStatus.OFF);
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.title_failed_error)));
        assertFalse(home.mWaitStartSkyComputer);

        home.mWaitStartSkyComputer = true;
        // With the flag set again, ON starts the stream screen; the intent is only recorded.
        status(DesktopStatus.ON);
        assertEquals(GL2JNIActivity.class.getName(), nextStartedActivity(false).getComponent().getClassName());
    }

    @Test
    public void homeRoutesTrialAndNotYetGamingUsersToCongratulations() throws Exception {
        Activity screen = run(LOG_IN);
        user().trial = true;
        // Each time, a fresh HomeActivity is started and a "wait 100" step lets its routing run. A
        // trial user, a user not yet gaming and a missing data center code each redirect
        // elsewhere.
        assertEquals(CongratulationsActivity.class, run(Start.start(new Intent(screen, HomeActivity.class)), "wait 100").getClass());
        user().trial = false;
        user().startGaming = false;
        assertEquals(CongratulationsActivity.class, run(Start.start(new Intent(screen, HomeActivity.class)), "wait 100").getClass());
        user().startGaming = true;
        assertEquals(HomeActivity.class, run(Start.start(new Intent(screen, HomeActivity.class)), "wait 100").getClass());
        user().dataCenterCode = null;
        assertEquals(DataCenterSelectionActivity.class, run(Start.start(new Intent(screen, HomeActivity.class)), "wait 100").getClass());
    }

    @Test
    public void trialStartsOnlyWithTrialCreditsLeft() throws Exception {
        alice.plan(null).credits(0).trial(60).startGaming(false);
        Activity screen = run(LOG_IN);
        // With no trial credits left, tapping start sends no start_desktop request and the
        // trial-start layout stays on screen.
        user().trialSkyCredits = 0;
        screen = run(screen, "click tv_start_trial");
        assertFalse(server.requests().contains("POST /client/start_desktop.json"));
        assertTrue(shown(screen, "StartDemoLayout"));
    }
}
