/*
 * Connects SignInActivity to its layout by storing the version label in mAppVersion and wiring the
 * login and sign-up buttons to onClickLogin and onClickSignUp. Both button views are kept in
 * fields so that unbind can detach their listeners and drop every reference to the activity.
 */
package co.obradex.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.obradex.R;
import co.obradex.view.widgets.ObraDexTextView;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  private View view2131296375;

  private View view2131296380;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // Looks the views up in the window's decor view, so this constructor must be called after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'mAppVersion'", ObraDexTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_log_in, "method 'onClickLogin'");
    view2131296375 = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has finished
    // dispatching, so a double tap cannot open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_up, "method 'onClickSignUp'");
    view2131296380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // A second unbind throws, because the target was cleared to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppVersion = null;

    view2131296375.setOnClickListener(null);
    view2131296375 = null;
    view2131296380.setOnClickListener(null);
    view2131296380 = null;
  }
}
