/*
 * Manages the soft keyboard over the streaming view and a bar of extra keys shown just above it.
 * The constructor looks up views on the activity and wires the toggle buttons and the key bar,
 * whose buttons send fixed key codes through listener objects bound to the activity. Visibility is
 * held in isKeyboardVisible, which showKeyboard and hideKeyboard set and a global layout listener
 * overwrites from the measured visible window. That listener shows or hides the key bar once per
 * change. The activity must call onPause and onResume, which detach and reattach the listener and
 * save and restore whether the keyboard was open.
 */
package co.obradex.jni;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.obradex.R;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.activity.GL2JNIActivity;

import timber.log.Timber;

public class StreamKeyboard {

    /**
     * Delay in milliseconds before the key bar's visibility change is applied, posted after its
     * margin has been set.
     */
    private final static long topKeyboardTimeout = 100L;

    private boolean isKeyboardVisible = false;      //состояние клавиатуры
    private boolean stateKeyboardVisible = false;   //сохранение состояния для jni_resume|pause
    private AppCompatCheckBox showKeyboardButton;
    private ViewGroup mRoot;
    private LinearLayout keyboardTopBar;
    /**
     * Guards the key bar so showKeyboardTopBarLayout and hideKeyboardTopBarLayout each run once
     * per keyboard transition rather than on every layout pass.
     */
    private boolean isKeyboardTopBarVisible;

    /**
     * Stays null unless the user is on trial, so every use checks for null first.
     */
    private AppCompatCheckBox trialShowKeyboardButton = null;

    private GL2JNIActivity activity;

    public StreamKeyboard(GL2JNIActivity activity){
        this.activity = activity;
        initKeyBoard();
    }

