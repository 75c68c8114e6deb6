/*
 * Shows the loading screen: a looping GIF, a status line that HomeFragment sets through setStatus,
 * and an explanation text. The explanation's line break and side padding are reapplied whenever
 * the orientation changes. Views are bound with ButterKnife in onCreateView and unbound in
 * onDestroyView, so setStatus and updateUiForOrientationChange only work while the view exists.
 */
package co.obradex.view.fragment.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.obradex.R;
import co.obradex.model.DesktopStatus;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexTextView;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadingStateFragment extends BaseFragment {

    @BindView(R.id.statusText)
    ObraDexTextView mStatusText;

    @BindView(R.id.launching_explanation)
    ObraDexTextView mLaunchingExplanation;

    Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_loading, container, false);

        GifImageView mLoadingGif = (GifImageView) v.findViewById(R.id.loading_image);
        GifDrawable gifDrawable = (GifDrawable) mLoadingGif.getDrawable();
        // A loop count of 0 makes the GIF library loop the animation without end.
        gifDrawable.setLoopCount(0);
        gifDrawable.start();

        // The unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateUiForOrientationChange();
    }

    /**
     * Changes starting notification to appropriate status
     */
    public void setStatus(DesktopStatus status) {

        // EMPTY, OFF and ON all read as starting. Any other status reads as the computer_is text,
        // a space, convertStatusToString's text and "...".
        if (status == DesktopStatus.EMPTY)
            mStatusText.setText(getString(R.string.computer_is) + " Starting...");
        else if (status == DesktopStatus.OFF)
            mStatusText.setText(getString(R.string.computer_is) + " Starting...");
        else if (status == DesktopStatus.ON)
            mStatusText.setText(getString(R.string.computer_is) + " Starting...");
        else
            mStatusText.setText(getString(R.string.computer_is) + " " + skyComputerViewModel.convertStatusToString(status) + "...");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inside HomeActivity this only resets the toolbar title; in any other host it replaces
        // the explanation with computer_few_minutes.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setToolbarTitle(getActivity().getString(R.string.Home));
        } else {
            mLaunchingExplanation.setText(R.string.computer_few_minutes);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        updateUiForOrientationChange();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls both bound fields; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Portrait joins every "visit\n" into "visit "; landscape breaks every "visit " into
     * "visit\n". For example "please visit site" becomes "please visit\nsite" in landscape. Both
     * orientations use 48dp of side padding.
     */
    public void updateUiForOrientationChange() {
        int orientation = getResources().getConfiguration().orientation;
        String message = mLaunchingExplanation.getText().toString();

        String formattedText ="";
        int padding = 0;

        if (orientation == Configuration.ORIENTATION_PORTRAIT){
           formattedText = message.replace("visit\n", "visit ");
           padding = GeneralUtils.dpToPixels(getBaseActivity(), 48);
        } else {
            formattedText = message.replace("visit ", "visit\n");
            padding = GeneralUtils.dpToPixels(getBaseActivity(), 48);
        }

        mLaunchingExplanation.setText(formattedText);
        mLaunchingExplanation.setPadding(padding, 0, padding, 0);
    }
}
