/*
 * Measures latency to each data center listed in a raw JSON resource and uses the result during
 * sign-up, login or a later rerun. onCreateView loads the list, starts DataCenterTestingTask and
 * loops a video while the task runs. The task probes every center through DatacentersSpeedTest on
 * a background thread, then on the UI thread sorts the shared list by ping and stores a SpeedTest
 * summary in ObraDexPreferences. What follows depends on the arguments: first sign-up shows the
 * fastest center and enables Continue, login moves to LogInFragment once the video ends, and a
 * rerun advances a stored version counter. onPause cancels the task and onResume restarts it.
 */
package co.obradex.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.utils.Dialogs;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.utils.ToastUtils;
import co.obradex.events.PingTestResult;
import co.obradex.fragments.signin.ConfirmEmailFragment;
import co.obradex.network.User.response.DataCenter;
import co.obradex.network.DataCenter.response.DataCenterResult;
import co.obradex.gsonObjects.Main;
import co.obradex.gsonObjects.SignIn;
import co.obradex.network.DataCenter.response.SpeedTest;
import co.obradex.jni.DatacentersSpeedTest;
import co.obradex.rest.RestClient;
import co.obradex.services.AuthSkyCoreAPIService;

import com.appboy.Appboy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;


/**
 * this class performs ping testing with all data centers
 */
public class PingTestFragment extends Fragment {
  private static final String ARG_IS_RERUN = "param1";
  private static final String ARG_IS_LOGIN = "isLogin";

  /**
   * True for a repeated test; it moves both Continue and the task's result handling off the
   * sign-up path.
   */
  private boolean isItRerun;
  public boolean isLogin;

  private VideoView mVideo;
  private ObraDexTextView mPingText;
  private Button mContinue;
  private ObraDexTextView mPingTextExtra;
  private ObraDexTextView mAssignedCenter;
  private ImageView mIconAssignednCenter;
  private RelativeLayout mBackground;
  private ObraDexTextView mPing;
  private ObraDexTextView mChosenCenter;


  private ObraDexPreferences mPrefs;
  private DataCenterTestingTask dataCenterTestingTask;
  /**
   * Set to the lowest-ping center when the sign-up branch of onPostExecute runs; null until then.
   */
  DataCenter selectedDataCenter = null;
  /**
   * The same list object is handed to each DataCenterTestingTask, so ping times written by the
   * task and the sort in onPostExecute are visible through this field.
   */
  private ArrayList<DataCenter> dataCenters = new ArrayList<>();
  /**
   * Kept so onPause can cancel a rerun result toast that is still showing.
   */
  public Toast toast;
  /**
   * Set true on the task's worker thread just before it blocks for results, and false in
   * onPostExecute; while it is true the completion listener restarts the video so it loops.
   */
  public boolean isWaiting = false;

  /**
   * Both flags go into the arguments bundle so they survive the fragment being recreated.
   */
  public static PingTestFragment newInstance(boolean isRerun, boolean isLogin) {
    PingTestFragment fragment = new PingTestFragment();
    Bundle args = new Bundle();
    args.putBoolean(ARG_IS_RERUN, isRerun);
    args.putBoolean(ARG_IS_LOGIN, isLogin);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mPrefs = ObraDexPreferences.getInstance(getContext());
    // Without arguments both flags stay false, which selects the first sign-up path.
    if (getArguments() != null) {
      isItRerun = getArguments().getBoolean(ARG_IS_RERUN);
      isLogin = getArguments().getBoolean(ARG_IS_LOGIN);
    }
  }

