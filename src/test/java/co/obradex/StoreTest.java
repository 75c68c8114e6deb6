package co.obradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import co.obradex.stub.StandInServer;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.activity.LoginActivity;
import co.obradex.view.activity.ReferralActivity;
import co.obradex.view.dialog.PreparingExperienceDialog;
import co.obradex.view.dialog.PurchasedSkyCreditsDialog;
import co.obradex.view.fragment.store.SkyStoreFragment;

import com.privonor.android.sdk.PrivonorSDK;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The store jobs from the launcher against the stand-in server: the SkyStore tab and its payment
 * form, the Payment method and Referral drawer screens, and the acknowledgement of polled tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Step script that signs in from the launcher. The tests prefix it to their own steps with ";
     * " so that run() splits both into one sequence.
     */
    private static final String LOG_IN = "click btn_log_in; type email alice@example.com; type emailPassword secret1; click btn_login";

    /**
     * A new server is started for every test, so requests() holds only calls made during that
     * test.
     */
    private StandInServer server;
    /**
     * Seeded with 100 credits in setUp. Credit assertions below are offsets from that amount, for
     * example 100 + 700 = 800 after a paid plan.
     */
    private StandInServer.Account alice;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts so that no screen or state left by an earlier test carries
        // into this one.
        Start.reset();
        server = StandInServer.start();
        server.configureProgram();
        // The account starts with a beginner plan and a watched tutorial. Tests then change fields
        // such as plan, desktop or referrer before logging in, because the program reads them at
        // sign-in.
        alice = server.addUser("alice", "alice@example.com", "secret1").credits(100).plan("otp-beginner").watchedTutorial(true);
    }

    @After
    public void tearDown() throws Exception {
        // The SDK flag is static. Without this reset, a test that set a paid answer would make the
        // next test's payment forms answer paid too.
        PrivonorSDK.setAnswerPaidForTesting(false);
        server.shutdown();
    }

    private Activity run(String steps) throws Exception {
        // Starts from the launcher's first settled screen, so every script begins with the log-in
        // steps.
        return run(Start.follow(Start.launch(), 3000), steps);
    }

    private Activity run(Activity screen, String steps) throws Exception {
        // Each step is trimmed after the split, so spaces around ';' in the scripts don't matter.
        for (String step : steps.split(";")) {
            step = step.trim();
            screen = Start.step(screen, step);
            // Typing changes only a field on the current screen, so it gets no follow. Every other
            // step can open another screen or start a request, and is followed up to 5000 before
            // the next step.
            if (!step.startsWith("type")) {
                screen = Start.follow(screen, 5000);
            }
            // A busy machine may take longer than a quiet spell to sign in.
            for (int i = 0; i < 3 && step.equals("click btn_login") && screen instanceof LoginActivity; i++) {
                // Runs only after the login click and only while still on LoginActivity, so at
                // most three extra follows are added. Any other step leaves the loop immediately.
                screen = Start.follow(screen, 5000);
            }
        }
        return screen;
    }

    private static Intent viewIntent() {
        // Robolectric's getNextStartedActivity removes the intent it returns, so two calls in a
        // row yield two different launched intents.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // ---------------------------------------------------------------- SkyStore

    @Test
    public void storeListsBothKindsOfPlansAndOpensTheHelpLinks() throws Exception {
        // Tab 3 is the store page of the ViewPager. Later tests check the same index after a
        // purchase or a plan change.
        Activity screen = run(LOG_IN + "; tab 3");
        RecyclerView plans = (RecyclerView) Start.view(screen, "monthlyRecyclerView");
        assertEquals(5, plans.getAdapter().getItemCount());
        assertTrue(Start.texts(screen).containsAll(List.of("Beginner", "$4.99", "Pro", "$19.99", "$24.99")));

        Start.view(screen, "tv_what_is_vip_gamer_club").performClick();
        // The first help link opens the VIP club address. The second is a ClickableSpan inside the
        // label's Spanned text and has to be clicked through its span, not through the view.
        assertEquals(SkyStoreFragment.VIP_GAMER_CLUB, viewIntent().getDataString());
        TextView label = (TextView) Start.view(screen, "tv_label_based_on_gamer");
        ((Spanned) label.getText()).getSpans(0, label.length(), ClickableSpan.class)[0].onClick(label);
        Intent gamerPower = viewIntent();
        assertEquals(Intent.ACTION_VIEW, gamerPower.getAction());
        assertEquals(SkyStoreFragment.GAMER_POWER, gamerPower.getDataString());
    }

    @Test
    public void aPlanIsPaidOnlyWhenThePaymentFormSaysSo() throws Exception {
        // Picks the second item (index 1) while the test flag still answers unpaid, as reset in
        // tearDown.
        Activity screen = run(LOG_IN + "; tab 3; pick monthlyRecyclerView 1");
        // The form answered unpaid: the program leaves the purchase as it is.
        assertEquals(HomeActivity.class, screen.getClass());
        // The purchase is created on the server even though the form is not paid. What separates
        // the paid path is the dialog and the successful_payment refresh below.
        assertTrue(server.requests().contains("POST /core/api/v1/one_time_purchases.json"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PurchasedSkyCreditsDialog);
        assertFalse(server.requests().contains("GET /core/api/v1/successful_payment"));

        PrivonorSDK.setAnswerPaidForTesting(true);
        // Continues on the same screen, so requests() still holds the unpaid attempt. The refresh
        // request is absent only because of the unpaid run before it.
        screen = run(screen, "pick monthlyRecyclerView 1");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PurchasedSkyCreditsDialog);
        assertTrue(Start.texts(screen).contains("You purchased 700 credits"));
        // 100 seeded credits plus the 700 in the dialog text gives 800.
        assertEquals(800, alice.credits());
        assertTrue(server.requests().contains("GET /core/api/v1/peak_time"));
        // After a purchase the pager is back on the store tab, index 3.
        assertEquals(3, ((ViewPager) Start.view(screen, "viewpager")).getCurrentItem());
        // The purchases were refreshed: the same plans are listed, once each.
        assertTrue(server.requests().contains("GET /core/api/v1/successful_payment"));
        // Still 5 items after the refresh, as in the first test, so a refresh must not append the
        // plans a second time.
        assertEquals(5, ((RecyclerView) Start.view(screen, "monthlyRecyclerView")).getAdapter().getItemCount());
    }

    @Test
    public void aReferredUsersFirstPaymentEarnsTheBonusAndTellsTheServer() throws Exception {
        // bob must exist on the server before alice can name him as referrer.
        alice.referredBy(server.addUser("bob", "bob@example.com", "secret2"));
        PrivonorSDK.setAnswerPaidForTesting(true);
        // okButton dismisses a dialog shown after this account's log-in before the store tab is
        // reached. Index 3 is the plan that sets "sub-gamer".
        Activity screen = run(LOG_IN + "; click okButton; tab 3; pick monthlyRecyclerView 3");
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.alert_title_referee_success)));
        assertTrue(server.requests().contains("POST /core/api/v1/referral_notice_event"));
        assertEquals("sub-gamer", alice.plan());
    }

    @Test
    public void subscribingWhileTheSkyComputerIsOnUpgradesThePlan() throws Exception {
        // With the desktop on, the same pick as in the referral test shows the upgrade alert
        // instead of the plain purchase dialog.
        alice.desktop("On", 1);
        PrivonorSDK.setAnswerPaidForTesting(true);
        Activity screen = run(LOG_IN + "; tab 3; pick monthlyRecyclerView 3");
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.alert_title_plan_upgraded)));
        assertEquals("sub-gamer", alice.plan());
    }

    // ---------------------------------------------------------------- Payment method

    @Test
    public void paymentMethodShowsPlanCreditsAndBillingHistoryAndChangesPlan() throws Exception {
        // Bills are added oldest first. The history check below expects them the other way round.
        alice.bill("2024-01-05", "Gamer - 700 SkyCredits", "9.99 USD").bill("2024-03-01", "Pro - 1500 SkyCredits", "19.99 USD");
        Activity screen = run(LOG_IN + "; nav nav_menu_item_payment_method");
        // "100" is the seeded credit balance and "Beginner" the name of the seeded otp-beginner
        // plan.
        assertTrue(Start.texts(screen).containsAll(List.of("Beginner", "100", screen.getString(R.string.tv_billing_history))));

        screen = run(screen, "click tv_billing_history");
        // The billing history opens inside HomeActivity and replaces the toolbar title, not a new
        // activity.
        assertEquals(screen.getString(R.string.title_billing_history), ((HomeActivity) screen).getToolbarTitle());
        // Newest first, each description split into its product and credits, each amount into value and currency.
        assertTrue(Start.texts(screen).toString(), String.join(" ", Start.texts(screen)).contains("Pro 1500 USD 19.99 2024-03-01 Gamer 700 USD 9.99 2024-01-05"));

        // "back" returns from the history to the payment method screen. Changing the plan then
        // lands on the store tab, index 3.
        screen = run(screen, "back; click tv_change_sky_credit_plan");
        assertEquals(3, ((ViewPager) Start.view(screen, "viewpager")).getCurrentItem());
    }

    @Test
    public void promoCodeIsRedeemedAndGivesInstantAccess() throws Exception {
        // No plan and no access, so redeeming the code is what grants entry and the second Submit
        // opens the preparing dialog.
        alice.plan(null).skyComputerAccess(false);
        Activity screen = run(LOG_IN + "; nav nav_menu_item_payment_method; click tv_promo_code; "
                + "type promo_code_value welcome100; click Submit");
        // The redeemed code adds 100 to the 100 seeded credits, giving 200.
        assertTrue(String.join(" ", Start.texts(screen)).contains(screen.getString(R.string.promo_code_instant_credits) + " 100"));
        assertEquals(200, alice.credits());

        screen = run(screen, "click Submit");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PreparingExperienceDialog);
        // Exactly two sign-ins in total: the log-in, and one more before the preparing dialog
        // appears.
        assertEquals(2, server.requests().stream().filter(r -> r.endsWith("sign_in.json")).count());
    }

    @Test
    public void promoCodeErrors() throws Exception {
        // Submit with the code field left empty.
        Activity screen = run(LOG_IN + "; nav nav_menu_item_payment_method; click tv_promo_code; click Submit");
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.error_promo_code)));
        // An empty code is rejected on the device, before any redemption request is sent.
        assertFalse(server.requests().contains("POST /core/api/v1/promotion_redemptions"));

        // An unknown code does reach the server. The message shown is the server's, and the
        // balance stays at the seeded 100.
        screen = run(screen, "type promo_code_value NOPE; click Submit");
        assertTrue(Start.texts(screen).contains("Code not found"));
        assertEquals(100, alice.credits());
    }

    // ---------------------------------------------------------------- Referral

    @Test
    public void referralShowsTheCodeAndCopiesIt() throws Exception {
        // The referral menu item opens its own activity, not a page inside HomeActivity.
        Activity screen = run(LOG_IN + "; nav nav_menu_item_referral");
        assertEquals(ReferralActivity.class, screen.getClass());
        assertTrue(Start.texts(screen).containsAll(List.of(alice.referralCode(), "Get 60 free minutes")));

        // Only the side effects are checked, so the screen this returns is not kept.
        run(screen, "click tv_copy");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(alice.referralCode(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- background polling

    @Test
    public void polledChangesAreAcknowledged() throws Exception {
        Activity screen = run(LOG_IN);
        // Changing the credits server-side leaves a task pending for the account. The loop below
        // runs until the program has acknowledged it.
        alice.credits(250);
        // Up to six polls of 10 s each. The loop stops early once the task is no longer pending,
        // so a quick acknowledgement doesn't cost 60 s.
        for (int i = 0; i < 6 && alice.taskPending(); i++) {
            // The program's clock moves on to its next background poll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Gives the screen time to settle after the clock jump before taskPending is checked
            // again.
            screen = Start.follow(screen, 2000);
        }
        assertFalse(alice.taskPending());
        assertTrue(server.requests().contains("POST /core/api/v1/successful_task"));
    }
}
