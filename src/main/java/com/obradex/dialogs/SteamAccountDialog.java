/*
 * Shows three account choices as buttons, and each click forwards the matching OPTION_ constant to
 * a registered listener. It holds no data, saves nothing and leaves all handling to the listener.
 * Inside SkyComputerConfigurationDialog it is the page that follows the layout picker, and its
 * go-back option returns the pager to that page.
 */
package com.obradex.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.R;

public class SteamAccountDialog extends Fragment {

    /**
     * The host listener switches on these values. There, 1 is forwarded outward, 2 opens account
     * sign-up in a web view when a connection is available, and 3 or any other value moves the
     * pager back one page.
     */
    public static final int OPTION_LOG_INTO_STEAM = 1;
    public static final int OPTION_CREATE_FREE_ACCOUNT = 2;
    public static final int OPTION_GO_BACK = 3;

    private AppCompatButton mBtnLogIntoSteam;
    private AppCompatButton mBtnCreateFreeAccount;
    private AppCompatButton mBtnGoBack;

    /**
     * While it is null, taps do nothing. The host pager adapter sets it from both getItem and
     * instantiateItem, so restored pages get it as well.
     */
    private OnSteamAccountOptionSelectionListener onSteamAccountOptionSelectionListener;

    public void setOnSteamAccountOptionSelectionListener(OnSteamAccountOptionSelectionListener onSteamAccountOptionSelectionListener) {
        this.onSteamAccountOptionSelectionListener = onSteamAccountOptionSelectionListener;
    }

    public static SteamAccountDialog newInstance() {
        return new SteamAccountDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dialog_steam_account, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The lookups run here because the view returned from onCreateView is now available. Each
        // ID must exist in the inflated layout, since every result is cast and used directly.
        mBtnLogIntoSteam = (AppCompatButton)view.findViewById(R.id.btn_login_into_steam);
        mBtnLogIntoSteam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSteamAccountOptionSelectionListener!=null)
                    onSteamAccountOptionSelectionListener.onSteamAccountOptionSelected(OPTION_LOG_INTO_STEAM);
            }
        });

        mBtnCreateFreeAccount = (AppCompatButton)view.findViewById(R.id.btn_create_free_account);
        mBtnCreateFreeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSteamAccountOptionSelectionListener!=null)
                    onSteamAccountOptionSelectionListener.onSteamAccountOptionSelected(OPTION_CREATE_FREE_ACCOUNT);
            }
        });

        // Going back is reported as just another option instead of being handled here, so the host
        // decides which page to return to.
        mBtnGoBack = (AppCompatButton)view.findViewById(R.id.btn_go_back);
        mBtnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSteamAccountOptionSelectionListener!=null)
                    onSteamAccountOptionSelectionListener.onSteamAccountOptionSelected(OPTION_GO_BACK);
            }
        });
    }

    public interface OnSteamAccountOptionSelectionListener{
        public void onSteamAccountOptionSelected(int option);
    }
}
