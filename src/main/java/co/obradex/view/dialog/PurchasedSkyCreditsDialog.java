/*
 * DefaultDialog with caller-supplied texts whose OK button returns the user to the first home tab.
 * On a HomeActivity it finds the view pager and takes the HomeFragment at position 0 from its
 * TabsAdapter. It has that fragment show ChooseAppLaunchFragment if visible, moves the pager to
 * position 0 and dismisses.
 */
package co.obradex.view.dialog;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.adapters.TabsAdapter;
import co.obradex.view.fragment.home.ChooseAppLaunchFragment;
import co.obradex.view.fragment.home.HomeFragment;

public class PurchasedSkyCreditsDialog extends DefaultDialog {

    public PurchasedSkyCreditsDialog(@NonNull BaseActivity activity,
                                     CharSequence title,
                                     CharSequence message,
                                     CharSequence cancelButtonTitle,
                                     CharSequence okButtonTitle) {
        super(activity, title, message, cancelButtonTitle, okButtonTitle);
        setOkClickListener((v -> {
            // With any other activity the tap has no effect and the dialog stays open.
            if (activity instanceof HomeActivity) {
                HomeActivity homeActivity = (HomeActivity) activity;
                ViewPager pager = (ViewPager) homeActivity.findViewById(R.id.viewpager);
                TabsAdapter adapter = (TabsAdapter) pager.getAdapter();
                // Position 0 of the adapter must hold a HomeFragment, otherwise the cast throws.
                HomeFragment fragment = (HomeFragment) adapter.getItem(0);
                if (fragment != null && fragment.isVisible()) {
                    fragment.showFragment(ChooseAppLaunchFragment.class);
                }
                // The pager moves to the first tab whether or not the fragment was visible and
                // switched.
                pager.setCurrentItem(0);
                this.dismiss();
            }
        }));
    }

}