  @Override public void onResume() {
    super.onResume();
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    // A task is rebuilt only when onPause cancelled the previous one; a finished or still-running
    // task is left alone, so results are not requested twice.
    if (dataCenterTestingTask != null && dataCenterTestingTask.isCancelled()) {
      dataCenterTestingTask = new DataCenterTestingTask(getContext(), dataCenters, isItRerun, false);
      dataCenterTestingTask.execute();
    }
    // onPause stops playback, so returning to the fragment restarts the video here.
    if(!mVideo.isPlaying())  mVideo.start();

    if (getActivity() != null) getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onPause() {
    super.onPause();
    if (toast != null) toast.cancel();
    if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    if (mVideo.isPlaying())mVideo.stopPlayback();
    if (dataCenterTestingTask != null){
      // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, which releases the
      // native tester; passing true requests interruption of the worker thread.
      if (dataCenterTestingTask.getStatus() == AsyncTask.Status.RUNNING) {
        dataCenterTestingTask.cancel(true);
      }
    }
  }

  private void init(View view){
    mVideo = (VideoView) view.findViewById(R.id.ping_test_video);
    mPingText = (ObraDexTextView) view.findViewById(R.id.ping_text);
    mContinue = (Button) view.findViewById(R.id.continue_to_signup);
    mPingTextExtra = (ObraDexTextView) view.findViewById(R.id.ping_text_extra);
    mAssignedCenter= (ObraDexTextView) view.findViewById(R.id.assigned_center);
    mIconAssignednCenter = (ImageView) view.findViewById(R.id.icon_assigned_center);
    mBackground = (RelativeLayout) view.findViewById(R.id.ping_background);
    mPing = (ObraDexTextView) view.findViewById(R.id.ping);
    mChosenCenter  = (ObraDexTextView) view.findViewById(R.id.assigned_center_choice);
    // The login variant only swaps the headline text; the other views keep their layout defaults.
    if(isLogin){
      mPingText.setText(getString(R.string.login_ping));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_ping_test, container, false);
    init(view);
    // Loaded before the task is built because the task keeps a reference to this exact list.
    dataCenters = getDataCenters();
    dataCenterTestingTask = new DataCenterTestingTask(getContext(), dataCenters, isItRerun, false);
    dataCenterTestingTask.execute();
    String Package = getActivity().getPackageName();
    Uri video_uri = Uri.parse("android.resource://" + Package + "/" + R.raw.pingtest);
    try {

      mVideo.setVideoURI(video_uri);
      mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
          mediaPlayer.start();
        }
      });

