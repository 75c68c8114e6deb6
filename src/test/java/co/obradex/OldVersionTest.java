package co.obradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import co.obradex.stub.StandInServer;
import co.obradex.view.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The oldest version's screens (com.obradex): each opens when started directly for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class OldVersionTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Start.reset();
        server = StandInServer.start();
        server.configureProgram();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void eachOldScreenOpens() throws Exception {
        server.addUser("alice", "alice@example.com", "secret1").credits(100);
        Activity screen = Start.follow(Start.launch(), 3000);
        for (String step : "click btn_log_in; type email alice@example.com; type emailPassword secret1; click btn_login".split(";")) {
            screen = Start.step(screen, step.trim());
            if (!step.trim().startsWith("type")) {
                screen = Start.follow(screen, 5000);
            }
        }
        // Sign-in passes through several screens; Home is the end.
        for (int i = 0; i < 3 && !(screen instanceof HomeActivity); i++) {
            screen = Start.follow(screen, 5000);
        }
        assertEquals(HomeActivity.class, screen.getClass());

        // A screen's background work that throws would end the app on a device.
        final List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        for (Class<?> type : new Class<?>[] {com.obradex.AppIntroActivity.class, com.obradex.CloudDesktopChooserActivity.class, com.obradex.CloudDesktopChooserActivityNew.class,
                com.obradex.Instructions.class, com.obradex.LoginActivity.class, com.obradex.LoginSignUpBaseActivity.class,
                com.obradex.MainActivity.class, com.obradex.MyAccountActivity.class, com.obradex.RegistrationActivity.class, com.obradex.SocialLoginWebviewActivity.class}) {
            Activity old = Start.start(new Intent(RuntimeEnvironment.getApplication(), type));
            Start.follow(old, 500);
            assertEquals(type, old.getClass());
            assertFalse(type.getName(), old.isDestroyed());
        }
        Thread.setDefaultUncaughtExceptionHandler(before);
        // The client chooser's client-info call fails on this server, which must not crash it.
        assertEquals("[]", crashes.toString());

        // The newer chooser's third tile opens the phone settings, whose switches toggle.
        Activity chooser = Start.start(new Intent(RuntimeEnvironment.getApplication(), com.obradex.CloudDesktopChooserActivityNew.class));
        Start.follow(chooser, 1000);
        ViewPager tiles = (ViewPager) Start.view(chooser, "viewpager");
        tiles.setCurrentItem(2, false);
        Start.follow(chooser, 300);
        tiles.findViewWithTag(2).performClick();
        Start.follow(chooser, 500);
        Start.step(chooser, "click switch_immersive_mode");
        assertTrue(((CompoundButton) Start.view(chooser, "switch_immersive_mode")).isChecked());
        // Leaving the chooser stops its polling, which would otherwise run on into later tests.
        chooser.finish();
        Start.follow(chooser, 300);
    }
}
