/*
 * Shows a looping splash video and routes the user. With remember-me on and a stored password it
 * signs in automatically; otherwise it opens the sign-in screen. Auto sign-in is a chain of
 * observed steps: a data center update, then login, then a purchases refresh, then a wait for a
 * known desktop status before home opens. Each step starts the next one only on success. Depending
 * on the step, a failure shows an error, opens sign-in or device verification, shows an update or
 * gone dialog, or logs out. A touch anywhere reruns the same routing.
 */
package co.obradex.view.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.network.NetworkError;
import co.obradex.repository.User.UserPreference;
import co.obradex.utils.ToastUtils;
import co.obradex.view.dialog.GoneDialog;
import co.obradex.view.dialog.UpdateAlertDialog;

public class SplashScreenActivity extends BaseActivity {

    private UserPreference mPrefs;
    private VideoView videoHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


        mPrefs = UserPreference.getInstance();

        videoHolder = findViewById(R.id.splash_video);

        final FrameLayout hideVideoLayout = findViewById(R.id.hide_video);
        videoHolder.setVideoURI(ObraDex.getInstance().getVideoLoading());
        videoHolder.start(); // start video before it is prepared
        videoHolder.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
                        // The overlay covers the view until the first video frame renders.
                        // Returning false for other info codes leaves them to the default
                        // handling.
                        if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            hideVideoLayout.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });

        jump();
    }


    /**
     * Returns true so every touch is consumed. Each touch calls jump again, which repeats the
     * routing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        jump();
        return true;
    }

    private void jump() {
        // Both conditions are needed: remember-me with an empty stored password goes to sign-in.
        if (mPrefs.getRememberMe() && !mPrefs.getPassword().isEmpty()) {
            signIn(mPrefs.getEmail(), mPrefs.getPassword());
        } else {
            // The launch is skipped when the activity is already finishing.
            if (!isFinishing())
                startNewActivity(SignInActivity.class);
        }
    }

    /**
     * The ping test runs first: it sets the speed test that sign-in sends, and without it the
     * user counts as not passing. Then login, purchases and the desktop status, as on
     * DeviceVerificationActivity.
     */
    private void signIn(String email, String password) {
        dataCenterViewModel.update().observe(this, update -> {
            // Any state other than SUCCESS and FAIL falls through the switch with no action, so
            // the observer keeps waiting for a final state.
            switch (update.state) {
                case SUCCESS:
                    login(email, password);
                    break;
                case FAIL:
                    ToastUtils.showDefaultNetworkError(this, update.error, update.message);
                    startNewActivity(SignInActivity.class);
                    break;
            }
        });
    }

    private void login(String email, String password) {
        userViewModel.login(email, password, true).observe(this, result -> {
            switch (result.state) {
                case SUCCESS:
                    // The user ID identifies both the event profile and the people profile before
                    // the user data is sent.
                    mMixpanel.identify(String.valueOf(userViewModel.getUser().userID));
                    mMixpanel.getPeople().identify(String.valueOf(userViewModel.getUser().userID));
                    sendUserDataToMixPanel(userViewModel.getUser());
                    waitPlans();
                    break;
                case FAIL:
                    // A new device must be verified first; the verification screen signs in again
                    // with the same credentials.
                    if (result.error == NetworkError.SIGN_IN_VERIFICATION_ERROR) {
                        Intent intent = new Intent(this, DeviceVerificationActivity.class);
                        intent.putExtra(DeviceVerificationActivity.ARG_EMAIL, email);
                        intent.putExtra(DeviceVerificationActivity.ARG_PASS, password);
                        intent.putExtra(DeviceVerificationActivity.ARG_REMEMBER, true);
                        startNewActivity(intent);
                    }
                    else if (result.error == NetworkError.SIGN_IN_UPDATE_ERROR) new UpdateAlertDialog(this).show();
                    else if (result.error == NetworkError.SIGN_IN_GONE_ERROR) new GoneDialog(this).show();
                    else startNewActivity(SignInActivity.class);
                    break;
            }
        });
    }

    private void waitPlans() {
        // Uses the access token from the login that just succeeded.
        skyStoreViewModel.updatePurchases(userViewModel.getUser().access_token).observe(this, result -> {
            switch (result.state) {
                case SUCCESS:
                    waitSkyComputer();
                    break;
                case FAIL:
                    ToastUtils.showDefaultNetworkError(this, result.error, result.message);
                    // A failed purchases refresh logs the user out after the error toast instead
                    // of going on to home.
                    userViewModel.logout(this);
                    break;
            }
        });
    }

    private void waitSkyComputer() {
        // NONE means the status is not known yet; any other status opens home.
        skyComputerViewModel.observeDesktopStatus(this, desktopStatus -> {
            switch (desktopStatus) {
                case NONE:
                    break;
                default:
                    // Flagged as the start of a session, when Home reminds a referred user of the referral.
                    startNewActivity(new Intent(this, HomeActivity.class).putExtra(HomeActivity.ARG_START, true));
                    break;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the splash video when the screen resumes, because playback may have stopped
        // while the activity was paused.
        if (!videoHolder.isPlaying()) {
            videoHolder.start();
        }
    }
}
