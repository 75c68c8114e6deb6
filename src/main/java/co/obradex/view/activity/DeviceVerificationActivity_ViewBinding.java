/*
 * Connects `DeviceVerificationActivity` to its layout: it binds the continue button field and
 * routes clicks on continue and resend to the activity's handlers. `unbind()` nulls the field and
 * removes both listeners, so the views no longer hold the activity.
 */
package co.obradex.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.obradex.R;
import co.obradex.view.widgets.ObraDexLoadingButton;

public class DeviceVerificationActivity_ViewBinding implements Unbinder
{
    private DeviceVerificationActivity target;

    /**
     * Kept so that `unbind()` can detach the listener.
     */
    private View continueView;
    private View resendEmailView;

    @UiThread
    public DeviceVerificationActivity_ViewBinding(DeviceVerificationActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceVerificationActivity_ViewBinding(DeviceVerificationActivity target, View source)
    {
        this.target = target;

        View view;

        // A single lookup serves both the field and the click handler; `castView` then checks that
        // the view is a loading button.
        view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mBtnContinue' and method 'onClickContinue'");
        target.mBtnContinue = Utils.castView(view, R.id.btn_continue, "field 'mBtnContinue'", ObraDexLoadingButton.class);
        continueView = view;
        // The debouncing listener ignores a rapid second click while the first is still being
        // handled, so one tap starts at most one login.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickContinue();
            }
        });

        // Resend has no field, only a click handler, so only the view reference is stored.
        view = Utils.findRequiredView(source, R.id.tv_resend_email, "method 'onClickResendEmail'");
        resendEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickResendEmail();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        DeviceVerificationActivity target = this.target;
        // A second `unbind()` throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnContinue = null;

        // Detaches the listeners, which hold `target`, so the views no longer keep the activity in
        // memory.
        continueView.setOnClickListener(null);
        continueView = null;
        resendEmailView.setOnClickListener(null);
        resendEmailView = null;
    }
}
