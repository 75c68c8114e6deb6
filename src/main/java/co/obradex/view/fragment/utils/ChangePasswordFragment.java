/*
 * Drives a change-password screen that enables its submit button only when every field has text
 * and the new password passes two rules: it contains something matching Constants.HAS_NUMBER and
 * it is at least 6 characters long. Text watchers on the three password fields share the flag
 * mPasswordReqMet, and each one calls updateSubmitButton after every edit. The submit handler
 * checks the current password, checks that the new one differs from it and matches the
 * confirmation, and then observes userViewModel.changePassword. The views are bound in
 * onViewCreated, the listeners are attached in onActivityCreated, and updateUiForOrientationChange
 * adjusts the layout of the button for orientation and device size.
 */
package co.obradex.view.fragment.utils;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import co.obradex.R;
import co.obradex.utils.Constants;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexEditPassword;
import co.obradex.view.widgets.ObraDexLoadingButton;
import co.obradex.view.widgets.ObraDexTextView;

public class ChangePasswordFragment extends BaseFragment
{
    private ObraDexEditPassword   mEtCurrentPassword;
    private ObraDexEditPassword   mEtNewPassword;
    private ObraDexEditPassword   mEtNewPasswordConfirm;
    private ObraDexTextView       mPasswordNumber;
    private ObraDexTextView       mPasswordLength;
    /**
     * Written only by the new-password watcher and read by updateSubmitButton and the submit
     * handler, so the button state always reflects the last edit of the new password.
     */
    private boolean                 mPasswordReqMet;
    private ObraDexLoadingButton  mSubmit;

    @Override
    public void onStart()
    {
        super.onStart();

        // Only a HomeActivity host shows the back arrow; any other host skips this step.
        if( getContext() instanceof HomeActivity)
        {
            ( (HomeActivity) getContext() ).showBackArrowIndicator();
        }

        setTitle( getString( R.string.user_change_password ) );
    }

