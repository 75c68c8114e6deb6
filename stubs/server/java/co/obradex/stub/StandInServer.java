/*
 * Stand-in for the service's HTTP servers (auth, core, stack and stats), for tests and the start
 * runner. One MockWebServer answers all four over HTTPS on a free localhost port, keeps its users,
 * desktops and purchases in memory and answers each endpoint the program calls from the request it
 * gets. Its certificate (stubs/server/localhost.p12) is the test JVM's trust store (pom.xml,
 * surefire argLine), so the program's own OkHttp client trusts it.
 */
package co.obradex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import co.obradex.utils.SkyNetworkPreferences;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Answers every request from state held in this object, with no real service behind it: the
 * catalog, feed posts and power packs are fixed, and accounts, tokens and desktops live only as
 * long as this process. dispatch sends each request by its path to core, stack, the feed, gamepad
 * stats or auth, and all of them run under the one lock that Account's setters also take. A change
 * to what the program shows marks a pending get_user task, which get_tasks hands out and
 * successful_task clears. A desktop moves on by get_desktop polls rather than by elapsed time: a
 * start, stop or delete shows its new state on one poll and its result on the next. Credits or
 * trial minutes are charged only on polls, in whole minutes.
 */
public class StandInServer {

    // The same file is the test JVM's trust store, so the server reads it from there when set.
    static final String KEYSTORE = System.getProperty("javax.net.ssl.trustStore", "stubs/server/localhost.p12");
    static final String KEYSTORE_PASSWORD = "stand-in";
    static final String TERMS = "20180531";
    // Every data center's speed test address: the native ping stand-in connects there.
    static final String SPEEDTEST_IP = "127.0.0.1";
    static final long PASSING_PING_MS = 150;

    private static final Gson GSON = new Gson();
    // Held, as the logging framework keeps loggers only weakly: MockWebServer logs every request.
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final List<Map<String, Object>> dataCenters = new ArrayList<>();
    private final List<Map<String, Object>> oneTimePackages = new ArrayList<>();
    private final List<Map<String, Object>> subscriptionPackages = new ArrayList<>();
    private final Map<String, Long> promoCodes = new HashMap<>();
    private final List<Map<String, Object>> posts = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> mails = new ArrayList<>();
    private final List<String> gamepadStats = new ArrayList<>();
    private String minimumVersion = "0.0.0";
    private long passingPing = PASSING_PING_MS;
    private boolean serversFull = false;
    private boolean peakDiscount = false;
    private String desktopIp = "127.0.0.1";
    private int desktopPort = 5000;
    private int nextId = 1;

