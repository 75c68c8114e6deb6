/*
 * Loading screen with a looping square video and a status line. The parent calls setStatus, which
 * needs onCreateView to have bound the text views first. The video starts on create and on every
 * resume, and is paused on pause.
 */
package co.obradex.fragments.home;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import co.obradex.ObraDex;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.Utils.GeneralUtils;
import co.obradex.activities.HomeActivity;

public class LoadingStateFragment extends Fragment {

    private ObraDexTextView mStatusText;
    private ObraDexTextView mExplanationText;
    private VideoView videoView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        mStatusText = (ObraDexTextView) view.findViewById(R.id.statusText);
        mExplanationText = (ObraDexTextView) view.findViewById(R.id.launching_explanation);
        // Overlay that is hidden once the first video frame renders.
        final FrameLayout hideVideoLayout = (FrameLayout) view.findViewById(R.id.hideVideo);

        videoView = (VideoView) view.findViewById(R.id.videoView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();

        // The video is square, sized at the returned height divided by 4.5 and truncated; for
        // example, a height of 1920 gives 426 pixels.
        int videoSize = (int) (GeneralUtils.getHeight(getActivity()) / 4.5);
        params.width = params.height = videoSize;
        // Adding the rule to the existing params keeps any rules already set in the layout.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        videoView.setLayoutParams(params);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set each time the player prepares, so the video repeats until paused.
                mp.setLooping(true);
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // Returning true marks only the rendering-start info as handled; other
                        // info codes return false.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            hideVideoLayout.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });

        videoView.setVideoURI(ObraDex.getInstance().getVideoLoading());
        videoView.start();

        return view;
    }

    public void setStatus(String status) {
        // Empty, Off and On all display as Starting...; any other status is shown as given, so
        // Creating gives the computer_is text followed by Creating....
        if (status.equalsIgnoreCase("Empty") || status.equalsIgnoreCase("Off") || status.equalsIgnoreCase("On")) {
            mStatusText.setText(getString(R.string.computer_is) + " Starting...");
        } else {
            mStatusText.setText(getString(R.string.computer_is) + " " + status + "...");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        // Outside HomeActivity, the action bar title is left alone and the explanation text is set
        // to computer_few_minutes instead.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).getSupportActionBar().setTitle(getContext().getString(R.string.Home));
        } else {
            mExplanationText.setText(R.string.computer_few_minutes);
        }

        // Restarted here because onPause pauses it.
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }
}
