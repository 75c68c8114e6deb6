/*
 * A DefaultDialog whose OK button, when the dialog is hosted by HomeActivity, switches the home
 * ViewPager to its first tab and dismisses itself. If the home fragment is visible at that moment,
 * it first shows ChooseAppLaunchFragment.
 */
package co.obradex.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import co.obradex.R;
import co.obradex.activities.HomeActivity;
import co.obradex.adapters.TabsAdapter;
import co.obradex.fragments.home.ChooseAppLaunchFragment;
import co.obradex.fragments.home.HomeFragment;

public class PurchasedSkyCreditsDialog extends DefaultDialog {

    public PurchasedSkyCreditsDialog(@NonNull final Context context, CharSequence title, CharSequence text, CharSequence buttonNo, CharSequence buttonYes) {
        super(context, title, text, buttonNo, buttonYes);
        setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any other context the click does nothing, and the dialog stays open.
                if (context instanceof HomeActivity) {
                    ViewPager viewPager = (ViewPager) ((HomeActivity) context).findViewById(R.id.viewpager);
                    TabsAdapter tabsAdapter = ((TabsAdapter) viewPager.getAdapter());
                    // Takes the fragment for tab 0 from the adapter and swaps its content only if
                    // it is visible. The pager is then moved to that tab whether or not the swap
                    // happened.
                    HomeFragment fragment = (HomeFragment) tabsAdapter.getItem(0);
                    if(fragment != null && fragment.isVisible()){
                        fragment.showFragment(ChooseAppLaunchFragment.class);
                    }
                    viewPager.setCurrentItem(0);

                    PurchasedSkyCreditsDialog.this.dismiss();
                }
            }
        });
    }
}
