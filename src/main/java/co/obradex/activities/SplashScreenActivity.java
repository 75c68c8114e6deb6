package co.obradex.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.objects.ActivityManager;

/**
 * Plays a looping splash video, then routes the user. Saved credentials lead to an automatic
 * sign-in, and otherwise SignInActivity opens.
 */
public class SplashScreenActivity extends BaseActivity {

    private ObraDexPreferences mPrefs;
    private VideoView videoHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObraDex.getInstance().getUser_2().stopUserService();
        setContentView(R.layout.activity_splash_screen);


        mPrefs = ObraDexPreferences.getInstance();

        videoHolder = findViewById(R.id.splash_video);

        // This overlay covers the video until its first frame renders.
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
                        // Only the rendering-start event is handled. Other info events return
                        // false and are left to default handling.
                        if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            hideVideoLayout.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });

        // Routing starts right away, without waiting for the video to prepare or play.
        jump();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch repeats the routing, so several taps can start sign-in or SignInActivity
        // more than once.
        jump();
        return true;
    }

    private void jump() {
        // Auto sign-in needs both remember-me and a non-empty stored password. Anything else leads
        // to the sign-in screen, unless this activity is already finishing.
        if (mPrefs.getRememberMe() && !mPrefs.getPassword().isEmpty()) {
            ObraDex.getInstance().getUser_2().signIn(mPrefs.getEmail(), mPrefs.getPassword(), true);
        } else {
            if (!isFinishing())
                ActivityManager.startNewActivity(SignInActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback when returning to the screen if the video is no longer playing.
        if (!videoHolder.isPlaying()) {
            videoHolder.start();
        }
    }
}