    public static StandInServer start() throws IOException {
        LOG.setLevel(Level.WARNING);
        StandInServer stub = new StandInServer();
        stub.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return stub.dispatch(request);
            }
        });
        stub.server.useHttps(handshake().sslSocketFactory(), false);
        stub.server.start(InetAddress.getByName("localhost"), 0);
        stub.catalog();
        return stub;
    }

    private static HandshakeCertificates handshake() throws IOException {
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, KEYSTORE_PASSWORD.toCharArray());
            X509Certificate cert = (X509Certificate) store.getCertificate("localhost");
            PrivateKey key = (PrivateKey) store.getKey("localhost", KEYSTORE_PASSWORD.toCharArray());
            return new HandshakeCertificates.Builder()
                    .heldCertificate(new HeldCertificate(new KeyPair(cert.getPublicKey(), key), cert)).build();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void catalog() {
        String domain = "localhost:" + server.getPort();
        dataCenters.add(map("code", "NY", "name", "New York", "tier", 1, "sky_stack_domain", domain,
                "sky_core_domain", domain, "country", "US", "speedtest_ip", SPEEDTEST_IP));
        dataCenters.add(map("code", "LA", "name", "Los Angeles", "tier", 1, "sky_stack_domain", domain,
                "sky_core_domain", domain, "country", "US", "speedtest_ip", SPEEDTEST_IP));
        // Description and amount are split by the billing screen: "<name> - <credits> SkyCredits", "<cost> USD".
        oneTimePackages.add(plan(1, "otp-beginner", "OneTimePurchase", "Beginner", 4.99f, 3.99f, 300, 5, 0));
        oneTimePackages.add(plan(2, "otp-gamer", "OneTimePurchase", "Gamer", 9.99f, 7.99f, 700, 11, 0));
        oneTimePackages.add(plan(3, "otp-pro", "OneTimePurchase", "Pro", 19.99f, 15.99f, 1500, 25, 0));
        subscriptionPackages.add(plan(11, "sub-gamer", "Subscription", "Gamer", 24.99f, 24.99f, 1800, 30, 256));
        subscriptionPackages.add(plan(12, "sub-prestige", "Subscription", "prestige+", 49.99f, 49.99f, 4000, 66, 512));
        subscriptionPackages.get(0).put("provider_id", "gamer_monthly");
        subscriptionPackages.get(1).put("provider_id", "prestige_monthly");
        promoCodes.put("WELCOME100", 100L);
        // The blog's newest posts, which the News tab reads as an RSS feed.
        String blog = authUrl() + "blog/";
        posts.add(map("title", "A new data center in Los Angeles", "link", blog + "los-angeles/"));
        posts.add(map("title", "Gamepad presets for more pads", "link", blog + "gamepad-presets/"));
        posts.add(map("title", "Stream at 1080p and 60 fps", "link", blog + "1080p-60fps/"));
    }

    private static Map<String, Object> plan(int id, String uuid, String planName, String name, float cost,
                                            float discounted, long credits, long hours, long storage) {
        return map("id", id, "package_uuid", uuid, "plan_name", planName, "internal_name", name, "cost", cost,
                "discounted_cost", discounted, "credits", credits, "conversion_rate", cost / credits,
                "hours", hours, "storage", storage);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** AUTH base: paths "api/v1/..." and "...". */
    public String authUrl() {
        return "https://localhost:" + server.getPort() + "/";
    }

    /** CORE base, ending in /api/v1/ like the program's constant. */
    public String coreUrl() {
        return authUrl() + "core/api/v1/";
    }

    /** STACK base as the program stores it after sign-in ("https://" + sky_stack_domain + "/client"). */
    public String stackUrl() {
        return authUrl() + "client";
    }

    public String statUrl() {
        return authUrl() + "stat/";
    }

    /** The blog's RSS feed. */
    public String feedUrl() {
        return authUrl() + "feed/";
    }

    /** Points the program's network settings here; call before any repository is first used. */
    public void configureProgram() {
        SkyNetworkPreferences preferences = SkyNetworkPreferences.getInstance();
        preferences.setAuthBaseUrl(authUrl());
        preferences.setSkyCoreBaseUrl(coreUrl());
        preferences.setStatBaseUrl(statUrl());
        preferences.setNewsFeedUrl(feedUrl());
    }

    /**
     * An existing, confirmed user on the first data center, out of trial, with terms accepted,
     * no credits and no plan; change it with the Account's setters.
     */
    public synchronized Account addUser(String username, String email, String password) {
        Account account = new Account(username, email, password);
        account.dataCenter = (String) dataCenters.get(0).get("code");
        account.trial = false;
        account.startGaming = true;
        account.emailConfirmed = true;
        account.terms = TERMS;
        accounts.add(account);
        return account;
    }

    /** The user with this username or email, or null. */
    public synchronized Account user(String name) {
        for (Account account : accounts) {
            if (account.username.equalsIgnoreCase(name) || account.email.equalsIgnoreCase(name)) return account;
        }
        return null;
    }

    /** Sign-in and desktop state answer 424 to app versions below this one (e.g. "0.0.64"). */
    public synchronized void setMinimumVersion(String version) {
        minimumVersion = version;
    }

    /** A speed test passes when its fastest data center answered within this many ms; 0 fails every test. */
    public synchronized void setPassingPing(long millis) {
        passingPing = millis;
    }

    /** With no free machine a started desktop goes Starting, then Stopping and Off, and never On. */
    public synchronized void setServersFull(boolean full) {
        serversFull = full;
    }

    public synchronized void setPeakDiscount(boolean discount) {
        peakDiscount = discount;
    }

    /** Where a desktop that is on streams from. */
    public synchronized void setDesktopAddress(String ip, int port) {
        desktopIp = ip;
        desktopPort = port;
    }

    public synchronized void addPromoCode(String code, long credits) {
        promoCodes.put(code.toUpperCase(), credits);
    }

    /** "METHOD /path" of every request, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Mails the service sent: "kind address", e.g. "password_reset bob@example.com". */
    public synchronized List<String> mails() {
        return new ArrayList<>(mails);
    }

    public synchronized List<String> gamepadStats() {
        return new ArrayList<>(gamepadStats);
    }

    private synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        requests.add(request.getMethod() + " " + path);
        JsonObject body = body(request);
        if (path.startsWith("/core/api/v1/")) return core(path.substring(13), url, body);
        if (path.startsWith("/client/")) return stack(path.substring(8), url, body);
        if (path.equals("/feed/")) return feed();
        if (path.equals("/stat/gamepad_stats")) {
            gamepadStats.add(str(body, "key") + " " + str(body, "json"));
            return ok();
        }
        return auth(path.substring(1), body);
    }

    // An RSS 2.0 document of the blog's posts, each published a day before the one above it.
    private MockResponse feed() {
        StringBuilder items = new StringBuilder();
        ZonedDateTime date = ZonedDateTime.now();
        for (Map<String, Object> post : posts) {
            items.append("<item><title>").append(post.get("title")).append("</title><link>").append(post.get("link"))
                    .append("</link><pubDate>").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(date))
                    .append("</pubDate><description>").append(post.get("title")).append("</description></item>");
            date = date.minusDays(1);
        }
        return new MockResponse().setHeader("Content-Type", "application/rss+xml; charset=UTF-8")
                .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Blog</title><link>"
                        + authUrl() + "blog/</link>" + items + "</channel></rss>");
    }

    private MockResponse auth(String path, JsonObject body) {
        switch (path) {
            case "api/v1/datacenters.json":
                return json(200, dataCenters);
            case "api/v1/speed_tests/valid":
                return ok("passing", passing(str(body, "speed_test"), passingPing));
            case "api/v1/check_valid.json": {
                boolean userTaken = user(str(body, "username")) != null, emailTaken = user(str(body, "email")) != null;
                if (!userTaken && !emailTaken) return ok();
                return json(400, map("status", "error", "message", userTaken ? "Username is already taken" : "Email is already taken",
                        "errors", map("username", userTaken ? "Username is already taken" : null,
                                "email", emailTaken ? "Email is already taken" : null)));
            }
            case "api/v1/sign_up.json":
                return signUp(body);
            case "api/v1/sign_in.json":
                return signIn(body);
            case "resend_password_reset.json":
            case "users/confirmation.json":
            case "api/v1/resend_device_confirmation": {
                Account account = user(str(body, "email"));
                // An unknown address answers 401, which the forgot-password screen reports as such.
                if (account == null) return error(401, "No account with this email");
                if (path.startsWith("api")) account.pendingDevices.add(str(body, "device_uuid"));
                mails.add((path.startsWith("api") ? "device_confirmation " : path.startsWith("users")
                        ? "email_confirmation " : "password_reset ") + account.email);
                return ok("message", "Email sent");
            }
        }
        Account account = tokens.get(str(body, path.endsWith("set_user_terms") ? "token" : "access_token"));
        if (account == null) return error(401, "Invalid access token");
        switch (path) {
            case "api/v1/user_confirmed.json":
                return account.emailConfirmed ? ok() : error(403, "Email is not confirmed");
            case "change_password.json":
                if (!account.password.equals(str(body, "old_password"))) return error(400, "Current password is incorrect");
                if (!str(body, "new_password").equals(str(body, "password_confirmation")))
                    return error(400, "Passwords do not match");
                account.password = str(body, "new_password");
                return ok("message", "Password changed");
            case "api/v1/update_email.json": {
                if (!account.password.equals(str(body, "password"))) return error(400, "Password is incorrect");
                Account other = user(str(body, "email"));
                if (other != null && other != account) return error(400, "Email is already taken");
                account.email = str(body, "email");
                account.emailConfirmed = false;
                mails.add("email_confirmation " + account.email);
                return ok("message", "Email changed");
            }
            case "api/v1/sky_admin/set_user_terms":
                account.terms = str(body, "terms");
                return ok();
            case "api/v1/set_initial_datacenter.json":
            case "api/v1/reset_datacenter_info.json": {
                Map<String, Object> dc = dataCenter(str(body, path.contains("initial") ? "datacenter" : "code"));
                if (dc == null) return error(404, "Unknown data center");
                if (path.contains("initial") && account.dataCenter != null) return error(400, "Data center already chosen");
                if (account.desktop != null && !account.desktop.state.equals("Off"))
                    return error(400, "Turn off the SkyComputer first");
                account.dataCenter = (String) dc.get("code");
                // A desktop lives in its data center; the new one has none yet.
                account.desktop = null;
                account.createdVm = false;
                account.changed();
                return ok();
            }
        }
        return error(404, "Not found");
    }

    private MockResponse signUp(JsonObject body) {
        String username = str(body, "username"), email = str(body, "email");
        if (username == null || email == null || str(body, "password") == null) return error(400, "Missing fields");
        if (user(username) != null) return error(400, "Username is already taken");
        if (user(email) != null) return error(400, "Email is already taken");
        LocalDate birth;
        try {
            birth = LocalDate.parse(str(body, "date_of_birth"), DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        } catch (RuntimeException e) {
            return error(400, "Invalid date of birth");
        }
        if (Period.between(birth, LocalDate.now()).getYears() < 13) return error(403, "You must be at least 13 years old");
        Account account = new Account(username, email, str(body, "password"));
        account.firstName = str(body, "first_name");
        account.lastName = str(body, "last_name");
        account.dob = str(body, "date_of_birth");
        account.emailOptIn = body.has("email_opt_in") && body.get("email_opt_in").getAsBoolean();
        account.terms = TERMS;
        account.trial = true;
        account.trialMinutes = 60;
        account.devices.add(str(body, "device_uuid"));
        account.lastSpeedTest = str(body, "speed_test");
        for (Account other : accounts) {
            if (other.referralCode.equalsIgnoreCase(String.valueOf(str(body, "referral_code")))) account.referredBy = other;
        }
        accounts.add(account);
        mails.add("email_confirmation " + email);
        return ok("auth", auth(account, newToken(account)));
    }

    private MockResponse signIn(JsonObject body) {
        if (tooOld(str(body, "version_hash"))) return error(424, "Please update the app to continue");
        Account account = user(String.valueOf(str(body, "email")));
        if (account == null || !account.password.equals(str(body, "password")))
            return error(401, "Invalid email or password");
        if (account.banned) return error(410, "This account has been closed");
        String device = str(body, "device_uuid");
        if (account.verifyDevices && !account.devices.contains(device)) {
            account.pendingDevices.add(device);
            mails.add("device_confirmation " + account.email);
            return error(423, "New device: follow the link we emailed to " + account.email);
        }
        account.lastSpeedTest = str(body, "speed_test");
        Map<String, Object> dc = dataCenter(account.dataCenter);
        return ok("auth", auth(account, newToken(account)), "data", map("datacenter", dc,
                "user", map("first_name", account.firstName, "last_name", account.lastName, "avatar_link", "",
                        "terms", account.terms, "email_opt_in", account.emailOptIn, "banned", account.banned,
                        "date_of_birth", account.dob),
                "boarded", true, "boarding_group", "", "skycore_domain", dc == null ? null : dc.get("sky_core_domain")));
    }

    private MockResponse core(String path, HttpUrl url, JsonObject body) {
        switch (path) {
            case "referral_bonuses":
                return ok("base_payout", 60, "monthly_multiplier", 2);
            case "valid_promotion_code": {
                String code = String.valueOf(url.queryParameter("code")).toUpperCase();
                if (promoCodes.containsKey(code)) return ok("used", false, "sky_credits", map("amount", promoCodes.get(code)));
                for (Account other : accounts) {
                    if (other.referralCode.equals(code)) return ok("used", false, "referral", map("username", other.username));
                }
                return json(404, map("status", "not_found", "message", "Code not found"));
            }
            case "successful_task":
            case "failed_task":
                for (Account account : accounts) {
                    if (url.queryParameter("uuid") != null && url.queryParameter("uuid").equals(account.pendingTask)) {
                        account.pendingTask = null;
                        return ok();
                    }
                }
                return error(404, "Unknown task");
        }
        String token = url.queryParameter("access_token") != null ? url.queryParameter("access_token") : str(body, "access_token");
        Account account = tokens.get(token);
        if (account == null) return error(401, "Invalid access token");
        switch (path) {
            case "peak_time":
                return ok("billing_rate", peakDiscount ? "0.5" : "1.0", "billing_adjustment", peakDiscount);
            case "billing":
                return ok("billing_history", account.billing);
            case "get_skydash":
                account.settle();
                return json(200, Arrays.asList(task(account, "get_all_skycore", UUID.randomUUID().toString(), token)));
            case "get_tasks":
                account.settle();
                return json(200, account.pendingTask == null ? new ArrayList<>()
                        : Arrays.asList(task(account, "get_user", account.pendingTask, token)));
            case "free_trial":
                return ok("free_trial", account.trial, "able_to_restart", account.canRestartTrial,
                        "clicked_start_gaming", account.startGaming);
            case "restart_trial":
                if (!account.canRestartTrial) return error(400, "The trial cannot be restarted");
                account.trial = true;
                account.trialMinutes = 60;
                account.canRestartTrial = false;
                account.changed();
                return ok();
            case "skip_trial":
                account.trial = false;
                account.trialMinutes = 0;
                account.changed();
                return ok();
            case "start_gaming_cta":
                account.startGaming = true;
                return ok();
            case "watch_android_tutorial.json":
                account.watchedTutorial = true;
                account.changed();
                return ok();
            case "set_timeout.json":
                account.timeout = body.get("timeout").getAsInt();
                return ok("val", account.timeout);
            case "referred_user":
                return ok("referred_user", account.referredBy != null, "referring_username",
                        account.referredBy == null ? "" : account.referredBy.username, "seen_notice", account.seenNotice);
            case "referral_notice_event":
                account.seenNotice = true;
                return ok();
            case "referral_code":
                return ok("referral_code", account.referralCode);
            case "upsell_packages":
                // A one-time plan, then a monthly one: the upsell screen labels them so.
                return json(200, Arrays.asList(oneTimePackages.get(0), subscriptionPackages.get(1)));
            case "one_time_packages":
                return ok("one_time_packages", oneTimePackages, "user_plan", account.planName());
            case "subscription_packages":
                return ok("subscription_packages", subscriptionPackages, "user_plan", account.planName());
            case "one_time_purchases.json":
            case "subscribe.json": {
                // The upsell screen buys either kind of plan here as a one-time purchase.
                List<Map<String, Object>> catalog = new ArrayList<>(subscriptionPackages);
                if (path.startsWith("one")) catalog.addAll(oneTimePackages);
                for (Map<String, Object> p : catalog) {
                    if (p.get("package_uuid").equals(str(body, "package_uuid"))) {
                        account.pendingPurchase = p;
                        return ok("token", "pay-" + UUID.randomUUID());
                    }
                }
                return error(404, "Unknown package");
            }
            case "successful_payment": {
                // The payment provider has charged the last purchase a token was made for.
                Map<String, Object> p = account.pendingPurchase;
                if (p == null) return error(400, "No payment pending");
                account.pendingPurchase = null;
                account.credits += (Long) p.get("credits");
                if (p.get("plan_name").equals("Subscription")) account.plan = p;
                account.billing.add(map("date", LocalDate.now().toString(), "description",
                        p.get("internal_name") + " - " + p.get("credits") + " SkyCredits", "internal_name",
                        p.get("internal_name"), "payment_amount", p.get("cost") + " USD", "refunded", false));
                account.changed();
                return ok();
            }
            case "promotion_redemptions": {
                String code = String.valueOf(str(body, "code")).toUpperCase();
                if (!promoCodes.containsKey(code)) return json(404, map("status", "not_found", "message", "Code not found"));
                if (!account.usedPromos.add(code)) return error(400, "Code already used");
                account.credits += promoCodes.get(code);
                account.skyComputerAccess = true;
                account.changed();
                return ok("message", "Code redeemed", "redeemed_benefits", map("sky_computer_access",
                        map("granted", true), "sky_credits", map("amount", promoCodes.get(code))));
            }
        }
        return error(404, "Not found");
    }

    private MockResponse stack(String path, HttpUrl url, JsonObject body) {
        if (path.equals("power_packs.json")) {
            if (dataCenter(url.queryParameter("datacenter")) == null) return error(404, "Unknown data center");
            // vram in MB, which the program shows in GB.
            return ok("powers", Arrays.asList(map("display_name", "Gamer", "vram", 4096, "vcpu", 4, "cost", 1),
                    map("display_name", "Pro", "vram", 8192, "vcpu", 8, "cost", 2),
                    map("display_name", "Elite", "vram", 16384, "vcpu", 12, "cost", 3)));
        }
        Account account = tokens.get(str(body, "access_token"));
        if (account == null) return error(401, "Invalid access token");
        Desktop desktop = account.desktop;
        switch (path) {
            case "get_desktop.json": {
                if (tooOld(str(body, "version_hash"))) return error(424, "Please update the app to continue");
                if (account.banned) return error(410, "This account has been closed");
                account.settle();
                // A start, stop or delete shows its own state on the first poll and its result on the next.
                if (desktop != null && desktop.polls++ == 1) {
                    if (desktop.state.equals("Starting")) desktop.begin(serversFull ? "Stopping" : "On");
                    else if (desktop.state.equals("Stopping")) desktop.state = "Off";
                    else if (desktop.state.equals("Deleting")) account.desktop = null;
                }
                List<Object> desktops = new ArrayList<>();
                if (account.desktop != null) {
                    boolean on = desktop.state.equals("On");
                    desktops.add(map("name", "Windows", "state", desktop.state, "power", String.valueOf(desktop.power),
                            "ip", on ? desktopIp : null, "port", desktopPort, "streamer_key", on ? desktop.streamerKey : null));
                }
                return json(200, map("status", 200, "message", "ok", "desktops", desktops, "timeout", account.timeout,
                        "account_balance", account.credits, "user_plan", account.planName()));
            }
            case "start_desktop.json": {
                if (account.dataCenter == null || !account.dataCenter.equalsIgnoreCase(str(body, "datacenter")))
                    return error(400, "Wrong data center");
                if (!account.skyComputerAccess) return error(403, "No SkyComputer access");
                if (!(account.trial && account.trialMinutes > 0) && account.credits <= 0) return error(400, "Not enough SkyCredits");
                int power = Integer.parseInt(String.valueOf(str(body, "power")));
                if (power < 1 || power > 3 || (power == 3 && !account.canUseElite)) return error(403, "Power pack not available");
                if (desktop != null && !desktop.state.equals("Off")) {
                    return desktop.state.equals("Starting") || desktop.state.equals("On") ? ok() : error(409, "SkyComputer is busy");
                }
                account.desktop = new Desktop("Starting", power);
                account.createdVm = true;
                account.changed();
                return ok();
            }
            case "stop_desktop.json":
                if (desktop == null) return error(404, "No SkyComputer");
                if (desktop.state.equals("Starting") || desktop.state.equals("On")) desktop.begin("Stopping");
                return ok();
            case "delete_desktop.json":
                if (desktop == null) return error(404, "No SkyComputer");
                desktop.begin("Deleting");
                account.createdVm = false;
                account.changed();
                return ok();
        }
        return error(404, "Not found");
    }

    // The SkyCore task the program reads credits, plan and flags from.
    private Map<String, Object> task(Account a, String name, String uuid, String token) {
        return map("id", nextId++, "name", name, "uuid", uuid, "user_id", a.id, "created_at", LocalDate.now().toString(),
                "params", map("rows", new ArrayList<>(), "user_apps", map(), "user", map(
                        "skycredits", a.credits, "trial_minutes_left", a.trialMinutes, "current_plan", a.plan,
                        "user_data", map("access_token", token, "vip_user", a.vip, "rate_multiplier", a.rateMultiplier,
                                "has_skycomputer_access", a.skyComputerAccess, "can_use_elite", a.canUseElite),
                        "user_events", map("free_trial_user", a.trial, "has_created_vm", a.createdVm,
                                "watched_android_tutorial", a.watchedTutorial))));
    }

    private Map<String, Object> auth(Account a, String token) {
        return map("access_token_expires_in", 86400, "user_id", a.id, "access_token", token,
                "datacenter", a.dataCenter, "email", a.email, "refresh_token", UUID.randomUUID().toString(),
                "username", a.username);
    }

    private String newToken(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
    }

    private Map<String, Object> dataCenter(String code) {
        for (Map<String, Object> dc : dataCenters) {
            if (dc.get("code").toString().equalsIgnoreCase(String.valueOf(code))) return dc;
        }
        return null;
    }

    // Passing when the test completed and the fastest data center answered within the limit.
    private static boolean passing(String speedTest, long passingPing) {
        try {
            JsonObject test = new JsonParser().parse(speedTest).getAsJsonObject();
            if (test.get("completed").getAsInt() != 1) return false;
            for (JsonElement result : test.getAsJsonArray("results")) {
                long ping = result.getAsJsonObject().get("ping").getAsLong();
                if (ping >= 0 && ping <= passingPing) return true;
            }
        } catch (RuntimeException e) {
            // Not a speed test.
        }
        return false;
    }

    // version_hash is "ANDROID-0.0.63-bdad0ff".
    private boolean tooOld(String versionHash) {
        String[] have = String.valueOf(versionHash).replaceAll("^[^-]*-|-[^-]*$", "").split("\\.");
        String[] need = minimumVersion.split("\\.");
        for (int i = 0; i < need.length; i++) {
            int h = i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : 0;
            if (h != Integer.parseInt(need[i])) return h < Integer.parseInt(need[i]);
        }
        return false;
    }

    private static JsonObject body(RecordedRequest request) {
        String text = request.getBody().readUtf8();
        JsonObject body = new JsonObject();
        try {
            if (String.valueOf(request.getHeader("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                for (String field : text.split("&")) {
                    String[] kv = field.split("=", 2);
                    if (kv.length == 2) body.addProperty(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            } else if (text.startsWith("{")) {
                body = new JsonParser().parse(text).getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            // An unreadable body reads as empty: the endpoint then answers for missing fields.
        }
        return body;
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(GSON.toJson(body));
    }

    private static MockResponse ok(Object... keysAndValues) {
        Map<String, Object> body = map("status", "ok");
        body.putAll(map(keysAndValues));
        return json(200, body);
    }

    // The program reads an error's {status, message} and shows the message.
    private static MockResponse error(int code, String message) {
        return json(code, map("status", "error", "message", message));
    }

    class Desktop {
        String state;
        final int power;
        final String streamerKey = UUID.randomUUID().toString().replace("-", "");
        int polls;
        long since = System.currentTimeMillis();

        Desktop(String state, int power) {
            this.state = state;
            this.power = power;
        }

        void begin(String state) {
            this.state = state;
            polls = 0;
            since = System.currentTimeMillis();
        }
    }

    /** One user of the service. Setters return the account, so a test can chain them after addUser. */
    public class Account {
        final int id = nextId++;
        String username, email, password, firstName = "", lastName = "", dob = "1/1/1990", terms = "";
        final String referralCode;
        boolean emailOptIn, banned, emailConfirmed, verifyDevices, trial, canRestartTrial, startGaming;
        boolean vip, skyComputerAccess = true, canUseElite, watchedTutorial, createdVm, seenNotice;
        final Set<String> devices = new HashSet<>(), pendingDevices = new HashSet<>(), usedPromos = new HashSet<>();
        long credits, trialMinutes;
        int rateMultiplier = 1, timeout = -1;
        Map<String, Object> plan, pendingPurchase;
        String dataCenter, pendingTask, lastSpeedTest;
        Account referredBy;
        Desktop desktop;
        final List<Map<String, Object>> billing = new ArrayList<>();

        Account(String username, String email, String password) {
            this.username = username;
            this.email = email;
            this.password = password;
            referralCode = username.toUpperCase() + id;
        }

        // A change of what the program shows is handed to it as a get_user task.
        void changed() {
            if (pendingTask == null) pendingTask = UUID.randomUUID().toString();
        }

        String planName() {
            return plan == null ? "Free" : (String) plan.get("plan_name");
        }

        // A desktop that is on costs its power times the rate multiplier each minute (a trial
        // minute each during a trial) and is turned off when nothing is left.
        void settle() {
            if (desktop == null || !desktop.state.equals("On")) return;
            long minutes = (System.currentTimeMillis() - desktop.since) / 60000;
            if (minutes == 0) return;
            desktop.since += minutes * 60000;
            if (trial) trialMinutes = Math.max(0, trialMinutes - minutes);
            else credits = Math.max(0, credits - minutes * desktop.power * rateMultiplier);
            if ((trial ? trialMinutes : credits) == 0) desktop.state = "Off";
            changed();
        }

        private Account set(Runnable change) {
            synchronized (StandInServer.this) {
                change.run();
                changed();
            }
            return this;
        }

        private <T> T get(Supplier<T> value) {
            synchronized (StandInServer.this) {
                return value.get();
            }
        }

        public Account credits(long v) { return set(() -> credits = v); }
        /** In trial with this many minutes left; 0 ends the trial. */
        public Account trial(long minutes) { return set(() -> { trial = minutes > 0; trialMinutes = minutes; }); }
        public Account canRestartTrial(boolean v) { return set(() -> canRestartTrial = v); }
        /** Whether the user has pressed "start gaming" after sign-up. */
        public Account startGaming(boolean v) { return set(() -> startGaming = v); }
        /** A package uuid of the catalog ("sub-gamer", "sub-prestige", "otp-..."), or null for none. */
        public Account plan(String packageUuid) {
            return set(() -> {
                plan = null;
                for (Map<String, Object> p : subscriptionPackages) if (p.get("package_uuid").equals(packageUuid)) plan = p;
                for (Map<String, Object> p : oneTimePackages) if (p.get("package_uuid").equals(packageUuid)) plan = p;
            });
        }
        /** "NY" or "LA", or null for a user who has not chosen one. */
        public Account dataCenter(String code) { return set(() -> dataCenter = code); }
        /** Each device must be confirmed by email before it signs in (423 until then). */
        public Account verifyDevices(boolean v) { return set(() -> verifyDevices = v); }
        /** Follows the link of the device-confirmation mail: the devices that asked may sign in. */
        public Account confirmDevices() { return set(() -> { devices.addAll(pendingDevices); pendingDevices.clear(); }); }
        public Account emailConfirmed(boolean v) { return set(() -> emailConfirmed = v); }
        public Account banned(boolean v) { return set(() -> banned = v); }
        public Account terms(String v) { return set(() -> terms = v); }
        public Account name(String first, String last) { return set(() -> { firstName = first; lastName = last; }); }
        public Account vip(boolean v) { return set(() -> vip = v); }
        public Account rateMultiplier(int v) { return set(() -> rateMultiplier = v); }
        public Account skyComputerAccess(boolean v) { return set(() -> skyComputerAccess = v); }
        public Account canUseElite(boolean v) { return set(() -> canUseElite = v); }
        public Account watchedTutorial(boolean v) { return set(() -> watchedTutorial = v); }
        /** Signed up with this user's referral code. */
        public Account referredBy(Account v) { return set(() -> referredBy = v); }
        /** A desktop in this state ("On", "Off", ...) with this power (1 Gamer, 2 Pro, 3 Elite). */
        public Account desktop(String state, int power) { return set(() -> { desktop = new Desktop(state, power); createdVm = true; }); }
        /** A past payment in the billing history, as the service writes it ("2024-01-05", "Gamer - 700 SkyCredits", "9.99 USD"). */
        public Account bill(String date, String description, String amount) {
            return set(() -> billing.add(map("date", date, "description", description, "internal_name",
                    description.split(" ")[0], "payment_amount", amount, "refunded", false)));
        }

        public String username() { return get(() -> username); }
        public String email() { return get(() -> email); }
        public String password() { return get(() -> password); }
        public long credits() { return get(() -> credits); }
        public long trialMinutes() { return get(() -> trial ? trialMinutes : 0); }
        public boolean startGaming() { return get(() -> startGaming); }
        public String plan() { return get(() -> plan == null ? null : (String) plan.get("package_uuid")); }
        public String dataCenter() { return get(() -> dataCenter); }
        public String terms() { return get(() -> terms); }
        public boolean watchedTutorial() { return get(() -> watchedTutorial); }
        public int timeout() { return get(() -> timeout); }
        public String referralCode() { return referralCode; }
        public String referredBy() { return get(() -> referredBy == null ? null : referredBy.username); }
        /** The desktop's state as the stack reports it ("Starting", "On", "Stopping", "Off", "Deleting"), or null for none. */
        public String desktopState() { return get(() -> desktop == null ? null : desktop.state); }
        /** The speed test sent with the last sign-in or sign-up. */
        public String lastSpeedTest() { return get(() -> lastSpeedTest); }
        public int billingEntries() { return get(billing::size); }
        /** Whether a change still waits to be fetched and acknowledged (successful_task). */
        public boolean taskPending() { return get(() -> pendingTask != null); }
    }
}