    /**
     * The activity's layout must already be set, since every view here is found by id and used
     * without a null check.
     */
    private void initKeyBoard() {
        mRoot = activity.findViewById(R.id.root);
        showKeyboardButton = activity.findViewById(R.id.btn_show_keyboard);

        // On Android TV and Chromebooks the toggle is hidden and gets no listener, though the key
        // bar methods still set its checked state.
        if (GeneralUtils.isAndroidTV(activity) || GeneralUtils.isChromebook(activity)) {
            showKeyboardButton.setVisibility(View.GONE);
        } else {
            showKeyboardButton.setOnClickListener((View v) -> toggleKeyboard());
            showKeyboardButton.setChecked(false);
        }

        initTopKeyboard();

        // Trial users get a second toggle whose checked state follows the key bar; each change
        // sets the trial layout's top margin to 125 while checked and 0 otherwise.
        if (activity.getUserViewModel().getUser().trial) {
            RelativeLayout trialKeyLayout = activity.findViewById(R.id.trial);
            trialShowKeyboardButton = activity.findViewById(R.id.trial_keyboard_button);
            trialShowKeyboardButton.setOnClickListener((View v) -> toggleKeyboard());
            trialShowKeyboardButton.setChecked(false);
            trialShowKeyboardButton.setOnCheckedChangeListener((a, b) -> {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) trialKeyLayout.getLayoutParams();
                params.setMargins(0, b? 125 : 0 , 0, 0);
                trialKeyLayout.setLayoutParams(params);
            });
        }
    }

    private void initTopKeyboard(){

        keyboardTopBar = activity.findViewById(R.id.keyboardTopBarLayout);

        // Key codes are Windows virtual-key codes
        activity.findViewById(R.id.f1).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(activity,112,0, false));
        activity.findViewById(R.id.f2).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(activity,113,0, false));
        activity.findViewById(R.id.f3).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(activity,114,0, false));
        activity.findViewById(R.id.f4).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(activity,115,0, false));
        activity.findViewById(R.id.f5).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(activity,116,0, false));
        activity.findViewById(R.id.f6).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(activity,117,0, false));
        activity.findViewById(R.id.f7).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(activity,118,0, false));
        activity.findViewById(R.id.f8).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(activity,119,0, false));
        activity.findViewById(R.id.f9).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(activity,120,0, false));
        activity.findViewById(R.id.f10).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(activity,121,0, false));
        activity.findViewById(R.id.f11).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(activity,122,0, false));
        activity.findViewById(R.id.f12).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(activity,123,0, false));


        // Win, Del, Esc and the four arrows use touch listeners, while the F-keys, Alt and Ctrl
        // use click listeners; only the arrows pass true as the last argument.
        activity.findViewById(R.id.btn_win).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(activity, 91, 0, false));

        // hideKeyboardTopBarLayout reads the selected state of the Alt and Ctrl buttons and sends
        // KeyUp with these same codes, 18 and 17, so the codes here and there must stay in step.
        activity.findViewById(R.id.btn_alt).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(activity, 18, 0, false));

        activity.findViewById(R.id.btn_ctrl).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(activity, 17, 0, false));

        activity.findViewById(R.id.btn_del).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(activity, 46, 0, false));

        activity.findViewById(R.id.btn_esc).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(activity, 27, 0, false));

        activity.findViewById(R.id.btn_arrow_down).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(activity, 40, 0, true));

        activity.findViewById(R.id.btn_arrow_up).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(activity, 38, 0, true));

        activity.findViewById(R.id.btn_arrow_left).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(activity, 37, 0, true));

        activity.findViewById(R.id.btn_arrow_right).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(activity, 39, 0, true));

        // Back and the F1–F12 button swap two containers of the bar, so after either click one of
        // containerTopBarButtons1 and containerTopBarButtons2 is visible and the other is gone.
        activity.findViewById(R.id.back).setOnClickListener((View v) -> {
            activity.findViewById(R.id.containerTopBarButtons1).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.containerTopBarButtons2).setVisibility(View.GONE);
        });

        activity.findViewById(R.id.btn_f1_f12).setOnClickListener((View v) -> {
            activity.findViewById(R.id.containerTopBarButtons1).setVisibility(View.GONE);
            // Scrolls the horizontal scroll view using the F1 button's position before the F-key
            // container is shown.
            activity.findViewById(R.id.horizontalScrollView).scrollTo(activity.findViewById(R.id.f1).getTop(), activity.findViewById(R.id.f1).getBottom());
            activity.findViewById(R.id.containerTopBarButtons2).setVisibility(View.VISIBLE);
        });
    }

    /**
     * Decides from isKeyboardVisible, which the layout listener also rewrites from measured
     * height, so a keyboard closed by the system counts as hidden and the next tap opens it again.
     */
    public void toggleKeyboard() {
        if (!isKeyboardVisible) {
            showKeyboard();
        } else {
            hideKeyboard();
        }
    }

    /**
     * Does nothing if already flagged visible; this matters because toggleSoftInputFromWindow
     * toggles, so a repeated call would close the keyboard instead.
     */
    public void showKeyboard() {
        if (!isKeyboardVisible) {
            Timber.d("Show Keyboard");
            isKeyboardVisible = true;
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(mRoot.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public void hideKeyboard() {
        if (isKeyboardVisible) {
            Timber.d("Hide Keyboard");
            isKeyboardVisible = false;
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRoot.getWindowToken(), 0);
        }
    }

    /**
     * Restores the state saved by onPause, then attaches the layout listener, which takes over
     * tracking from the next layout pass.
     */
    public void onResume() {
        if (stateKeyboardVisible) {
            showKeyboard();
        } else {
            hideKeyboard();
        }
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Removes the listener first so layout passes while paused are ignored, and copies
     * isKeyboardVisible before hideKeyboard clears it; in the reverse order the saved state would
     * always be false.
     */
    public void onPause() {
        mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        stateKeyboardVisible = isKeyboardVisible;
        hideKeyboard();
    }


    /**
     * Runs on each global layout of the root and derives keyboard visibility from how much of the
     * root view the window's visible frame leaves uncovered. Example: root height 2000 and a
     * visible frame 1100 tall give a difference of 900, above 2000 × 0.15 = 300, so the keyboard
     * counts as visible and the bar is raised by 900.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = () -> {
        Rect r = new Rect();

        mRoot.getWindowVisibleDisplayFrame(r);
        int height = mRoot.getRootView().getHeight();
        int heightDiff = height - (r.bottom - r.top);

        //if more than 15% change in screen height. It means the keyboard is visible.
        isKeyboardVisible = heightDiff > (height * 0.15f);

        if (isKeyboardVisible) {
            if (!isKeyboardTopBarVisible) {
                showKeyboardTopBarLayout(heightDiff);
            }
        } else {

            if (isKeyboardTopBarVisible) {
                // The key bar is hidden only when the frv view exists, and that view's top margin
                // is reset to 0 first.
                if(activity.findViewById(R.id.frv) != null){
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.findViewById(R.id.frv).getLayoutParams();
                    params.topMargin = 0;
                    activity.findViewById(R.id.frv).setLayoutParams(params);

                    hideKeyboardTopBarLayout(heightDiff);
                }
            }
        }
    };

    /**
     * Checks both toggles and places the bar with a bottom margin equal to the measured keyboard
     * height, so it sits just above the keyboard.
     */
    private void showKeyboardTopBarLayout(int heightKB) {


        Timber.d("Show Keyboard Top Bar");
        showKeyboardButton.setChecked(true);
        if (trialShowKeyboardButton != null) {
            trialShowKeyboardButton.setChecked(true);
        }

        isKeyboardTopBarVisible = true;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboardTopBar.getLayoutParams();
        params.setMargins(0, 0, 0, heightKB);
        keyboardTopBar.setLayoutParams(params);
        //Delay show fix jump keyboard top bar
        keyboardTopBar.postDelayed(() -> keyboardTopBar.setVisibility(View.VISIBLE), topKeyboardTimeout);

    }

    /**
     * Restores full-screen mode, unchecks both toggles, releases Alt and Ctrl if still selected,
     * and hides the bar after the same delay; heightKB here is the small difference measured with
     * the keyboard closed.
     */
    private void hideKeyboardTopBarLayout(int heightKB) {

        GeneralUtils.fullScreenMode(activity);

        Timber.d("Hide Keyboard Top Bar");
        isKeyboardTopBarVisible = false;
        showKeyboardButton.setChecked(isKeyboardTopBarVisible);
        if (trialShowKeyboardButton != null) {
            trialShowKeyboardButton.setChecked(isKeyboardTopBarVisible);
        }

        // Unclick Ctrl & Alt key button
        if (activity.findViewById(R.id.btn_alt).isSelected()) {
            activity.findViewById(R.id.btn_alt).setSelected(false);
            // KeyUp is sent only for a button left selected, so a modifier held on the bar is
            // released when the keyboard goes away.
            activity.getJavaSimpleInputInterfaceInstance().KeyUp(18, 0, false);
        }
        if (activity.findViewById(R.id.btn_ctrl).isSelected()) {
            activity.findViewById(R.id.btn_ctrl).setSelected(false);
            activity.getJavaSimpleInputInterfaceInstance().KeyUp(17, 0, false);        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboardTopBar.getLayoutParams();
        params.setMargins(0, 0, 0, heightKB);
        //Delay hide fix jump keyboard top bar
        keyboardTopBar.setLayoutParams(params);
        keyboardTopBar.postDelayed(() -> keyboardTopBar.setVisibility(View.GONE), topKeyboardTimeout);
    }
}
