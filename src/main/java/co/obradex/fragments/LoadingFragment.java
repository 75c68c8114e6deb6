/*
 * Shows a remote SkyComputer's progress screen and drives it from status events posted on the
 * EventBus. onCreateView may first request a Windows desktop over Retrofit, then inflates the
 * layout and wires the views in init. onMessageEvent then switches between the launching
 * animation, the computer-state panel and a Bluetooth prompt. The savedState list remembers the
 * first transitional status, so that a later Empty or Off after Starting can be reported as all
 * data centers being full. Registration runs from onResume to onDestroyView, which is after init
 * has filled the view fields.
 */
package co.obradex.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.utils.Dialogs;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.GL2JNIActivity;
import co.obradex.events.SkyComputerOff;
import co.obradex.events.StatusBar;
import co.obradex.gsonObjects.BaseResponse;
import co.obradex.network.User.response.DataCenter;
import co.obradex.network.skystack.responses.parts.Desktop;
import co.obradex.model.Package;
import co.obradex.rest.RestClient;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class LoadingFragment extends Fragment implements View.OnClickListener {

    private static final String ARG = "package";
    private static final String ARG_ACTION = "action";
    public static final int ACTION_NOTHING = 0;
    public static final int ACTION_DELETING = 1;
    public static final int ACTION_STOPPING = 2;
    public static final int ACTION_CREATING = 3;
    public static final int ACTION_STARTING = 4;
    public static final int ACTION_CONNECTING = 5;
    public static final int ACTION_PULLING_CLIENT_INFO = 6;
    public static final int ACTION_MOVING = 7;
    public static final int ACTION_OFF = 8;

    private Package aPackage;
    /**
     * Read from the arguments under ARG_ACTION; Bundle.getInt yields 0, which is ACTION_NOTHING,
     * when that key is absent.
     */
    private int mLoadingAction = ACTION_NOTHING;

    private ObraDexPreferences mPrefs;
    private Toast toast;
    private RelativeLayout launchingLayout, onSkyComputerLayout, bluetoothLayout;
    private ObraDexTextView mStatustext;
    private ImageView imageView;
    private Button mConnectComputer;
    private LinearLayout mTurnOffComputer, mContinueAnyway;
    private ObraDexTextView skycomputerText;
    private AnimationDrawable animationDrawable;
    private Button mTurnOffBluetooth;
    private CheckBox mDoNotShow;
    /**
     * Status history for onMessageEvent: the first transitional status, then possibly Empty
     * entries. It is cleared on On, after a Starting-then-Empty pair, and in the catch-all branch.
     */
    ArrayList<String> savedState=new ArrayList<>();

    public static LoadingFragment newInstance(Package p) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG, p);
        fragment.setArguments(args);
        return fragment;
    }

    private static final long CHECK_STREAM_INTERVAL = 10;

    public LoadingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            aPackage = getArguments().getParcelable(ARG);
            mLoadingAction = getArguments().getInt(ARG_ACTION);
        }
    }

    /**
     * Chooses one of the three panels from the device's Bluetooth adapter and two preference
     * flags. With no adapter, or with Bluetooth disabled, the computer-state panel is shown
     * directly.
     */
    private void checkBluetoothState() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            launchingLayout.setVisibility(View.GONE);
            // Device does not support Bluetooth
            onSkyComputerLayout.setVisibility(View.VISIBLE);
        } else if (mBluetoothAdapter.isEnabled()) {
            // Bluetooth is enabled
            if (!mPrefs.getDisplayedBluetoothMessage() && !mPrefs.isBluetoothMessageDisplayedOnBack()) {
                bluetoothLayout.setVisibility(View.VISIBLE);
                onSkyComputerLayout.setVisibility(View.GONE);
                launchingLayout.setVisibility(View.GONE);
            } else {
                launchingLayout.setVisibility(View.GONE);
                bluetoothLayout.setVisibility(View.GONE);
                onSkyComputerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            launchingLayout.setVisibility(View.GONE);
            bluetoothLayout.setVisibility(View.GONE);
            onSkyComputerLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Must run after onCreateView has assigned mPrefs, because it reads the saved status. It also
     * captures the layouts that checkBluetoothState and onMessageEvent later toggle.
     */
    private void init(View v) {
        imageView = (ImageView) v.findViewById(R.id.image);
        //show the loading Image
        imageView.setImageResource(R.drawable.obradex_loading_image);
        // Stopping a running animation before start makes the frames restart from the beginning
        // rather than leaving start to do nothing on a running drawable.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        animationDrawable.start();
        skycomputerText = (ObraDexTextView) v.findViewById(R.id.skycomputer_online);
        skycomputerText.setTypeface(Typeface.DEFAULT);
        mTurnOffComputer = (LinearLayout) v.findViewById(R.id.turn_off_skycomputer);

        mConnectComputer = (Button) v.findViewById(R.id.btn_connect_skycomputer);

        launchingLayout = (RelativeLayout) v.findViewById(R.id.is_launching_layout);
        onSkyComputerLayout = (RelativeLayout) v.findViewById(R.id.skycomputer_states);
        bluetoothLayout = (RelativeLayout) v.findViewById(R.id.bluetooth_layout);
        mStatustext = (ObraDexTextView) v.findViewById(R.id.statusText);
        ObraDexTextView mEmptyDatacenterText = (ObraDexTextView) v.findViewById(R.id.launching_explanation);

        mContinueAnyway = (LinearLayout) v.findViewById(R.id.continue_anyway);
        mTurnOffBluetooth = (Button) v.findViewById(R.id.btn_turn_off);
        mDoNotShow = (CheckBox) v.findViewById(R.id.do_not_show);
        // Only a saved status of On picks a panel here. For any other status, the layout's own
        // default visibility stays until a StatusBar event arrives.
        if (mPrefs.getSkyComputerStatus().equalsIgnoreCase("On")) {
            checkBluetoothState();
            mEmptyDatacenterText.setVisibility(View.GONE);
            mStatustext.setText("Your SkyComputer is " + mPrefs.getSkyComputerStatus());
        }

        mTurnOffComputer.setOnClickListener(this);
        mConnectComputer.setOnClickListener(this);
        mTurnOffBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns Bluetooth off and moves to the state panel. The do-not-show checkbox value
                // is written to preferences, which checkBluetoothState consults the next time.
                BluetoothAdapter.getDefaultAdapter().disable();
                launchingLayout.setVisibility(View.GONE);
                onSkyComputerLayout.setVisibility(View.VISIBLE);
                bluetoothLayout.setVisibility(View.GONE);
                mPrefs.setDisplayedBluetoothMessage(mDoNotShow.isChecked());

            }
        });

        mContinueAnyway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps Bluetooth on and opens the remote desktop screen anyway, then records the
                // checkbox just like the turn-off path.
                launchskyComputer();
                launchingLayout.setVisibility(View.GONE);
                onSkyComputerLayout.setVisibility(View.VISIBLE);
                bluetoothLayout.setVisibility(View.GONE);
                mPrefs.setDisplayedBluetoothMessage(mDoNotShow.isChecked());

            }
        });

    }

    /**
     * Runs on the main thread, so the view updates below are allowed. Status strings are compared
     * case-insensitively.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusBar event) {
        if (event.getStatus().equalsIgnoreCase("On")) {
            checkBluetoothState();
            mStatustext.setText("Your SkyComputer is " + event.getStatus());
            // Reaching On ends the sequence, so the history starts fresh for the next transition.
            savedState.clear();
            Timber.v("savedState when is ON :" + savedState);
        } else if (event.getStatus().equalsIgnoreCase("Creating") ||
                event.getStatus().equalsIgnoreCase("Starting") ||
                event.getStatus().equalsIgnoreCase("Stopping") ||
                event.getStatus().equalsIgnoreCase("Deleting")) {
            // Only the first transitional status is kept. For example, Starting then Creating
            // leaves savedState as [Starting].
            if (savedState.isEmpty()){
                savedState.add(event.getStatus());
                Timber.v("savedState 0:"+ savedState);
            }
            launchingLayout.setVisibility(View.VISIBLE);
            onSkyComputerLayout.setVisibility(View.GONE);
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            animationDrawable.start();
            mStatustext.setText("Your SkyComputer is " + event.getStatus() + "...");

        } else if (event.getStatus().equalsIgnoreCase("Empty")){
            // If savedState was [Starting], it becomes [Starting, Empty] and the full-data-center
            // toast fires. If the list was empty, it becomes [Empty]. In that case get(0) is not
            // Starting, and the && stops before get(1), so there is no out-of-range read.
            savedState.add(event.getStatus());
            if (savedState.get(0).equalsIgnoreCase("Starting") && savedState.get(1).equalsIgnoreCase("Empty")){
                Timber.v("savedState :"+ savedState);
                toast= Dialogs.toast(getContext(), getString(R.string.all_data_centers_full), R.drawable.server_icon,false);
                toast.show();
                savedState.clear();
                Timber.v("savedState empty:"+ savedState);
                // Posts SkyComputerOff(true) only in the Starting-then-Empty case. Any other Empty
                // keeps the loading animation running.
                EventBus.getDefault().post(new SkyComputerOff(true));
            }else{
                launchingLayout.setVisibility(View.VISIBLE);
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                animationDrawable.start();
                onSkyComputerLayout.setVisibility(View.GONE);
                mStatustext.setText("Your SkyComputer is Loading... ");
            }
        } else{
            // Covers every other status, such as Off. The entry is added so the check below can
            // see [Starting, Off].
            savedState.add(event.getStatus());
            if (savedState.get(0).equalsIgnoreCase("Starting") && savedState.get(1).equalsIgnoreCase("Off")){
                Timber.v("savedState OFF :"+ savedState);
                toast= Dialogs.toast(getContext(), getString(R.string.all_data_centers_full), R.drawable.skycomputer_toast,false);
                toast.show();
                savedState.clear();
            }
            // The list is emptied whether or not the toast fired. SkyComputerOff(true) is then
            // posted for every status that reaches this branch.
            savedState.clear();
            mStatustext.setText("Your SkyComputer is " + event.getStatus() + "...");
            EventBus.getDefault().post(new SkyComputerOff(true));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mPrefs must be set before startDesktop and init, since both read from it.
        mPrefs = ObraDexPreferences.getInstance(getContext());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Home");
        //Start the desktop if the SkyComputer is off, empty or has no saved status.
        if ((mPrefs.getSkyComputerStatus().equalsIgnoreCase("Off") || TextUtils.isEmpty(mPrefs.getSkyComputerStatus()) || mPrefs.getSkyComputerStatus().equalsIgnoreCase("Empty"))
                && aPackage != null) {
            // The desktop request is sent before the view is inflated. Its result only shows a
            // toast, so it does not depend on the views.
            startDesktop(aPackage);
        }
        View v = inflater.inflate(R.layout.fragment_loading, container, false);
        init(v);
        return v;
    }

    /**
     * Builds the request from stored preferences: the token, the domain, the version hash, the
     * device id, and the data center code parsed from stored JSON. It then passes the package's
     * power and the fixed string Windows.
     */
    private void startDesktop(Package aPackage) {
        mPrefs.setAudioState(true);
        Gson gson = new Gson();
        DataCenter datacenter = gson.fromJson(mPrefs.getDataCenter(), DataCenter.class);
        // The context is captured now so the asynchronous callbacks still have one to build their
        // toasts.
        final Context context = getContext();
        Timber.v("startDesktop skystackDomain:" + mPrefs.getSkyStackDomain());

        RestClient.getSkyStackService(mPrefs.getSkyStackDomain()).startDesktop(mPrefs.getAccessToken(), "Windows", aPackage.getPower(), "Windows", datacenter.getCode(), mPrefs.getVersionHash(), mPrefs.getDeviceId(),
                new Callback<BaseResponse>() {
                    @Override
                    public void success(BaseResponse baseResponse, Response response) {
                        // Only a response with status 1 shows the starting toast. Any other status
                        // is ignored without a message.
                        if (baseResponse.getStatus() == 1) {
                            Timber.v("G2L success, we started skycomputer");
                            toast = Dialogs.toast(context, "Your SkyComputer is starting", R.drawable.skycomputer_toast, false);
                            toast.show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.v("G2L fail, we  DIDN'T started skycomputer" + error);
                        // Only network-kind failures tell the user. Other Retrofit failure kinds
                        // are just logged.
                        if (error.getKind() == RetrofitError.Kind.NETWORK) {
                            ToastUtils.showToastLong(context, context.getString(R.string.no_internet));
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, not in onPause, keeps events flowing while paused. It also stops
        // them once the views that onMessageEvent touches are gone.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard avoids registering twice when the fragment resumes repeatedly.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels whichever toast was last stored in the field so it does not outlive the visible
        // screen.
        if (toast != null) {
            toast.cancel();
        }
    }

    private void launchskyComputer() {
        Gson gson = new Gson();
        // The desktop is rebuilt from JSON saved in preferences and handed to GL2JNIActivity under
        // the extra key desktop.
        Desktop desktop = gson.fromJson(mPrefs.getDesktop(), Desktop.class);
        Intent intent = new Intent(getActivity(), GL2JNIActivity.class);
        intent.putExtra("desktop", desktop);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches for the two views that init registered with this fragment as listener. The
        // Bluetooth buttons use their own anonymous listeners instead.
        switch (v.getId()) {
            case R.id.btn_connect_skycomputer:
                launchskyComputer();
                break;
            case R.id.turn_off_skycomputer:
                // Asks the user through the shared dialog helper before turning the computer off,
                // passing true to it.
                Dialogs.quitSkyComputer(getContext(), true);
                break;
        }
    }
}
