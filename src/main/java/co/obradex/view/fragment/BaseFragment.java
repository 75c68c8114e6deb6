/*
 * Base for the app's fragments: once the host activity exists it fetches five view models from
 * ViewModelProviders, exposes them through getters, and reaches the toolbar title through the host
 * when that host is a HomeActivity. Subclasses read the protected fields directly, so those fields
 * are null until onActivityCreated has run.
 */
package co.obradex.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;

import co.obradex.view.activity.BaseActivity;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.widgets.SwipeBackFragment;
import co.obradex.viewModel.DataCenterViewModel;
import co.obradex.viewModel.DeviceViewModel;
import co.obradex.viewModel.SkyComputerViewModel;
import co.obradex.viewModel.SkyStoreViewModel;
import co.obradex.viewModel.UserViewModel;

public class BaseFragment extends SwipeBackFragment {
  protected DataCenterViewModel dataCenterViewModel = null;
  protected SkyComputerViewModel skyComputerViewModel = null;
  protected SkyStoreViewModel skyStoreViewModel;
  protected UserViewModel userViewModel = null;
  protected DeviceViewModel deviceViewModel = null;

  /**
   * Because the provider is keyed on this fragment, each fragment instance gets its own view
   * models, which outlive configuration changes but are not shared with the activity or with
   * sibling fragments.
   */
  @Override
  public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    dataCenterViewModel = ViewModelProviders.of(this).get(DataCenterViewModel.class);
    skyComputerViewModel = ViewModelProviders.of(this).get(SkyComputerViewModel.class);
    skyStoreViewModel = ViewModelProviders.of(this).get(SkyStoreViewModel.class);
    userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    deviceViewModel = ViewModelProviders.of(this).get(DeviceViewModel.class);
  }

  protected void setTitle(String title) {
    if (getBaseActivity() instanceof HomeActivity) {
      ((HomeActivity) getBaseActivity()).setToolbarTitle(title);
    }
  }

  /**
   * Gives an empty string whenever the host is not a HomeActivity, so callers never have to check
   * the host type themselves.
   */
  protected String getTitle() {
    if (getBaseActivity() instanceof HomeActivity) {
      return String.valueOf(((HomeActivity) getBaseActivity()).getToolbarTitle());

    } else {
      return "";
    }
  }

  public DataCenterViewModel getDataCenterViewModel() {
    return dataCenterViewModel;
  }

  public SkyComputerViewModel getSkyComputerViewModel() {
    return skyComputerViewModel;
  }

  public SkyStoreViewModel getSkyStoreViewModel() {
    return skyStoreViewModel;
  }

  public UserViewModel getUserViewModel() {
    return userViewModel;
  }

  public DeviceViewModel getDeviceViewModel() {
    return deviceViewModel;
  }

  public BaseActivity getBaseActivity() {
    return (BaseActivity) getActivity();
  }
}
