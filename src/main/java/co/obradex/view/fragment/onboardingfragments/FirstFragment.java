/*
 * Inflates the first onboarding page, colors its root from resources, and adjusts the image, title
 * and body spacing to the current orientation. updateUiForOrientationChange does all the
 * adjusting. It runs from onViewCreated once the view exists and again from onConfigurationChanged
 * after a rotation the host handles itself. Unlike the padding-only pages, this page also resizes
 * R.id.imageView on devices where the is_tablet flag is true. It uses no large-tablet or
 * Chromebook split.
 */
package co.obradex.view.fragment.onboardingfragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.obradex.R;
import co.obradex.utils.GeneralUtils;

public class FirstFragment extends Fragment {



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        // Coloring the root here overrides any background set in fragment_first's XML.
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBackgroundTransparent));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() is non-null only from this point, and updateUiForOrientationChange depends on
        // it.
        updateUiForOrientationChange();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This re-applies the size and paddings for the new orientation when the fragment is kept
        // across the change.
        updateUiForOrientationChange();
    }

    /**
     * Precondition: the view must exist, since getView() is dereferenced in every path.
     */
    public void updateUiForOrientationChange() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            // When is_tablet is false, the image keeps the size given in the layout XML.
            if (getResources().getBoolean(R.bool.is_tablet)) {

                // The cast requires the image's layout params to be LinearLayout.LayoutParams,
                // which holds when its parent is a LinearLayout. Other params would throw
                // ClassCastException.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getView().findViewById(R.id.imageView).getLayoutParams();
                layoutParams.width = GeneralUtils.dpToPixels(getActivity(), 160);
                layoutParams.height = GeneralUtils.dpToPixels(getActivity(), 160);
            }




                getView().findViewById(R.id.tv_onboarding_title).setPadding(0, GeneralUtils.dpToPixels(getActivity(), 40),0,0);

                // setPadding overwrites all four sides, so the body's top and bottom padding
                // become 0.
                getView().findViewById(R.id.tv_onboarding_body).setPadding(GeneralUtils.dpToPixels(getActivity(),24),0,GeneralUtils.dpToPixels(getActivity(),24),0);




        } else {

            // The tablet image size is the same 160 in both orientations, so rotating changes only
            // the paddings.
            if (getResources().getBoolean(R.bool.is_tablet)) {


                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getView().findViewById(R.id.imageView).getLayoutParams();
                layoutParams.width = GeneralUtils.dpToPixels(getActivity(), 160);
                layoutParams.height = GeneralUtils.dpToPixels(getActivity(), 160);
            }

                getView().findViewById(R.id.tv_onboarding_title).setPadding(0, GeneralUtils.dpToPixels(getActivity(), 24),0,0);

                // Example: a landscape phone gets title top padding from 24 and body side padding
                // from 80 on each side, and its image size is left unchanged.
                getView().findViewById(R.id.tv_onboarding_body).setPadding(GeneralUtils.dpToPixels(getActivity(),80),0,GeneralUtils.dpToPixels(getActivity(),80),0);

        }


    }

}
