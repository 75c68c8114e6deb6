/*
 * Shows three onboarding pages in a ViewPager with a circle indicator inside a dialog.
 * onCreateDialog builds a titleless, transparent dialog sized to 80% of the display width and 90%
 * of its height. onCreateView inflates the layout, and onViewCreated wires the pager, indicator
 * and Next button. The button moves forward one page, and on the last page it records in Settings
 * that trial onboarding was watched, then dismisses. Each page is a PlaceholderFragment built from
 * a title, body and image id passed through its arguments bundle.
 */
package co.obradex.view.fragment.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import co.obradex.R;
import co.obradex.repository.User.Settings;
import co.obradex.view.indicator.CirclePageIndicator;
import co.obradex.view.widgets.ObraDexTextView;

public class TrialOnBoardingDialogFragment extends DialogFragment {

    private ViewPager viewPager;


    private ObraDexTextView mNext;
    private CirclePageIndicator circlePageIndicator;
    /**
     * Kept as a field so both listeners can compare the current page against its page count.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    public static TrialOnBoardingDialogFragment newInstance() {
        return new TrialOnBoardingDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The two-argument inflate attaches the layout to container whenever container is
        // non-null.
        View rootView = inflater.inflate(R.layout.dialog_fragment_demo_onboarding, container);
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog size is derived from the display. For a 1080 x 1920 display, the window is
        // 864 x 1728 pixels, with the int casts truncating any fraction.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;


        // This empty layout is only initial content; DialogFragment later sets the view returned
        // by onCreateView as the dialog content.
        RelativeLayout view = new RelativeLayout(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (width * 0.8), (int) (height * 0.9)));
        Dialog dialog = new Dialog(getActivity());
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(view);

        // The transparent background leaves only the inflated layout visible. setLayout then fixes
        // the window to the same 80% by 90% size.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout((int) (width * 0.8), (int) (height * 0.9));
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.page_indicator);
        mNext = (ObraDexTextView) view.findViewById(R.id.tv_next);

        // Create an adapter with the fragments we show on the ViewPager
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // The indicator is given the pager only after the pager has its adapter.
        viewPager.setAdapter(mSectionsPagerAdapter);
        circlePageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // position is the leftmost visible page, so the label reads START only once the
                // pager rests on page 2, the last of 3. Dragging back from that page drops
                // position to 1 and restores Next.
                if (position == mSectionsPagerAdapter.getCount() - 1) {
                    mNext.setText(getString(R.string.START));
                } else {
                    mNext.setText(getString(R.string.Next));
                }

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On index 2, the last page, the button finishes the dialog instead of advancing.
                if (viewPager.getCurrentItem() == mSectionsPagerAdapter.getCount() - 1) {
                    // Finishing the pages marks it watched, so GL2JNIActivity does not show it again
                    Settings.getInstance().setTrialOnBoardingWatched(true);
                    dismiss();
                } else {
                    // Advances exactly one page; the scroll listener then updates the label.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
    }

    /**
     * A non-static inner class, so it can call the outer fragment's getString.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            String title = null;
            String body = null;
            int drawable = 0;


            // Only positions 0 to 2 are filled. getCount keeps the pager within that range, and
            // any other position would pass a null title and body with a zero image id.
            switch (position) {
                case 0:
                    title = getString(R.string.trial_onboarding_1);
                    body = getString(R.string.trial_text_onboarding_1);
                    drawable = R.drawable.img_demo_1;

                    break;
                case 1:
                    title = getString(R.string.trial_onboarding_2);
                    body = getString(R.string.trial_text_onboarding_2);
                    drawable = R.drawable.img_demo_2;
                    break;
                case 2:
                    title = getString(R.string.trial_onboarding_3);
                    body = getString(R.string.trial_text_onboarding_3);
                    drawable = R.drawable.img_demo_3;
                    break;
            }


            return PlaceholderFragment.newInstance(title, drawable, body);
        }

        /**
         * Must match the number of cases in getItem and the last-page checks, which use getCount()
         * - 1.
         */
        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles; the dialog shows only the circle indicator.
            return null;
        }
    }

    /**
     * Static and configured only through arguments, so the framework can recreate it with its
     * no-argument constructor and still restore its title, body and image.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_TITLE = "title";
        private static final String ARG_BODY = "body";
        private static final String ARG_IMAGE = "image";
        private ObraDexTextView mTitle;
        private ObraDexTextView mBody;
        private AppCompatImageView imageView;

        public static PlaceholderFragment newInstance(String title, int drawable, String body) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, title);
            args.putInt(ARG_IMAGE, drawable);
            args.putString(ARG_BODY, body);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the pager adds each page view itself.
            View rootView = inflater.inflate(R.layout.fragment_demo_onboarding, container, false);

            return rootView;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            mTitle = (ObraDexTextView) view.findViewById(R.id.tv_title);
            mBody = (ObraDexTextView) view.findViewById(R.id.tv_body);
            imageView = (AppCompatImageView) view.findViewById(R.id.iv_image);


            // Bold the body text up to and including the first colon
            String phrase = getArguments().getString(ARG_BODY);
            // indexOf returns -1 when the body has no colon, which makes the span end 0 and leaves
            // nothing bold. For a body "Ab: cd", the colon is at index 2, so characters 0 to 2
            // ("Ab:") are bold.
            Spannable spannable = new SpannableString(phrase);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, phrase.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTitle.setText(getArguments().getString(ARG_TITLE));
            mBody.setText(spannable);
            // The image resource id comes straight from the arguments, as stored by newInstance.
            imageView.setImageResource(getArguments().getInt(ARG_IMAGE));


        }
    }


}
