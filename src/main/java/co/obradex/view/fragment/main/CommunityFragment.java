/*
 * Loads a community web page in a WebView and covers the wait with a looping loading video and a
 * text label. The video's cover frame is hidden once the first video frame renders. When page
 * progress reaches 100, the video is paused and hidden, the text is hidden and the WebView is
 * shown. Resume and pause are forwarded to both views, and `canGoBack`/`goBack` expose the WebView
 * history to callers.
 */
package co.obradex.view.fragment.main;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.widgets.ObraDexTextView;

public class CommunityFragment extends Fragment {
    private WebView webView;
    /**
     * Despite its name, this holds the VideoView that plays the loading video.
     */
    private VideoView imageView;
    private ViewPager mpager;
    private int animationCounter = 1;
    private TabLayout mTabLayout;
    Handler imageSwitcherHandler;

    public static CommunityFragment newInstance() {
        CommunityFragment fragment = new CommunityFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        webView = view.findViewById(R.id.communityView);
        final FrameLayout hideVideoLayout = view.findViewById(R.id.hideVideo);
        imageView = view.findViewById(R.id.videoView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Sized as a square from the height returned by `GeneralUtils.getHeight`, e.g. 1920 / 4.5
        // = 426.67, truncated to 426 px for both sides.
        layoutParams.width = layoutParams.height = (int)(GeneralUtils.getHeight(getActivity())/4.5);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageView.setLayoutParams(layoutParams);

        imageView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looped so the animation keeps playing until the page finishes loading.
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                        // The cover frame is hidden only when rendering starts, so the view is not
                        // seen empty before the first frame. Other info codes return false as not
                        // handled.
                        if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            hideVideoLayout.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
        imageView.setVideoURI(ObraDex.getInstance().getVideoLoading());
        imageView.start();

        final ObraDexTextView text = view.findViewById(R.id.text);

        webView.loadUrl("https://community.example/");
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Only full progress switches views, and a repeated 100 just sets the same
                // visibilities again.
                if(newProgress==100)
                {
                    webView.setVisibility(View.VISIBLE);
                    imageView.pause();
                    imageView.setVisibility(View.GONE);
                    text.setVisibility(View.GONE);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Skips the cache, so each load fetches the page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A hardware layer is used on API 19 and above, a software layer below it.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        return view;
    }

    /**
     * Both history methods delegate to the WebView, so they need `onCreateView` to have run first.
     */
    public boolean canGoBack()
    {
        return webView.canGoBack();
    }
    public void goBack()
    {
        webView.goBack();
    }
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Resumes video playback, which `onPause` paused.
        imageView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        imageView.pause();
    }
}
