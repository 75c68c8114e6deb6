package co.obradex.services;

import com.appboy.Appboy;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import timber.log.Timber;

/**
 * Fetches the token for the app's own sender; any failure is only logged, and nothing
 * here retries the registration.
 */
public class AppboyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Register the refreshed FCM token with Appboy so push messages keep reaching this device.
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            Timber.v("firebase token:" + token);
            Appboy.getInstance(getApplicationContext()).registerAppboyPushMessages(token);

        } catch (Exception e) {
            Timber.e("Exception while automatically registering Firebase token with Appboy." + e);
        }
    }
}
