/*
 * Checks the app's deep links under Robolectric. link delivers a URI through Start.open as a cold
 * start. signedIn first logs in through the launcher with remember ticked, then delivers the link
 * from Home with a "link" step. setUp points the obradex.engine.log system property at a fresh
 * temp file, and engine reads back the lines found there by prefix, so a test can count the
 * connect commands a link produced. The account starts with a running desktop, so stream links
 * have one to reach.
 */
package co.obradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import co.obradex.activities.LinkActivity;
import co.obradex.stub.StandInServer;
import co.obradex.view.activity.AdminActivity;
import co.obradex.view.activity.GL2JNIActivity;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.activity.LoginActivity;
import co.obradex.view.activity.SignInActivity;
import co.obradex.view.activity.SignUpActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The deep links, each delivered as Android delivers a tapped link (the manifest's VIEW activity
 * for its URI), for nobody signed in and for a user the program signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    /**
     * The same as HomeTest's login script, except that remember is ticked before submitting.
     */
    private static final String LOG_IN = "click btn_log_in; type email alice@example.com; type emailPassword secret1; click remember; click btn_login";

    private StandInServer server;
    private StandInServer.Account alice;
    private File engineLog;

    @Before
    public void setUp() throws Exception {
        Start.reset();
        server = StandInServer.start();
        server.configureProgram();
        // desktop("On", 1) gives stream links a running desktop to connect to.
        alice = server.addUser("alice", "alice@example.com", "secret1").credits(100).plan("sub-gamer").watchedTutorial(true).desktop("On", 1);
        // A new temp file for every test. Its path is passed through the system property, which
        // tearDown clears before deleting the file, so later tests do not inherit it.
        engineLog = File.createTempFile("engine", ".log");
        System.setProperty("obradex.engine.log", engineLog.getPath());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("obradex.engine.log");
        engineLog.delete();
        server.shutdown();
    }

    private static Activity link(String uri) throws Exception {
        // Start.open delivers the URI as a tapped link would arrive, and the result is followed
        // for up to 3000.
        return Start.follow(Start.open(uri), 3000);
    }

    /** Alice logs in from the launcher (remembered), as the program does; then the link is tapped. */
    private static Activity signedIn(String uri) throws Exception {
        Activity screen = Start.follow(Start.launch(), 3000);
        for (String step : LOG_IN.split(";")) {
            // Every step, typing included, is followed for up to 10000, longer than link's limit,
            // so each login round trip finishes. The assertion below makes sure the link is tapped
            // from Home and not from a screen left behind by a failed login.
            screen = Start.follow(Start.step(screen, step.trim()), 10000);
        }
        assertEquals(HomeActivity.class, screen.getClass());
        return Start.follow(Start.step(screen, "link " + uri), 3000);
    }

    private List<String> engine(String prefix) throws Exception {
        // Reads the whole file on each call. Tests count the matches, so a connect command that
        // was issued twice would fail the size check.
        return Files.readAllLines(engineLog.toPath()).stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void connectStreamsToTheLinksDesktop() throws Exception {
        Activity screen = signedIn("obradex://connect?ip=127.0.0.1&port=5000&token=linktoken");
        assertEquals(GL2JNIActivity.class, screen.getClass());
        assertEquals(1, engine("connect ip=127.0.0.1 port=5000 token=linktoken").size());
    }

    @Test
    public void connectSignedOutStreamsWithoutAnAccount() throws Exception {
        Activity screen = link("obradex://connect?ip=127.0.0.1&port=5000&token=linktoken");
        assertEquals(GL2JNIActivity.class, screen.getClass());
        assertEquals(1, engine("connect ip=127.0.0.1 port=5000 token=linktoken").size());
    }

    @Test
    public void connectWithoutTokenShowsFailed() throws Exception {
        Activity screen = link("obradex://connect?ip=127.0.0.1");
        assertEquals(LinkActivity.class, screen.getClass());
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.title_force_connect_failed)));
    }

    @Test
    public void streamSignedOutAsksToSignIn() throws Exception {
        assertEquals(SignInActivity.class, link("obradex://stream").getClass());
    }

    @Test
    public void streamSignedInStreamsTheUsersDesktop() throws Exception {
        Activity screen = signedIn("obradex://stream");
        assertEquals(GL2JNIActivity.class, screen.getClass());
        // The prefix stops after the port, so any token the server hands out for the desktop
        // matches.
        assertEquals(1, engine("connect ip=127.0.0.1 port=5000 ").size());
    }

    @Test
    public void loginAndSignupOpenThatPage() throws Exception {
        assertEquals(LoginActivity.class, link("obradex://login").getClass());
        assertEquals(SignUpActivity.class, link("obradex://signup").getClass());
    }

    @Test
    public void homeTabLinkOpensThatTabForTheSignedInUser() throws Exception {
        Activity screen = signedIn("http://obradex.example/?loc=news");
        assertEquals(HomeActivity.class, screen.getClass());
        // loc=news selects tab 2, the News tab in Home's tab order.
        assertEquals(2, ((TabLayout) Start.view(screen, "tabs")).getSelectedTabPosition());
    }

    @Test
    public void homeLinkSignedOutAsksToSignIn() throws Exception {
        assertEquals(SignInActivity.class, link("obradex://skystore").getClass());
    }

    /** The older version's requests go over its bus and handles to the servers the program uses. */
    @Test
    public void olderUsersRequestReachesTheAuthServer() throws Exception {
        // Index 0 records success and index 1 records failure. An array is used so the anonymous
        // callback can write to it.
        boolean[] answered = new boolean[2];
        Activity screen = Start.follow(Start.launch(), 3000);
        ObraDex.getInstance().getUser_2().forgotPassword("alice@example.com", new co.obradex.interfaces.UICallback() {
            public void success() { answered[0] = true; }
            public void fail() { answered[1] = true; }
        });
        // At most 40 follows of 100 each, stopping as soon as either callback has run.
        for (int i = 0; i < 40 && !answered[0] && !answered[1]; i++) {
            Start.follow(screen, 100);
        }
        assertTrue(answered[0]);
        // Exactly one mail, the password reset, shows the request reached the server just once.
        assertEquals(List.of("password_reset alice@example.com"), server.mails());
    }

    @Test
    public void adminOpensTheServerSwitch() throws Exception {
        assertEquals(AdminActivity.class, link("obradex://admin").getClass());
    }
}
