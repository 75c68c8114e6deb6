/*
 * Shows a non-cancelable upgrade prompt whose title and message arrive as fragment arguments.
 * newInstance stores the two strings in a Bundle, onCreate reads them back into fields, and
 * onViewCreated puts them into the inflated layout and wires the buttons. The upgrade button
 * checks for a network connection first. With a connection it dismisses the dialog and asks the
 * host activity to show the plan upgrade screen; without one it shows an alert and the dialog
 * stays open. The exit icon closes the whole host activity.
 */
package com.obradex.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.obradex.R;

import com.obradex.CloudDesktopChooserActivityNew;
import com.obradex.fragments.PlanUpgradeFragment;
import com.obradex.utils.DialogUtils;
import com.obradex.utils.NetworkUtils;

public class SkyCreditUpgradeDialogFragment extends DialogFragment {

    /**
     * Filled from the arguments in onCreate; they stay null when no arguments were set, and
     * setText then shows empty text.
     */
    private String title;
    private String msg;

    /**
     * Called from onViewCreated, so the layout ids looked up here must exist in
     * dialog_skycredit_upgrade.
     */
    private void initViews(View view) {
        AppCompatTextView tvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
        AppCompatTextView tvMessage = (AppCompatTextView) view.findViewById(R.id.tv_message);
        AppCompatButton btnUpgrade = (AppCompatButton) view.findViewById(R.id.btn_upgrade);
        ImageView ivExit = (ImageView) view.findViewById(R.id.iv_exit);

        tvTitle.setText(title);
        tvMessage.setText(msg);

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection only an alert is shown, so the user can retry from the same
                // dialog.
                if (!NetworkUtils.isInternetAvailable(getActivity())) {
                    DialogUtils.showAlert(getActivity(), getString(R.string.alert_no_internet_connection));
                }else {
                    // The dialog is dismissed before the fragment swap so it does not stay over
                    // the upgrade screen.
                    dismiss();
                    // The host must be a CloudDesktopChooserActivityNew, or this cast throws
                    // ClassCastException.
                    CloudDesktopChooserActivityNew activityNew = (CloudDesktopChooserActivityNew) getActivity();
                    PlanUpgradeFragment planUpgradeFragment = PlanUpgradeFragment.newInstance();

                    activityNew.replaceFragment(getActivity(), planUpgradeFragment, "plan_upgrade_fragment");
                }
            }
        });
        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit finishes the host activity itself, not just this dialog, because
                // setCancelable(false) leaves no other way out.
                getActivity().finish();
            }
        });
    }

    /**
     * Keeping the strings in the arguments Bundle lets Android restore them when it recreates the
     * fragment.
     */
    public static SkyCreditUpgradeDialogFragment newInstance(String title, String msg) {
        SkyCreditUpgradeDialogFragment skyCreditUpgradeDialogFragment = new SkyCreditUpgradeDialogFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        skyCreditUpgradeDialogFragment.setArguments(args);

        return skyCreditUpgradeDialogFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A transparent window background lets only the inflated layout's own background show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Back presses and outside touches no longer dismiss the dialog; only the two buttons act.
        getDialog().setCancelable(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, to remove the frame.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_NoActionbar);
        if (getArguments() != null) {
            this.title = getArguments().getString("title");
            this.msg = getArguments().getString("msg");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_skycredit_upgrade, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
