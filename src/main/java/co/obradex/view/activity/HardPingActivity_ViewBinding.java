/*
 * Connects HardPingActivity to its layout. The constructor looks up the re-run ping and logout
 * views under the given root, casts the first into the activity's mRerunPingTest field, and
 * attaches click listeners that call the activity's handlers. unbind undoes all of this, exactly
 * once. The one-argument constructor uses the window's decor view as root, so it must run after
 * the activity has set its content view.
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

/**
 * Binds mRerunPingTest and sends clicks on the re-run ping button and the logout text to the
 * activity. Both views are kept so unbind can detach their listeners.
 */
public class HardPingActivity_ViewBinding implements Unbinder
{
    private HardPingActivity target;

    private View rerunPingView;
    private View logoutView;

    @UiThread
    public HardPingActivity_ViewBinding(HardPingActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HardPingActivity_ViewBinding(HardPingActivity target, View source)
    {
        this.target = target;

        View view;

        // findRequiredView throws if the id is not found, with the field and method named in the
        // message, so a layout without tv_rerun_ping fails at bind time rather than on the first
        // click.
        view = Utils.findRequiredView(source, R.id.tv_rerun_ping, "field 'mRerunPingTest' and method 'onClickReRunPing'");
        // castView throws, naming the field, if the view is not an ObraDexLoadingButton.
        target.mRerunPingTest = Utils.castView(view, R.id.tv_rerun_ping, "field 'mRerunPingTest'", ObraDexLoadingButton.class);
        rerunPingView = view;
        // The debouncing listener ignores repeat clicks that come in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                // This calls the constructor's target parameter. unbind removes the listener, so
                // the call never runs after the binding is cleared.
                target.onClickReRunPing();
            }
        });

        // Logout is bound to a click handler only; it has no field.
        view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClickLogout'");
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickLogout();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        HardPingActivity target = this.target;
        // Unbinding works only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared right after the check, so a second unbind call hits the guard.
        this.target = null;

        // Drops the activity's reference to the button.
        target.mRerunPingTest = null;

        // Clearing the listeners stops the views from keeping the activity reachable through the
        // anonymous listeners.
        rerunPingView.setOnClickListener(null);
        rerunPingView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
    }
}
