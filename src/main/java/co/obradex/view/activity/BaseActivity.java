/*
 * Common base for the program's activities. onCreate fetches five view models scoped to this
 * activity and the Mixpanel instance, and on Lollipop and later lets content draw behind a
 * transparent status bar. onResume and onPause report to ObraDex as a pair. The navigation helpers
 * either replace this activity or swap a fragment into a container. Subclasses must call
 * super.onCreate before they touch the view model fields or mMixpanel, which are null until then.
 */
package co.obradex.view.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.model.User;
import co.obradex.utils.ToastUtils;
import co.obradex.viewModel.DataCenterViewModel;
import co.obradex.viewModel.DeviceViewModel;
import co.obradex.viewModel.SkyComputerViewModel;
import co.obradex.viewModel.SkyStoreViewModel;
import co.obradex.viewModel.UserViewModel;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Base of every screen: holds the view models, the Mixpanel instance and the navigation helpers.
 * ObraDex's lifecycle callbacks track the current activity, so nothing is registered here.
 */
public class BaseActivity extends AppCompatActivity {

	protected UserViewModel userViewModel;
	protected DataCenterViewModel dataCenterViewModel;
	protected SkyComputerViewModel skyComputerViewModel;
	protected SkyStoreViewModel skyStoreViewModel;
	protected DeviceViewModel deviceViewModel;

	public MixpanelAPI mMixpanel;

	@Override
	@CallSuper
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Obtained before subclasses run their onCreate body, which reads them right away.
		userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
		dataCenterViewModel = ViewModelProviders.of(this).get(DataCenterViewModel.class);
		skyComputerViewModel = ViewModelProviders.of(this).get(SkyComputerViewModel.class);
		skyStoreViewModel = ViewModelProviders.of(this).get(SkyStoreViewModel.class);
		deviceViewModel = ViewModelProviders.of(this).get(DeviceViewModel.class);

		// Subclasses such as LoginActivity use this field for identify and track calls, so it must
		// be set here before their code runs.
		mMixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));

		// The two layout flags lay the decor out as if the status bar were hidden while keeping
		// insets stable, and the zero colour makes the bar transparent. setStatusBarColor exists
		// only from API 21, which is why the version check is needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(0x00000000);
		}
	}

	@Override
	@CallSuper
	protected void onResume() {
		super.onResume();
		// @CallSuper keeps subclasses from dropping this call or its partner in onPause, so
		// ObraDex always gets the two calls in pairs.
		ObraDex.activityResumed();
	}

	@Override
	@CallSuper
	protected void onPause() {
		super.onPause();
		ObraDex.activityPaused();
	}

	public UserViewModel getUserViewModel() {
		return userViewModel;
	}

	public SkyComputerViewModel getSkyComputerViewModel() {
		return skyComputerViewModel;
	}

	public SkyStoreViewModel getSkyStoreViewModel() {
		return skyStoreViewModel;
	}

	/**
	 * Opens the screen and finishes this one, so back does not return here.
	 */
	public void startNewActivity(Class<?> activityClass) {
		startNewActivity(new Intent(this, activityClass));
	}

	public void startNewActivity(Intent intent) {
		startActivity(intent);
		// The new screen is requested before this one finishes.
		finish();
	}

	/**
	 * Tagged with the fragment's simple class name: HomeActivity finds its fragments by that tag.
	 */
	public void startFragment(Fragment fragment, int containerId, boolean addToBackStack) {
		// The tag also names the back-stack entry, so two fragments of the same class share one
		// tag.
		String tag = fragment.getClass().getSimpleName();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(containerId, fragment, tag);
		if (addToBackStack) transaction.addToBackStack(tag);
		// Must run before the activity saves its state, because commit throws after that point.
		// The transaction is applied asynchronously.
		transaction.commit();
	}

	/**
	 * Puts the signed-in user's profile on the Mixpanel people record identified by the caller.
	 */
	public void sendUserDataToMixPanel(User user) {
		// A null field is left out, because JSONObject.put with a null value removes the key. If
		// put throws, the error is logged and the properties added so far are still sent.
		JSONObject props = new JSONObject();
		try {
			props.put("$email", user.email);
			props.put("$first_name", user.firstName);
			props.put("$last_name", user.lastName);
			props.put("$name", user.username);
		} catch (JSONException e) {
			Timber.e(e);
		}
		mMixpanel.getPeople().set(props);
	}

	public void showToast(String text, int duration, boolean important)
	{
		// Always shown as a short toast through ToastUtils, replacing any toast that is still on
		// screen.
		ToastUtils.showToastShort(this, text);
	}
}
