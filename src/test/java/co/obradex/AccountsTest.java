/*
 * Robolectric tests that drive the app from its launcher through each account job: logging in and
 * its errors, device verification, the gone-account and version answers, signing up and its
 * checks, password reset, logging out and being remembered. Each test seeds StandInServer, writes
 * the user's actions as semicolon-separated Start steps, and then checks the final screen, toasts,
 * field errors, and the server's accounts and mail.
 */
package co.obradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import co.obradex.repository.User.UserPreference;
import co.obradex.stub.StandInServer;
import co.obradex.view.activity.DataCenterSelectionActivity;
import co.obradex.view.activity.DeviceVerificationActivity;
import co.obradex.view.activity.ForgotPasswordActivity;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.activity.LoginActivity;
import co.obradex.view.activity.SignInActivity;
import co.obradex.view.activity.SignUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, each from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Ends with the password step left open, so a test appends the password and any further steps,
     * as in LOG_IN + "secret1; click btn_login".
     */
    private static final String LOG_IN = "click btn_log_in; type email alice@example.com; type emailPassword ";
    // The date goes first: the form checks its fields as each of the others changes.
    private static final String SIGN_UP = "click btn_sign_up; type choose_date %s; type firstName Bob; type lastName Stone; "
            + "type userName bobstone; type email bob@example.com";
    /**
     * Starts with "; " because it is appended straight after SIGN_UP; it runs from the continue
     * button through both password fields, submit and the closing OK.
     */
    private static final String PASSWORD = "; click btn_continue_dob; type password secret12; type confirmPassword secret12; click btn_submit; click okButton";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a reset Start and a fresh server, so the accounts and mail count
        // a test sees come only from its own calls.
        Start.reset();
        server = StandInServer.start();
        server.configureProgram();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Launches, runs for 3 s, then does each step in order: LOG_IN + "secret1; click btn_login"
     * gives four steps, with a 5 s run after each of the two clicks.
     */
    private Activity run(String steps) throws Exception {
        Activity screen = Start.follow(Start.launch(), 3000);
        for (String step : steps.split(";")) {
            screen = Start.step(screen, step.trim());
            // Typing starts nothing; every other step may start work the next one depends on.
            if (!step.trim().startsWith("type")) {
                screen = Start.follow(screen, 5000);
            }
        }
        return screen;
    }

    @Test
    public void logInReachesHome() throws Exception {
        server.addUser("alice", "alice@example.com", "secret1").credits(100);
        assertEquals(HomeActivity.class, run(LOG_IN + "secret1; click btn_login").getClass());
    }

    @Test
    public void logInErrors() throws Exception {
        server.addUser("alice", "alice@example.com", "secret1");
        // A wrong password leaves the user on the log-in screen with the unauthorized toast.
        Activity screen = run(LOG_IN + "wrong; click btn_login");
        assertEquals(LoginActivity.class, screen.getClass());
        assertEquals(screen.getString(R.string.error_http_unauthorized), ShadowToast.getTextOfLatestToast());

        // Log in stays disabled while a field is empty; an email of blanks passes it and is trimmed.
        screen = Start.follow(Start.step(screen, "type email  "), 1000);
        // The click then goes through, and the trimmed email fails the empty check on its field.
        screen = Start.follow(Start.step(screen, "click btn_login"), 1000);
        assertEquals(screen.getString(R.string.error_empty_email), ((TextView) Start.view(screen, "email")).getError().toString());
    }

    @Test
    public void newDeviceIsVerifiedThenSignsIn() throws Exception {
        // With verifyDevices set, the log-in stops on the device verification screen instead of
        // reaching Home.
        StandInServer.Account alice = server.addUser("alice", "alice@example.com", "secret1").verifyDevices(true);
        Activity screen = run(LOG_IN + "secret1; click btn_login");
        assertEquals(DeviceVerificationActivity.class, screen.getClass());

        screen = Start.follow(Start.step(screen, "click tv_resend_email"), 3000);
        assertEquals(screen.getString(R.string.str_email_sent_short), ShadowToast.getTextOfLatestToast());
        // There are two mails: the one the log-in caused and the resent one.
        assertEquals(2, server.mails().size());

        alice.confirmDevices();
        assertEquals(HomeActivity.class, Start.follow(Start.step(screen, "click btn_continue"), 5000).getClass());
    }

    @Test
    public void outdatedAppAndGoneAccountShowTheirDialogs() throws Exception {
        // A banned account gets the 410 text, and the log-in screen stays, so a second click can
        // retry from it.
        server.addUser("alice", "alice@example.com", "secret1").banned(true);
        Activity screen = run(LOG_IN + "secret1; click btn_login");
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.error_410)));

        // Raising the server's minimum version changes the answer to the same log-in to the 424
        // text.
        server.setMinimumVersion("0.0.64");
        screen = Start.follow(Start.step(screen, "click btn_login"), 3000);
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.error_424)));
    }

    @Test
    public void signUpSignsTheNewUserIn() throws Exception {
        Activity screen = run(String.format(SIGN_UP, "2/3/1990") + PASSWORD);
        // A new user has no data center yet; with the ping passed Home sends it to the choice.
        assertEquals(DataCenterSelectionActivity.class, screen.getClass());
        // The server now holds the account, and the app has stored its email.
        assertNotNull(server.user("bobstone"));
        assertEquals("bob@example.com", UserPreference.getInstance().getEmail());
    }

    @Test
    public void signUpErrors() throws Exception {
        server.addUser("bobstone", "someone@example.com", "secret1");
        // Stopping at the continue button is enough: the taken username comes back as an error on
        // its field.
        Activity screen = run(String.format(SIGN_UP, "2/3/1990") + "; click btn_continue_dob");
        assertEquals("Username is already taken", ((TextView) Start.view(screen, "userName")).getError().toString());

        // bobstone is taken, so another username is used; with the 2015 date the sign-up stays on
        // its screen and shows the sorry text.
        screen = run(String.format(SIGN_UP, "2/3/2015").replace("bobstone", "bobby") + PASSWORD);
        assertEquals(SignUpActivity.class, screen.getClass());
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.registration_sorry_text)));
    }

    @Test
    public void signUpContinuesOnlyWithValidFields() throws Exception {
        Activity screen = run(String.format(SIGN_UP, "2/3/1990"));
        // The full form enables continue; each loop pass relaunches, fills the form again and
        // retypes one field wrong, and the step itself serves as the failure message.
        assertTrue(Start.view(screen, "btn_continue_dob").isEnabled());

        for (String invalid : new String[] {"type userName bob", "type firstName B0b", "type email bob@"}) {
            screen = run(String.format(SIGN_UP, "2/3/1990") + "; " + invalid);
            assertFalse(invalid, Start.view(screen, "btn_continue_dob").isEnabled());
        }
    }

    @Test
    public void forgotPassword() throws Exception {
        server.addUser("alice", "alice@example.com", "secret1");
        // An unknown address stays on the reset screen with the error_email_found toast.
        Activity screen = run("click btn_log_in; click forgotPassword; type reset_email nobody@example.com; click submit_to_reset");
        assertEquals(ForgotPasswordActivity.class, screen.getClass());
        assertEquals(screen.getString(R.string.error_email_found), ShadowToast.getTextOfLatestToast());

        screen = Start.follow(Start.step(screen, "type reset_email alice@example.com"), 500);
        screen = Start.follow(Start.step(screen, "click submit_to_reset"), 3000);
        // A known address swaps the text of the row for the sent message, and the server records a
        // password_reset mail to it.
        assertEquals(screen.getString(R.string.str_email_sent), ((TextView) Start.view(screen, "forgotPassword_b")).getText().toString());
        assertTrue(server.mails().contains("password_reset alice@example.com"));
    }

    @Test
    public void logOutReturnsToTheLandingPage() throws Exception {
        server.addUser("alice", "alice@example.com", "secret1").credits(100);
        Activity home = run(LOG_IN + "secret1; click btn_login");

        // Logging out from the drawer reaches the sign-in screen and clears the stored password.
        assertEquals(SignInActivity.class, Start.follow(Start.step(home, "nav nav_menu_item_logout"), 5000).getClass());
        assertEquals("", UserPreference.getInstance().getPassword());
    }

    @Test
    public void rememberedUserSignsInAutomatically() throws Exception {
        server.addUser("alice", "alice@example.com", "secret1").credits(100);
        // Only this run clicks remember; the second launch happens in the same test with no reset
        // in between, and it goes straight to Home.
        run(LOG_IN + "secret1; click remember; click btn_login");

        assertEquals(HomeActivity.class, Start.follow(Start.launch(), 5000).getClass());
    }
}
