/*
 * Shows the terms text from a raw resource in a non-cancelable dialog fragment that has two modes,
 * chosen by the force_update argument. In normal mode it works with a SecondSignUpFragment parent:
 * Cancel clears the parent's loading state and dismisses, and OK hands the email opt-in choice to
 * the parent. In force-update mode the checkbox is hidden, Cancel logs the user out, and OK stores
 * a new terms value on the user and saves it through the repository. Views are bound in
 * onCreateView and released in onDestroyView.
 */
package co.obradex.view.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.obradex.R;
import co.obradex.utils.FontManager;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.fragment.signin.SecondSignUpFragment;
import co.obradex.view.widgets.ObraDexButton;
import co.obradex.view.widgets.ObraDexCheckBox;
import co.obradex.view.widgets.ObraDexTextView;

import timber.log.Timber;

public class TermsConditionsDialog extends DialogFragment {

    @BindView(R.id.cancelButton)
    ObraDexButton mBtnCancel;
    @BindView(R.id.okButton)
    ObraDexButton mBtnAgree;
    @BindView(R.id.terms_text)
    ObraDexTextView mText;
    @BindView(R.id.receiveEmails)
    ObraDexCheckBox receiveEmails;
    @BindView(R.id.scrollview)
    ScrollView scrollView;

    /**
     * Defaults to false and is overwritten from the arguments in onCreate, so newInstance is the
     * way to turn on force-update mode.
     */
    public boolean isForceUpdate = false;

    /**
     * Holds the binding created in onCreateView; onDestroyView unbinds it so the fields stop
     * pointing at the old view.
     */
    Unbinder unbinder;

    /**
     * The flag goes in the arguments bundle rather than only a field, so it survives the system
     * recreating the fragment.
     */
    public static TermsConditionsDialog newInstance(boolean isForceUpdate) {
        TermsConditionsDialog fragment = new TermsConditionsDialog();
        Bundle args = new Bundle();
        args.putBoolean("force_update", isForceUpdate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, for example when the public constructor is used directly, the flag
        // stays false.
        if (getArguments() != null) {
            isForceUpdate = getArguments().getBoolean("force_update");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_terms_conditions, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This is placeholder content only: DialogFragment replaces it with the view from
        // onCreateView once that view exists.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // A color value of 0 is fully transparent, so the layout's own background shows instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lets the text view scroll its content by touch when the text is taller than the view.
        mText.setMovementMethod(new ScrollingMovementMethod());
        // The whole terms document is read from the raw resource every time the view is created.
        mText.setText(GeneralUtils.readTextFile(getActivity(), R.raw.terms_conditions, true));

        if (isForceUpdate) {
            //hide receive email btn if it's force update
            receiveEmails.setVisibility(View.GONE);
            // In this mode Cancel logs the user out instead of dismissing, so its label changes to
            // exit.
            mBtnCancel.setText(getString(R.string.str_exit));
        }

        receiveEmails.setTypeface(FontManager.obtainTypeface(getActivity(), 1));
        // The opt-in always starts unchecked, so the parent gets true only if the user ticks it.
        receiveEmails.setChecked(false);

        // Back presses and outside touches won't close the dialog, so the user has to pick one of
        // the two buttons.
        setCancelable(false);

        // Applies the layout for the current orientation now, because onConfigurationChanged only
        // covers later changes.
        updateUiForOrientationChange();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.cancelButton, R.id.okButton})
    public void onViewClicked(View view) {
        // This cast requires the dialog to be shown by a SecondSignUpFragment as its parent; the
        // force-update branches never use it.
        SecondSignUpFragment fragment = (SecondSignUpFragment) getParentFragment();
        switch (view.getId()) {
            case R.id.cancelButton:
                if (isForceUpdate) {
                    ((BaseActivity) getActivity()).getUserViewModel().logout(((BaseActivity) getActivity()));
                } else {
                    // Clears the parent's loading state before closing, since no accept callback
                    // will follow.
                    fragment.hideLoading();
                    dismiss();
                }
                break;

            case R.id.okButton:
                // The terms value is changed on the in-memory user first, and then setUserTerms is
                // called with no arguments. Its result is only logged, and the dialog is dismissed
                // without waiting for it.
                if (isForceUpdate) {
                    ((BaseActivity) getActivity()).getUserViewModel().getUser().terms = "20180531";
                    ((BaseActivity) getActivity()).getUserViewModel().userRepository
                            .setUserTerms()
                            .observe(
                                    this,
                                    status -> {
                                        switch (status.state) {
                                            case SUCCESS:
                                                Timber.d("User terms successfully set.");
                                                break;
                                            case FAIL:
                                                Timber.d("Error in setting User terms.");
                                                break;
                                        }
                                    }
                            );
                } else {
                    // Passes the opt-in choice to the parent's accept handler before the shared
                    // dismiss below.
                    fragment.onClickedAccepted(receiveEmails.isChecked());
                }
                dismiss();
                break;
        }
    }

    /**
     * This runs only when the activity handles configuration changes itself; otherwise the
     * fragment is recreated and onViewCreated reapplies the layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.updateUiForOrientationChange();
    }

    /**
     * Sets the ScrollView height by orientation: 200dp in portrait and 100dp in landscape, always
     * at full width. The checkbox text is aligned to the top only on portrait non-tablets.
     */
    private void updateUiForOrientationChange() {
        int scrollHeight;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            scrollHeight = GeneralUtils.dpToPixels(getActivity(), 200);

            if (getResources().getBoolean(R.bool.is_tablet)) {
                receiveEmails.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                receiveEmails.setGravity(Gravity.TOP);
            }
        } else {
            scrollHeight = GeneralUtils.dpToPixels(getActivity(), 100);
            receiveEmails.setGravity(Gravity.CENTER_VERTICAL);
        }

        // This cast requires the ScrollView's parent in the layout to be a LinearLayout; any other
        // parent would throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        params.height = scrollHeight;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        scrollView.setLayoutParams(params);
    }
}