    @Nullable
    @Override
    public View onCreateView( @NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.fragment_change_password, container, false );
    }

    @Override
    public void onViewCreated( @NonNull final View view, @Nullable final Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        mEtCurrentPassword = (ObraDexEditPassword) view.findViewById( R.id.current_password );
        mEtNewPassword = (ObraDexEditPassword) view.findViewById( R.id.new_password );
        mEtNewPasswordConfirm = (ObraDexEditPassword) view.findViewById( R.id.new_password_confirm );
        mPasswordNumber = (ObraDexTextView) view.findViewById( R.id.password_rule_number );
        mPasswordLength = (ObraDexTextView) view.findViewById( R.id.password_rule_length );
        mSubmit = (ObraDexLoadingButton) view.findViewById( R.id.btn_submit );

        // The button starts disabled and only updateSubmitButton can enable it, which happens
        // after a field is edited.
        mSubmit.setEnabled(false);
        // Must run after the views are bound, because it reads mSubmit's layout params and
        // getView().
        updateUiForOrientationChange();
    }

    @Override
    public void onActivityCreated( @Nullable final Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
        // This reference is the owner passed to observe in the submit handler.
        final ChangePasswordFragment fragment = this;

        // The tabs are hidden for as long as this screen's view exists and are shown again in
        // onDestroyView.
        getActivity().findViewById( R.id.tabs ).setVisibility( View.GONE );

        // Focus moves in a ring: current, new, confirm, submit, then back to current. Up and left
        // go the reverse way.
        mEtCurrentPassword.setNextFocusUpId( R.id.btn_submit);
        mEtCurrentPassword.setNextFocusLeftId( R.id.btn_submit);
        mEtCurrentPassword.setNextFocusDownId(R.id.new_password);
        mEtCurrentPassword.setNextFocusRightId( R.id.new_password);
        mEtCurrentPassword.setNextFocusForwardId( R.id.new_password);

        mEtNewPassword.setNextFocusUpId( R.id.current_password);
        mEtNewPassword.setNextFocusLeftId( R.id.current_password);
        mEtNewPassword.setNextFocusDownId(R.id.new_password_confirm);
        mEtNewPassword.setNextFocusRightId( R.id.new_password_confirm);
        mEtNewPassword.setNextFocusForwardId( R.id.new_password_confirm);

        mEtNewPasswordConfirm.setNextFocusUpId(R.id.new_password);
        mEtNewPasswordConfirm.setNextFocusLeftId( R.id.new_password);
        mEtNewPasswordConfirm.setNextFocusDownId( R.id.btn_submit);
        mEtNewPasswordConfirm.setNextFocusRightId( R.id.btn_submit);
        mEtNewPasswordConfirm.setNextFocusForwardId( R.id.btn_submit);

        mSubmit.setNextFocusUpId( R.id.new_password_confirm);
        mSubmit.setNextFocusLeftId( R.id.new_password_confirm);
        mSubmit.setNextFocusDownId( R.id.current_password);
        mSubmit.setNextFocusRightId( R.id.current_password);
        mSubmit.setNextFocusForwardId( R.id.current_password);

        mEtCurrentPassword.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) { }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) { }

            @Override
            public void afterTextChanged( Editable s )
            {
                updateSubmitButton();
            }
        });

        /**
         * Checks to see if a number and at least 6 characters long were entered. Then the view
         * is changed so the user knows they got a rule right.
         */
        mEtNewPassword.addTextChangedListener( new TextWatcher()
        {
            private boolean number = false;
            private boolean length;
            private int mPreviousLength;
            private boolean mBackSpace;

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
                // The length before the edit lets afterTextChanged tell a deletion from an
                // insertion.
                mPreviousLength = s.length();
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) { }

            @Override
            public void afterTextChanged( Editable s )
            {
                // An edit counts as a deletion when the text got shorter. For example, going from
                // 7 characters to 6 sets mBackSpace, while pasting over text of equal length does
                // not.
                mBackSpace = mPreviousLength > s.length();
                String temp = mEtNewPassword.getText().toString().trim();

                char[] characters = temp.toCharArray();
                // Each character is matched against HAS_NUMBER on its own. The first match sets
                // number and turns the rule label green, and this loop never clears it.
                for( char character : characters )
                {
                    Character characterWrapper = character;
                    String characterString = characterWrapper.toString();
                    if( Constants.HAS_NUMBER.matcher( characterString ).matches() )
                    {
                        number = true;
                        mPasswordNumber.setTextColor( Color.GREEN );
                    }
                }

                // If the user has enterd at least 6 characters...
                length = temp.length() >= 6;

                // Labels can turn red only on a deletion. number is cleared when the whole trimmed
                // text fails HAS_NUMBER. The length label turns red below 6 characters; for
                // example, deleting from "abcdef" to "abcde" turns it red.
                if( mBackSpace )
                {
                    if( !Constants.HAS_NUMBER.matcher( temp ).matches() )
                    {
                        number = false;
                        mPasswordNumber.setTextColor( Color.RED );
                    }
                    if( !length )
                    {
                        mPasswordLength.setTextColor( Color.RED );
                    }
                }

                // The length label turns green on any edit that reaches 6 characters, whether text
                // was typed or deleted.
                if( length )
                {
                    mPasswordLength.setTextColor( Color.GREEN );
                }

                // Both rules must hold. For example, "abc1" has a number but only 4 characters, so
                // mPasswordReqMet is false and the button stays disabled.
                if( length && number )
                {
                    mPasswordReqMet = true;
                }
                else
                {
                    mPasswordReqMet = false;
                }

                updateSubmitButton();
            }
        } );

        mEtNewPasswordConfirm.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) { }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) { }

            @Override
            public void afterTextChanged( Editable s )
            {
                updateSubmitButton();
            }
        });

        /**
         * Update the backend.
         */
        mSubmit.setOnClickListener( view ->
        {
            // The button shows loading first, and every early return below turns loading off again
            // so the user can retry.
            mSubmit.setLoading( true );
            // Starts from the rules flag and is cleared only when the confirmation differs from
            // the new password.
            boolean changePassword = mPasswordReqMet;

            String currentPassword = mEtCurrentPassword.getText().toString().trim();
            // The trimmed input is compared with the password held on userViewModel's user, with
            // no network call. On a mismatch a toast is shown and nothing is sent.
            if( !currentPassword.equals( userViewModel.getUser().password ) )
            {
                ToastUtils.showToast( getActivity(), getString( R.string.error_password_current ) );
                mSubmit.setLoading( false );
                return;
            }

            String newPassword = mEtNewPassword.getText().toString().trim();
            if( currentPassword.equals( newPassword ) )
            {
                ToastUtils.showToast( getActivity(), getString( R.string.error_password_same ) );
                mSubmit.setLoading( false );
                return;
            }

            // The confirmation is compared untrimmed against the untrimmed new password, so a
            // trailing space in only one of them counts as a mismatch.
            if( !mEtNewPasswordConfirm.getText().toString().equals( mEtNewPassword.getText().toString() ) )
            {
                changePassword = false;
            }

            // This is true only when the rules were met and the confirmation differs. In that case
            // the error goes on the confirmation field.
            if( mPasswordReqMet && !changePassword )
            {
                mEtNewPasswordConfirm.setError( getString( R.string.error_password_match ) );
                mSubmit.setLoading( false );
                return;
            }

            // An empty trimmed new password shows an error on the new-password field instead of
            // sending a request.
            if( isNotNullOrEmpty( newPassword ) )
            {
                userViewModel.changePassword( currentPassword, newPassword ).observe( fragment, status ->
                {
                    // SUCCESS shows the server message and leaves the screen. FAIL shows the error
                    // and stops loading. Any other state is ignored, and the button keeps loading.
                    switch( status.state )
                    {
                        case SUCCESS:
                            ToastUtils.showToast( getActivity(), status.message );
                            getBaseActivity().onBackPressed();
                            break;

                        case FAIL:
                            ToastUtils.showDefaultNetworkError( getBaseActivity(), status.error, status.message );

                            mSubmit.setLoading( false );
                            break;
                    }
                } );
            }
            else
            {
                mEtNewPassword.setError( getString( R.string.error_any_password ) );
                mSubmit.setLoading( false );
            }
        });
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Restores the tabs that were hidden in onActivityCreated.
        getActivity().findViewById( R.id.tabs ).setVisibility(View.VISIBLE);
    }

    private boolean isNotNullOrEmpty( String string )
    {
        return !TextUtils.isEmpty( string );
    }

    private void updateSubmitButton()
    {
        // Enabled only when the rules flag is set and none of the three fields is empty. For
        // example, a valid new password with an empty confirmation keeps the button disabled.
        boolean enable = mPasswordReqMet && !( TextUtils.isEmpty( mEtCurrentPassword.getText() ) || TextUtils.isEmpty( mEtNewPassword.getText() ) || TextUtils.isEmpty( mEtNewPasswordConfirm.getText() ) );
        mSubmit.setEnabled( enable );
    }

    @Override
    public void onConfigurationChanged( final Configuration newConfig )
    {
        super.onConfigurationChanged( newConfig );
        // Runs the layout choice again, because the orientation may have changed without the view
        // being recreated.
        updateUiForOrientationChange();
    }

    public void updateUiForOrientationChange()
    {
        // Both paddings default to 0. submitPadding is applied to the left and right of the field
        // container, and topPadding to its top.
        int submitPadding = 0;
        int topPadding = 0;

        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
        {
            // In portrait the submit button is pinned to the parent's bottom. Passing 0 clears any
            // BELOW rule that landscape on a phone may have set.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSubmit.getLayoutParams();
            params.addRule( RelativeLayout.BELOW, 0);
            params.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
            mSubmit.setLayoutParams( params );

            // Portrait paddings grow with screen class: 140dp for large tablets, 72dp for other
            // tablets, 24dp for phones. Only tablets get a 48dp top padding.
            if( getResources().getBoolean(R.bool.is_tablet))
            {
                if( getResources().getBoolean( R.bool.is_tablet_large ) )
                {
                    submitPadding = GeneralUtils.dpToPixels( getBaseActivity(), 140);
                }
                else
                {
                    submitPadding = GeneralUtils.dpToPixels( getBaseActivity(), 72);
                }

                topPadding = GeneralUtils.dpToPixels( getBaseActivity(), 48);
            }
            else
            {
                submitPadding = GeneralUtils.dpToPixels( getBaseActivity(), 24);
            }
        }
        else
        {
            // Landscape tablets also pin the button to the bottom. The chromebook check comes
            // first and gives the widest side padding, 400dp.
            if( getResources().getBoolean( R.bool.is_tablet ))
            {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSubmit.getLayoutParams();
                params.addRule( RelativeLayout.BELOW, 0);
                params.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
                mSubmit.setLayoutParams( params );

                if( GeneralUtils.isChromebook( getBaseActivity() ) )
                {
                    submitPadding = GeneralUtils.dpToPixels( getBaseActivity(),400);
                }
                else
                {
                    if( getResources().getBoolean( R.bool.is_tablet_large ) )
                    {
                        submitPadding = GeneralUtils.dpToPixels( getBaseActivity(),250 );
                        topPadding = GeneralUtils.dpToPixels( getBaseActivity(),48);
                    }
                    else
                    {
                        submitPadding = GeneralUtils.dpToPixels( getBaseActivity(),200 );
                    }
                }
            }
            else
            {
                // Landscape phones drop the bottom pin and place the button directly below the
                // field container, with 48dp side padding.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSubmit.getLayoutParams();
                params.removeRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
                params.addRule( RelativeLayout.BELOW, R.id.ll_field_container);
                mSubmit.setLayoutParams( params );

                submitPadding = GeneralUtils.dpToPixels( getBaseActivity(),48);
            }
        }

        // The padding goes on the field container rather than on the button itself, and the bottom
        // padding is always 0.
        getView().findViewById( R.id.ll_field_container ).setPadding( submitPadding, topPadding, submitPadding, 0);
    }
}