      // keep looping the video while the ping test is still running
      mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
          // Restarts only while the task is still waiting; once onPostExecute clears isWaiting,
          // the video stops looping.
          if(isWaiting) mVideo.start();
        }
      });

      mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                  @Override
                                  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                    // Returning true below marks the error handled, so MediaPlayer
                                    // does not also fire the completion listener. The sleep blocks
                                    // the thread delivering this callback for three seconds before
                                    // the login path swaps to LogInFragment; in other modes the
                                    // screen just stays with the video hidden.
                                    mVideo.setVisibility(View.GONE);
                                    try {
                                      Thread.sleep(3000);

                                    } catch (Exception ex) {
                                      ex.printStackTrace();
                                    }
                                    if (isLogin) {
                                      getActivity().getSupportFragmentManager().popBackStack();
                                      getActivity().getSupportFragmentManager().beginTransaction()
                                          .replace(R.id.signin_container, LogInFragment.newInstance())
                                          .addToBackStack(null)
                                          .commit();
                                    }
                                    return true;
                                  }
                                }
      );
      mContinue.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          // Reruns do nothing on Continue; only the first sign-up path submits the stored profile.
          if (!isItRerun) {
            String dateOfBirth = mPrefs.getDOB();

            // Slashes are stripped from the stored birth date, e.g. 01/02/1990 becomes 01021990;
            // getDOB must return a non-null value here.
            String dateEncoded = dateOfBirth.replace("/", "");
            // Every field comes from ObraDexPreferences, including the speed test string that
            // onPostExecute stores.
            RestClient.getAuthService("https://auth.skystream.example/api/v1")
                .signUp(mPrefs.getPassword(), mPrefs.getDeviceId(), mPrefs.getSpeedTest(), "{}", mPrefs.getLastName(), mPrefs.getFirstName(), dateEncoded, mPrefs.getVersionHash(), mPrefs.getUserName(), mPrefs.getEmail(), mPrefs.getGender(),mPrefs.getReceiveEmails(), new Callback<SignIn>() {

              @Override
              public void success(SignIn signInOut, Response response) {
                // Replaced without addToBackStack, so going back from the confirmation screen does
                // not return to the ping test.
                getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.signin_container, ConfirmEmailFragment.newInstance(false))
                    .commit();
                Appboy.getInstance(getContext()).logCustomEvent("9-Confirmation-Sent");
              }

              @Override
              public void failure(RetrofitError retrofitError) {
                // Non-network errors carry a server response; its body is parsed as Main and its
                // message shown. Any failure while reading or parsing, such as a missing response,
                // is caught and only printed, and the 500 check still runs afterwards.
                if (retrofitError.getKind() != RetrofitError.Kind.NETWORK) {
                  try {
                    String responseString = AuthSkyCoreAPIService.convertInputStreamToString(retrofitError.getResponse().getBody().in());
                    Gson gson = new Gson();
                    String errorMessage = responseString;
                    Timber.v("errorMessage:" + errorMessage);
                    Main main = gson.fromJson(errorMessage, Main.class);
                    ToastUtils.showToastLong(getContext(), main.getMessage());
                  } catch (Exception ex) {
                    ex.printStackTrace();
                  }

                  // A 500 status adds a dialog on top of any message toast shown above.
                  if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 500) {
                    Dialogs.show500Error(getContext());
                  }
                } else {
                  ToastUtils.showToastLong(getContext(), getString(R.string.no_internet));
                }

              }
            });
          }


        }
      });
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return view;
  }


  /**
   * Delivered on the main thread only while registered, which onResume does and onPause undoes.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(PingTestResult pingTestResult) {
    /**
     * method which for future use
     */
  }


  /**
   * Reloads the list from the resource, so pictures are keyed by file order, not by the sorted
   * ping order. The first eight entries map in turn to fixed drawables, and the resource must hold
   * at least eight entries or get throws IndexOutOfBoundsException. Returns 0 for a name not among
   * them. The reload also replaces the dataCenters field with a fresh, unsorted list.
   */
  private int assignPicOfCenter(String dataCenterName) {
    dataCenters = getDataCenters();
    Timber.v("dataCenterName:" + dataCenterName);
    HashMap<String, Integer> chooseDataCenter = new HashMap<>();
    chooseDataCenter.put(dataCenters.get(0).getName(), R.drawable.frankfurt__germany);
    chooseDataCenter.put(dataCenters.get(1).getName(), R.drawable.london__uk);
    chooseDataCenter.put(dataCenters.get(2).getName(), R.drawable.san_jose__ca);
    chooseDataCenter.put(dataCenters.get(3).getName(), R.drawable.washington__dc);
    chooseDataCenter.put(dataCenters.get(4).getName(), R.drawable.dallas__tx);
    chooseDataCenter.put(dataCenters.get(5).getName(), R.drawable.sao_paulo__brazil);
    chooseDataCenter.put(dataCenters.get(6).getName(), R.drawable.milan__italy);
    Timber.v("mapDallasKey::" + chooseDataCenter.get(dataCenters.get(4).getName()));
    chooseDataCenter.put(dataCenters.get(7).getName(), R.drawable.hong_kong);
    Timber.v("hashmap:" + chooseDataCenter);
    int dataCenterKey = 0;
    if (chooseDataCenter.containsKey(dataCenterName)) {
      dataCenterKey = chooseDataCenter.get(dataCenterName);
      Timber.v("dataCenterKey:" + dataCenterKey);
    }
    return dataCenterKey;
  }

  /**
   * Parses the raw JSON array into DataCenter objects with Gson; each call builds new objects, so
   * ping times set on earlier lists are not carried over.
   */
  private ArrayList<DataCenter> getDataCenters() {
    ArrayList<DataCenter> data = new ArrayList<>();
    Gson gson = new Gson();
    String dataCenterList = GeneralUtils.readfile(getContext(), R.raw.datacenters);
    data = gson.fromJson(dataCenterList, new TypeToken<ArrayList<DataCenter>>() {
    }.getType());
    return data;
  }

  /**
   * Sorts the dataCenters field in place, ascending by ping; e.g. pings 80, 30, 55 become 30, 55,
   * 80, and equal pings keep their relative order because Collections.sort is stable.
   */
  private void sortDataCenterByLowestPingTime() {
    Collections.sort(dataCenters, new Comparator<DataCenter>() {

      @Override
      public int compare(DataCenter o1, DataCenter o2) {
        return o1.getPingTime() < o2.getPingTime() ? -1 : o1.getPingTime() > o2.getPingTime() ? 1 : 0;
      }
    });
  }

  /**
   * this class used to ping test asynchonously in background
   */
  public class DataCenterTestingTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Shares the list passed in by the fragment; ping times are written onto these same objects.
     */
    List<DataCenter> dataCenters;
    DatacentersSpeedTest datacentersSpeedTest;
    boolean isItReRun;
    Context context;
    /**
     * Set only when doInBackground throws; onPostExecute uses it to decide whether to log the
     * failure event.
     */
    Exception error;
    /**
     * Enables the rerun result dialog or toast; both constructions in this fragment pass false.
     */
    boolean isDisplayingAlert;

    public DataCenterTestingTask(Context context, List<DataCenter> dataCenters, boolean isItReRun, boolean isDisplayingAlert) {
      this.dataCenters = dataCenters;
      this.isItReRun = isItReRun;
      this.context = context;
      this.isDisplayingAlert = isDisplayingAlert;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      Timber.d("Data Center Testing Started...");
      // The native tester is created on the UI thread before doInBackground and released in
      // onCancelled or onPostExecute, whichever runs.
      datacentersSpeedTest = new DatacentersSpeedTest();
    }

    @Override
    protected void onCancelled(Boolean result) {
      super.onCancelled(result);
      datacentersSpeedTest.Destroy();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      boolean result = false;
      try {

        // Every probe is queued first, then WaitUntilReady blocks until results are available, and
        // then each center's ping is read back by its name.
        for (DataCenter dataCenter : dataCenters) {
          datacentersSpeedTest.TestDC(dataCenter.getName(), dataCenter.getSpeedTestIp());

        }
        isWaiting = true;
        datacentersSpeedTest.WaitUntilReady();
        for (DataCenter dataCenter : dataCenters) {
          dataCenter.setPingTime(datacentersSpeedTest.GetPing(dataCenter.getName()));
          Timber.v("dataCenters:" + dataCenter.getName());
          Timber.v("pingTime:" + dataCenter.getPingTime());
        }
        // Reached only if nothing above threw, so true means every center has had its ping time
        // set.
        result = true;
      } catch (Exception e) {
        error = e;
      }
      return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {

      super.onPostExecute(result);
      datacentersSpeedTest.Destroy();
      // Sorting before the branches below makes index 0 the lowest-ping center and orders the
      // stored results the same way.
      sortDataCenterByLowestPingTime();
      isWaiting = false;
      if (result) {
        if (dataCenters != null && !dataCenters.isEmpty()) {
          ArrayList<DataCenterResult> dataCenterResults = new ArrayList<>();
          for (DataCenter dataCenter : dataCenters) {
            DataCenterResult dataCenterResult = new DataCenterResult(dataCenter.getCode(), dataCenter.getPingTime());
            dataCenterResults.add(dataCenterResult);
          }

          SpeedTest pingTest = new SpeedTest();
          // The summary is built from the sorted results; its version is set by the branch below.
          pingTest.setCompleted(1);
          pingTest.setDataCenterArrayList(dataCenterResults);

       if (!isItReRun) {
              if (!isLogin) {

                // First sign-up stores version 1; the login branch leaves the version unset.
                pingTest.setVersion(1);
                // Index 0 is the fastest center after the sort; its name drives the label, the
                // analytics event and the center picture.
                selectedDataCenter = dataCenters.get(0);
                mChosenCenter.setText( dataCenters.get(0).getName());
                String appboyPingSuccess = "8a-Ping-Success-"+ dataCenters.get(0).getName();
                Appboy.getInstance(getContext()).logCustomEvent(appboyPingSuccess);
                Animation scale = AnimationUtils.loadAnimation(context, R.anim.scale_up);
                mVideo.setVisibility(View.GONE);
                mPing.setVisibility(View.GONE);
                mPingText.setVisibility(View.GONE);
                mPingTextExtra.setVisibility(View.GONE);
                mBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.zoom_globe_background_with_overlay));
                mBackground.setAnimation(scale);
                mContinue.setVisibility(View.VISIBLE);
                mAssignedCenter.setVisibility(View.VISIBLE);
                mIconAssignednCenter.setVisibility(View.VISIBLE);
                mChosenCenter.setVisibility(View.VISIBLE);
                Timber.v("dataCentersPingTime:" + dataCenters.get(0).getName());
                mIconAssignednCenter.setImageResource(assignPicOfCenter(dataCenters.get(0).getName()));
              } else {
                Timber.v("dataCentersPingTime login:" + dataCenters.get(0).getName());
                // Replaces the looping listener so that when the current playthrough ends the
                // screen moves to LogInFragment; isWaiting is already false, so nothing else
                // restarts the video.
                mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                  @Override
                  public void onCompletion(MediaPlayer mediaPlayer) {

                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.signin_container, LogInFragment.newInstance())
                        .addToBackStack(null)
                        .commit();
                  }
                });
              }
            } else {
              mPrefs = ObraDexPreferences
                  .getInstance(getContext());
              // -1 means no rerun has been recorded and is treated as 2. The counter is then
              // advanced, e.g. -1 sends version 2 and stores 3, and the next rerun sends 3 and
              // stores 4.
              int rerunVersion = mPrefs.getRerunPingVersion();
              if (rerunVersion == -1) {
                rerunVersion = 2;
                pingTest.setVersion(2);
              } else {

                pingTest.setVersion(rerunVersion);
              }
              rerunVersion++;
              mPrefs.setRerunVersion(rerunVersion);
              Timber.v("mDataCenter.get(0):" + dataCenters.get(0).getName());
              if (isDisplayingAlert) {

                // 999 is the starting bound: any lower result replaces it, the strict comparison
                // keeps the first of equal pings, and if none is lower the placeholder with ping
                // 999 is reported.
                DataCenterResult bestPingTime = new DataCenterResult();
                bestPingTime.setPing(999);
                for (DataCenterResult dataCenter : dataCenterResults) {
                  if (bestPingTime.getPing()
                      > dataCenter.getPing())
                    bestPingTime = dataCenter;
                }

                // Under 45 ms counts as a good result: a dialog when no boarding group is stored,
                // otherwise a toast kept in the toast field for onPause. 45 or more shows the
                // dialog with false.
                if (bestPingTime.getPing() < 45) {
                  if(TextUtils.isEmpty(mPrefs.getBoardingGroup())) Dialogs.rerunResult
                      (context, true, bestPingTime);
                  else {
                    String message = "Your best ping is "+ bestPingTime.getPing() + " ms to " + bestPingTime.getName();
                    toast = Dialogs.toast(context, message, R.drawable.ic_menu_message, false);
                  }
                } else {
                  Dialogs.rerunResult
                      (context, false, bestPingTime);
                }
              }
            }
            Timber
                .d("pingTest:"
                    + pingTest.toString());
            // Stored on every successful branch, login included, and read later by the Continue
            // sign-up request.
            mPrefs.setSpeedTest(pingTest.toString());

        }

      } else {
        // On failure nothing is stored and only the analytics event is logged; the screen is left
        // as it is.
        if (error != null) {
          Appboy.getInstance(getContext()).logCustomEvent("8b-Ping-Fail");
        }
      }
    }
  }

}
