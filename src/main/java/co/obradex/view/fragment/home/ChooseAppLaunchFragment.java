/*
 * Lists launch choices in a RecyclerView and, when one is picked, makes sure the user's email is
 * confirmed before launching. Confirmation is first taken from the cached user; if it is false,
 * the UserViewModel checks again while a loading dialog shows, and a failed or still-unconfirmed
 * result offers to resend the confirmation mail. A confirmed user with credits has the chosen name
 * stored on the SkyComputerViewModel and the parent HomeFragment moved to PowerPacksFragment;
 * without credits a dialog sends the home activity to another page. Orientation changes are
 * handled in place by flipping the list direction and redoing paddings and margins.
 */
package co.obradex.view.fragment.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.obradex.R;
import co.obradex.model.Application;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.adapters.ChooseAppAdapter;
import co.obradex.view.dialog.EmailConfirmationDialog;
import co.obradex.view.dialog.LoadingDialog;
import co.obradex.view.dialog.ZeroSkyCreditsDialog;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexTextView;

import java.util.ArrayList;

public class ChooseAppLaunchFragment extends BaseFragment {
  private ArrayList<Application> mList;
  private RecyclerView mRecyclerView;
  private ChooseAppAdapter mAdapter;
  private ObraDexTextView header;

  public ChooseAppLaunchFragment() {
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_choose_app_launch, container, false);
    mRecyclerView = view.findViewById(R.id.buyGamesList);
    header = view.findViewById(R.id.choose_text);
    mList = addApplicationsList();
    LinearLayoutManager layoutManager;
    // The initial direction follows the current orientation, a vertical list in portrait and a
    // horizontal row otherwise; updateUiForOrientationChange sets it again just below.
    int orientation = getResources().getConfiguration().orientation;
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    } else {
      layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setHasFixedSize(true);
    mAdapter = new ChooseAppAdapter(getActivity(), mList);
    // The adapter reports the selected application's name, which then drives the whole email and
    // credit check.
    mAdapter.setOnAppSelectedListener(this::checkEmailAndStartApplication);
    mRecyclerView.setAdapter(mAdapter);

    updateUiForOrientationChange();

    return view;
  }

  /**
   * The three store entries come first and the desktop entry last; the desktop entry gets -1 where
   * the others get a drawable resource.
   */
  private ArrayList<Application> addApplicationsList() {
    String applicationName1 = getString(R.string.apps_launch_desktop);
    String applicationName2 = getContext().getString(R.string.apps_steam);
    String applicationName3 = getContext().getString(R.string.apps_origin);
    String applicationName4 = getContext().getString(R.string.apps_blizzard);
    Application application1 = new Application(applicationName1, -1);
    Application application2 = new Application(applicationName2, R.drawable.img_steam);
    Application application3 = new Application(applicationName3, R.drawable.img_origin);
    Application application4 = new Application(applicationName4, R.drawable.img_battle);

    ArrayList<Application> applicationArrayList = new ArrayList<>();
    applicationArrayList.add(application2);
    applicationArrayList.add(application3);
    applicationArrayList.add(application4);
    applicationArrayList.add(application1);
    return applicationArrayList;
  }

  private void checkEmailAndStartApplication(String appName) {
    // The cached flag skips the fresh check entirely; only an unconfirmed user goes through the
    // loading dialog.
    if (!userViewModel.getUser().confirmEmail) {
      LoadingDialog loadingDialog = new LoadingDialog(getActivity());
      loadingDialog.show();
      // Observed with this fragment as lifecycle owner, so results stop arriving once it is
      // destroyed; states other than SUCCESS and FAIL are ignored and leave the loading dialog
      // showing.
      userViewModel.checkConfirmEmail().observe(this, (status) -> {
        switch (status.state) {

          case SUCCESS:
            loadingDialog.dismiss();
            // Success only means the check finished; the user's flag then decides between
            // launching and prompting.
            if (userViewModel.getUser().confirmEmail) {
              startApplication(appName);
              break;
            }
            // Still unconfirmed: fall through and ask for confirmation

          case FAIL:
            loadingDialog.dismiss();
            EmailConfirmationDialog emailConfirmationDialog = new EmailConfirmationDialog(getBaseActivity());
            emailConfirmationDialog.setOkClickListener((v) -> {
              // Resends to the email address held on the current user, then closes the dialog.
              userViewModel.resendConfirmEmail(userViewModel.getUser().email);
              emailConfirmationDialog.dismiss();
            });
            emailConfirmationDialog.show();
            break;
        }
      });
    } else {
      startApplication(appName);
    }
  }

  private void startApplication(String appName) {
    // Launching needs a positive credit count; zero or below shows the no-credits dialog instead.
    if (userViewModel.getUser().skyCredits > 0) {
      // The chosen name is stored on the view model before the parent switches to
      // PowerPacksFragment.
      skyComputerViewModel.setStartApplication(appName);
      ((HomeFragment) getParentFragment()).showFragment(PowerPacksFragment.class);
    } else {
      ZeroSkyCreditsDialog zeroCredits = new ZeroSkyCreditsDialog(getBaseActivity());
      zeroCredits.setOkClickListener((dialogInterface) -> {
        zeroCredits.dismiss();
        if (getBaseActivity() instanceof HomeActivity) {
          ((HomeActivity) getBaseActivity()).selectPage(3);
        }
      });
      zeroCredits.show();
    }
  }

  /**
   * Rebinds the list first so its item views are rebuilt, then reapplies the orientation-specific
   * direction, padding and margins.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    resetRecyclerView();
    updateUiForOrientationChange();
  }

  /**
   * The layout manager is saved before detaching, because setting it to null drops it; detaching
   * and reattaching both adapter and manager and then notifying makes the RecyclerView discard and
   * rebind its item views.
   */
  public void resetRecyclerView() {
    //Removing layout and adapter from recycler view
    RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
    mRecyclerView.setAdapter(null);
    mRecyclerView.setLayoutManager(null);

    //Setting layout and adapter for recycler view
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.setLayoutManager(layoutManager);

    //update data
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Chooses list direction, list width, list padding and header top margin from the orientation
   * and the is_tablet and is_tablet_large resources, changing the existing layout params objects
   * in place.
   */
  public void updateUiForOrientationChange() {
    int padding;
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      int paddingBottom = GeneralUtils.dpToPixels(getBaseActivity(), 24);
      ((LinearLayoutManager) mRecyclerView.getLayoutManager()).setOrientation(LinearLayout.VERTICAL);
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
      // Portrait tablets keep the list at content width with 72 dp sides, while phones stretch it
      // to full width.
      if (getResources().getBoolean(R.bool.is_tablet)) {
        ((LinearLayout.LayoutParams) mRecyclerView.getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;
        padding = GeneralUtils.dpToPixels(getBaseActivity(), 72);
        mRecyclerView.setPadding(padding, 20, padding, paddingBottom);
        // Large tablets drop the header's top margin, while other tablets and phones keep 16 dp.
        if (getResources().getBoolean(R.bool.is_tablet_large)) {
          layoutParams.setMargins(0, 0, 0, 0);
        } else {
          layoutParams.setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 16), 0, 0);
        }
      } else {
        ((LinearLayout.LayoutParams) mRecyclerView.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
        padding = GeneralUtils.dpToPixels(getBaseActivity(), 24);
        mRecyclerView.setPadding(padding, 0, padding, GeneralUtils.dpToPixels(getBaseActivity(), 16));
        layoutParams.setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 16), 0, 0);
      }
    } else {
      ((LinearLayoutManager) mRecyclerView.getLayoutManager()).setOrientation(LinearLayout.HORIZONTAL);
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
      if (getResources().getBoolean(R.bool.is_tablet)) {
        ((LinearLayout.LayoutParams) mRecyclerView.getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;
        padding = 0;
        mRecyclerView.setPadding(0, GeneralUtils.dpToPixels(getBaseActivity(), 24), 0, 0);
        layoutParams.setMargins(0, 0, 0, 0);
      } else {
        padding = GeneralUtils.dpToPixels(getBaseActivity(), 16);
        mRecyclerView.setPadding(padding, 0, 0, 0);
        layoutParams.setMargins(0, 0, 0, 0);
      }
    }
    // The header reuses the horizontal padding chosen above so its text lines up with the list:
    // phone portrait gives 24 dp on both sides, phone landscape 16 dp on the list's left and on
    // both header sides, tablet landscape 0.
    header.setPadding(padding, 0, padding, 0);
  }
}
