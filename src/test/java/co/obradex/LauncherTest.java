/*
 * Launches the app with nothing remembered, after Start.reset, and follows it for up to 3000. The
 * test checks that it settles on SignInActivity, with the app_version label and the log-in and
 * sign-up button texts.
 */
package co.obradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import co.obradex.view.activity.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void nobodyRememberedEndsOnTheLandingPage() throws Exception {
        Start.reset();
        Activity screen = Start.follow(Start.launch(), 3000);

        assertEquals(SignInActivity.class, screen.getClass());
        assertTrue(((TextView) screen.findViewById(R.id.app_version)).getText().toString().contains("0.0.63"));
        assertEquals("Log in", ((TextView) screen.findViewById(R.id.btn_log_in)).getText().toString());
        assertEquals("Sign up", ((TextView) screen.findViewById(R.id.btn_sign_up)).getText().toString());
    }
}
