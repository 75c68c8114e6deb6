/*
 * Application subclass that, when the process starts, stores itself and the application context in
 * static fields, builds one OkHttpClient and five Dagger components from it, and starts
 * Crashlytics, Firebase Analytics and the Facebook SDK. The static getters then hand those
 * components and the context to the rest of the program, so they return null until onCreate has
 * run. A second set of objects (a NetworkBus, its NetworkService and User, plus SkyComputer and
 * Datacenters) is built on first request under the instance lock, and all of them share the one
 * bus. The class also registers itself for activity lifecycle callbacks to track the most recently
 * created activity and to count visible activities.
 */
package co.obradex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import co.obradex.jni.gamepad.GamepadContext;
import co.obradex.network.NetworkBus;
import co.obradex.network.NetworkClient;
import co.obradex.network.NetworkService;
import co.obradex.objects.Datacenters;
import co.obradex.objects.SkyComputer;
import co.obradex.objects.User;
import co.obradex.repository.DataCenter.DaggerDataCenterComponent;
import co.obradex.repository.DataCenter.DataCenterComponent;
import co.obradex.repository.DataCenter.DataCenterModule;
import co.obradex.repository.Device.DaggerDeviceComponent;
import co.obradex.repository.Device.DeviceComponent;
import co.obradex.repository.Device.DeviceModule;
import co.obradex.repository.SkyComputer.DaggerSkyComputerComponent;
import co.obradex.repository.SkyComputer.SkyComputerComponent;
import co.obradex.repository.SkyComputer.SkyComputerModule;
import co.obradex.repository.SkyStore.DaggerSkyStoreComponent;
import co.obradex.repository.SkyStore.SkyStoreComponent;
import co.obradex.repository.SkyStore.SkyStoreModule;
import co.obradex.repository.User.DaggerUserComponent;
import co.obradex.repository.User.UserComponent;
import co.obradex.repository.User.UserModule;
import co.obradex.utils.TypefaceUtil;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import okhttp3.OkHttpClient;

public class ObraDex extends Application implements Application.ActivityLifecycleCallbacks {
    private static ObraDex instance;
    private static Context context;
    private static OkHttpClient networkClient;
    /**
     * Changed only through activityResumed() and activityPaused(); the lifecycle callbacks below
     * leave it untouched, so activities have to call those methods themselves.
     */
    private static boolean activityVisible;
    private static DataCenterComponent datacenterComponent;
    private static SkyComputerComponent skyComputerComponent;
    private static SkyStoreComponent skyStoreComponent;
    private static UserComponent userComponent;
    private static DeviceComponent deviceComponent;

    /**
     * The activity most recently created; it is cleared only when that same activity is destroyed.
     */
    private static Activity currentActivity;

    // The older version's objects on their one NetworkBus, made when first asked for so that the
    // program's own start stays as it is.
    private NetworkBus networkBus;
    private NetworkService networkService;
    private User user;
    private SkyComputer skyComputer;
    private Datacenters datacenters;
    /**
     * Static and built from the static context, so it is tied to the process rather than to this
     * instance.
     */
    private static GamepadContext gamepadContext;
    private static int appVisible;


    @Override
    public void onCreate() {

        super.onCreate();
        // Set first: code joined from the older versions reaches the application through
        // getInstance() (GeneralUtils even in a static initializer).
        instance = this;
        context = getApplicationContext();
        // The single client is passed to every module below, so all five components share its
        // connection pool and settings; it must exist before any module is built.
        networkClient = NetworkClient.createNetworkClient();

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/SourceSansPro-Regular.otf");

        datacenterComponent = DaggerDataCenterComponent.builder()
                .dataCenterModule(new DataCenterModule(networkClient))
                .build();

        skyComputerComponent = DaggerSkyComputerComponent.builder()
                .skyComputerModule(new SkyComputerModule(networkClient))
                .build();

        skyStoreComponent = DaggerSkyStoreComponent.builder().skyStoreModule(new SkyStoreModule(networkClient)).build();


        userComponent = DaggerUserComponent.builder().userModule(new UserModule(networkClient)).build();
        deviceComponent = DaggerDeviceComponent.builder().deviceModule(new DeviceModule(networkClient)).build();

        Fabric.with(this, new Crashlytics());

        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // Registered last, so callbacks only start once every field above is set.
        registerActivityLifecycleCallbacks(this);
    }

    public static ObraDex getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The name the older versions used for the application context.
     */
    public static Context getAppContext() {
        return context;
    }

    /**
     * The looping video played behind the splash screen and the loading screens, as a resource
     * URI that VideoView.setVideoURI accepts.
     */
    public Uri getVideoLoading() {
        return Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_video);
    }

    /**
     * The null check runs under the instance lock, so the bus, user and service are built together
     * exactly once, and later calls return the same bus.
     */
    public synchronized NetworkBus getNetwork() {
        if (networkBus == null) {
            networkBus = new NetworkBus();
            // The user hears every network error first, so it is there before the handles.
            user = new User(this, networkBus);
            networkService = new NetworkService(this, networkBus, user);
        }
        return networkBus;
    }

    /**
     * The older code's getUser(), a name that Context's own getUser() takes here.
     */
    public User getUser_2() {
        // Called for its side effect: without it, user stays null until something else has asked
        // for the network.
        getNetwork();
        return user;
    }

    public synchronized SkyComputer getSkyComputer() {
        // getNetwork() locks the same instance, which is fine because Java locks are reentrant.
        if (skyComputer == null) skyComputer = new SkyComputer(this, getNetwork());
        return skyComputer;
    }

    public synchronized Datacenters getDatacenters() {
        if (datacenters == null) datacenters = new Datacenters(this, getNetwork());
        return datacenters;
    }

    public static synchronized GamepadContext getGamepadContext() {
        // Locks on the class, not the instance; if called before onCreate, context is still null
        // when it is passed in.
        if (gamepadContext == null) gamepadContext = new GamepadContext(context);
        return gamepadContext;
    }

    /**
     * How many of the app's activities are visible (started, not yet stopped).
     */
    public static int getAppVisible() {
        // Incremented on start and decremented on stop. Going from activity A to B, B starts
        // before A stops, so the count goes 1, 2, 1 and never drops to 0 during the switch. Zero
        // means no activity is visible.
        return appVisible;
    }

    public static DataCenterComponent getDatacenterComponent() {
        return datacenterComponent;
    }

    public static SkyComputerComponent getSkyComputerComponent() {
        return skyComputerComponent;
    }

    public static SkyStoreComponent getSkyStoreComponent() {
        return skyStoreComponent;
    }

    public static UserComponent getUserComponent() {
        return userComponent;
    }

    public static DeviceComponent getDeviceComponent() {
        return deviceComponent;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    @TargetApi(19)
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that the secondary dex files load before onCreate and
        // before any class in them is touched.
        MultiDex.install(this);
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every newly created activity becomes current, even when an older one is still in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        appVisible++;

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        appVisible--;

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only clears when the destroyed activity is the current one, so destroying an older
        // activity keeps the reference to a newer one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
