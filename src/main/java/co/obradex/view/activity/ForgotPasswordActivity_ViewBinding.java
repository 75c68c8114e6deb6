/*
 * Connects `ForgotPasswordActivity` to its layout: it binds four view fields and sends
 * submit-button clicks to `onClickSubmit` with the clicked view. `unbind()` clears the fields and
 * removes the listener, and it refuses to run a second time.
 */
package co.obradex.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.obradex.R;
import co.obradex.view.widgets.ObraDexEditText;
import co.obradex.view.widgets.ObraDexLoadingButton;
import co.obradex.view.widgets.ObraDexTextView;

public class ForgotPasswordActivity_ViewBinding implements Unbinder
{
    private ForgotPasswordActivity target;

    /**
     * Kept so that `unbind()` can detach the click listener.
     */
    private View submitView;

    @UiThread
    public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target, View source)
    {
        this.target = target;

        View view;

        // Each lookup throws if the id is missing or the view is of another type.
        target.mForgotPassword = Utils.findRequiredViewAsType(source, R.id.forgotPassword_b, "field 'mForgotPassword'", ObraDexTextView.class);
        target.mEnterEmail = Utils.findRequiredViewAsType(source, R.id.enter_email_reset, "field 'mEnterEmail'", ObraDexTextView.class);
        target.mEmail = Utils.findRequiredViewAsType(source, R.id.reset_email, "field 'mEmail'", ObraDexEditText.class);

        // A single lookup provides both the `mSubmit` field and the view that receives the click
        // listener.
        view = Utils.findRequiredView(source, R.id.submit_to_reset, "field 'mSubmit' and method 'onClickSubmit'");
        target.mSubmit = Utils.castView(view, R.id.submit_to_reset, "field 'mSubmit'", ObraDexLoadingButton.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                // Passes the clicked view on, because `onClickSubmit` reads that view's tag to
                // decide between submit and continue.
                target.onClickSubmit(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ForgotPasswordActivity target = this.target;
        // A second `unbind()` throws because `target` is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mForgotPassword = null;
        target.mEnterEmail = null;
        target.mEmail = null;
        target.mSubmit = null;

        // Removing the listener drops the last reference from the view back to the activity.
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
