/*
 * Drives the user's remote computer through start, stop, delete and connect, and keeps one
 * displayed status that merges status strings received by updateServerStatus with the outcome of
 * the user's own actions. Each action calls startWaitResponse, which shows the expected status at
 * once and records it in mWaitResponse. While that wait is set, updateServerStatus still records
 * the remote status but leaves the displayed one alone. Each request's response or error handler
 * calls checkWaitStatus, which clears the wait only when it names the same status, and server
 * updates then take effect again. Changes to the displayed status are published as StatusEvent on
 * the default EventBus.
 */
package co.obradex.objects;

import android.content.Context;
import android.content.Intent;

import co.obradex.ObraDex;
import co.obradex.model.DesktopData;
import co.obradex.model.Package;
import co.obradex.R;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.GL2JNIActivity;
import co.obradex.events.SkyComputerEvent;
import co.obradex.events.StatusEvent;
import co.obradex.interfaces.UICallback;
import co.obradex.network.NetworkBus;
import co.obradex.network.common.ErrorResponse;
import co.obradex.network.User.response.DataCenter;
import co.obradex.network.skystack.requests.DeleteDesktopRequest;
import co.obradex.network.skystack.requests.StartDesktopRequest;
import co.obradex.network.skystack.requests.StopDesktopRequest;
import co.obradex.network.skystack.responses.DeleteDesktopResponse;
import co.obradex.network.skystack.responses.StartDesktopResponse;
import co.obradex.network.skystack.responses.StopDesktopResponse;
import co.obradex.network.skystack.responses.parts.Desktop;
import co.obradex.utils.SkyNetworkPreferences;

import com.appboy.Appboy;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SkyComputer {

	private ObraDexPreferences mPrefs;
	private SkyNetworkPreferences mNetworkPrefs;
	
	/**
	 * Last status received from the server, recorded even when it is not shown.
	 */
	private String mRemoteStatus = "";
	/**
	 * Status last published to the UI through StatusEvent.
	 */
	private String mCurrentStatus = "";

	/**
	 * Status the last user action expects; empty means server updates drive the displayed status.
	 */
	private String mWaitResponse = "";
	
	private UICallback startCallback;
	
	private NetworkBus mNetworkBus;
	private Context mContext;
	
	public SkyComputer(Context context, NetworkBus networkBus){
		mNetworkBus = networkBus;
		mNetworkBus.register(this);
		mContext = context;
		mPrefs = ObraDexPreferences.getInstance();
		mNetworkPrefs = SkyNetworkPreferences.getInstance();
	}
	
	/**
	 * Resets the displayed status and any pending wait without posting an event; mRemoteStatus is
	 * kept.
	 */
	public void clear() {
		mCurrentStatus = "";
		mWaitResponse = "";
	}
	
    @Subscribe(threadMode = ThreadMode.MAIN)
	public void updateServerStatus(String status){
		// Recorded before any filtering, so getRemoteStatus() can differ from getCurrentStatus().
		mRemoteStatus = status;
		
		// Switching into On requires a stored desktop with both an IP and a streamer key;
		// otherwise the update is dropped, although the remote status has already been recorded.
		if (mRemoteStatus.equalsIgnoreCase("On") && !mCurrentStatus.equalsIgnoreCase("On")){
			//check there is desktop data if not also ignore any On status
			Desktop initialDesktop = new Gson().fromJson(mPrefs.getDesktop(), Desktop.class);
			if (initialDesktop.getIp() == null || initialDesktop.getStreamerKey() == null )		
			{
				return;
			}
		}
		// ignore intermediate server states while waiting for a delete or a trial stop
		if (mWaitResponse.equalsIgnoreCase("Deleting"))
		{
			if (mRemoteStatus.equalsIgnoreCase("Starting") || mRemoteStatus.equalsIgnoreCase("Stopping"))
			{
				return;
			}
		}
		if (mWaitResponse.equalsIgnoreCase("Off") && mRemoteStatus.equalsIgnoreCase("Stopping"))
		{
			return;
		}
		
		// Example: with the wait at Starting, a server report of Off is stored in mRemoteStatus,
		// but the displayed status stays Starting until the start response or error clears the
		// wait.
		Timber.v("New server status: "+ mRemoteStatus);
		// if we have not yet received a response to a button action
		if (mWaitResponse.isEmpty()) {
			// then listen to the server status
			changeCurrentStatus(mRemoteStatus);
		}
	}

	private void startWaitResponse(String status)
	{
		// Posts the action event first, then shows the expected status at once, publishing a
		// StatusEvent if it differs, then starts the wait.
		EventBus.getDefault().post(new SkyComputerEvent(status));
		
		//we need to instantly change the UI
		changeCurrentStatus(status);
		mWaitResponse = status;
	}
	
	/**
	 * Only the matching action clears the wait; a delete response cannot end a pending start.
	 */
	private void checkWaitStatus(String status)
	{
		//if the response finished then we don't need to wait it
		if (mWaitResponse.equalsIgnoreCase(status))
		{
			mWaitResponse = "";
		}
	}
	
	private void changeCurrentStatus(String status)
	{
		// The comparison ignores case, so moving from on to On posts nothing.
		if (!mCurrentStatus.equalsIgnoreCase(status))
		{
			Timber.v("New status: "+status);
			mCurrentStatus = status;
			EventBus.getDefault().post(new StatusEvent(status));
		}		
	}
	
	public String getRemoteStatus()
	{
		return mRemoteStatus;
	}
	
	public String getCurrentStatus()
	{
		return mCurrentStatus;
	}
	
	/*
	 * Start session
	 */
	public void startTrial()
	{
		// Stores the app name and the show-video flag in preferences before launching the fixed
		// package.
		mPrefs.setApp("Steam");
		mPrefs.setAppShowVideoOnStart(true);
		startGamer(null);
	}
	
	public void startGamer(UICallback callback)
	{
    	// The arguments are positional; start() reads only the power value, here 1, from this
    	// package.
    	Package gamerPackage = new Package (
    		"GAMER",
    		"2",
    		"3",
    		"8",
    		"30",
    		ObraDex.getInstance().getApplicationContext().getString(R.string.computer_runs_most_games),
    		60,
    		"1");	
		start(gamerPackage, callback);
	}
	
	public void start(Package pckg)
	{
		start(pckg, null);
	}
	
	public void start(Package pckg, UICallback callback) {
		// Replaces any earlier callback; the start response handler or the error handler calls it.
		startCallback = callback;
		mPrefs.setAudioState(true);
		
		DataCenter dc = ObraDex.getInstance().getUser_2().getDataCenter();
		// A user without a data center sends an empty code.
		final String key = (dc == null) ? "" : dc.getCode();

		// The displayed status becomes Starting before the request is posted, and server updates
		// are held back until the start response or error arrives.
		startWaitResponse("Starting");
		
		StartDesktopRequest request = new StartDesktopRequest();
		request.url = mNetworkPrefs.getSkyStackBaseUrl();
		request.access_token = ObraDex.getInstance().getUser_2().getAccessToken();
		request.power = pckg.getPower();
		request.datacenter = key;
		request.version_hash = GeneralUtils.getVersionHash();
		request.device_id = GeneralUtils.getDeviceId();
		
		mNetworkBus.post(request);
	}

	/*
	 * Connect to client
	 */
    public void connect(){
    	// Uses the desktop JSON kept in preferences and does not force a connection.
    	Desktop initialDesktop = new Gson().fromJson(mPrefs.getDesktop(), Desktop.class);
    	connect(initialDesktop, false);
    }
	
    public void connect(Desktop desktop, boolean forceConnect){
    	// This context only builds the intent; ActivityManager picks its own context to start it
    	// and then finishes the current activity.
    	Context context = (ActivityManager.getCurrentActivity() != null) ? ActivityManager.getCurrentActivity() : ObraDex.getInstance().getApplicationContext();
        // The program's stream screen reads the desktop from its repository: a forced one, else
        // the user's own.
        DesktopData data = null;
        if (forceConnect) {
            data = new DesktopData();
            data.ip = desktop.getIp();
            data.port = desktop.getPort();
            data.streamer_key = desktop.getStreamerKey();
        }
        // A non-forced connection passes null, which replaces any forced desktop set earlier.
        ObraDex.getSkyComputerComponent().skyComputerRepository().setForceConnect(data);
        Intent newActivityIntent = new Intent(context, GL2JNIActivity.class);
        newActivityIntent.putExtra("desktop", desktop);
        newActivityIntent.putExtra("FORCECONNECT", forceConnect);
        ActivityManager.startNewActivity(newActivityIntent);
    }

    /*
     * Stop session
     */
    public void stop() {
    	Timber.v("let's check access_token:"+ObraDex.getInstance().getUser_2().getAccessToken());
    	if (ObraDex.getInstance().getUser_2().isTrial()){
    		// trial users wait for the Off status
    		startWaitResponse("Off");
    	} else {
    		// other users wait for the Stopping status
    		startWaitResponse("Stopping");
    	}
		StopDesktopRequest request = new StopDesktopRequest();
		request.url = mNetworkPrefs.getSkyStackBaseUrl();
		request.access_token = ObraDex.getInstance().getUser_2().getAccessToken();
		
		mNetworkBus.post(request);
    }
    
    /*
     * Delete Sky Computer
     */
    public void delete() {
    	Timber.v("let's check access_token:"+ObraDex.getInstance().getUser_2().getAccessToken());
    	// While the wait is Deleting, server reports of Starting and Stopping are also ignored.
    	startWaitResponse("Deleting");
    	
    	DeleteDesktopRequest request = new DeleteDesktopRequest();
		request.url = mNetworkPrefs.getSkyStackBaseUrl();
		request.access_token = ObraDex.getInstance().getUser_2().getAccessToken();
		request.version_hash = GeneralUtils.getVersionHash();
		request.device_uuid = GeneralUtils.getDeviceId();
		
		mNetworkBus.post(request);
    }
    
    /*
     * Handle responses
     */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void handleStartDesktopResponse(StartDesktopResponse response) {
    	Timber.v("start result: " + response.getMessage());
    	checkWaitStatus("Starting");
    	
    	// Status 1 means success; any other value fails the callback and shows the message if
    	// there is one.
    	if (response.getStatus() == 1) {
    		if (startCallback != null)
    		{
    			startCallback.success();
    		}
    	} else {
    		if (startCallback != null)
    		{
    			startCallback.fail();
    		}
			
    		if (!response.getMessage().isEmpty()) {
    			// if the user is already on a trial and they receive this message 
    			// use a different message
    			if (ObraDex.getInstance().getUser_2().isTrial() && response.getMessage().contains("do not have enough credit.")) {
    				// error alert the user
    				ToastUtils.showErrorDialog(mContext.getString(R.string.str_connection_error), mContext.getString(R.string.alert_msg_issue_connecting_skycomputer), false);
    			} else {
    				// error alert the user
       				ToastUtils.showErrorDialog(mContext.getString(R.string.Error), replaceHTMLTags(response.getMessage()), false);
    			}
    		}
		}
    }
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleStopDesktopResponse(StopDesktopResponse response) {
		Timber.v("stop result: "+response.getMessage());
		checkWaitStatus("Stopping");

		if (response.getStatus() == 1) {
			
			// the user has just stopped a desktop
			// reset the bluetooth message displayed flag
			mPrefs.setBluetoothMessageDisplayedOnback(false);
			
		} else {
			if (!response.getMessage().isEmpty()) {
				// error
				ToastUtils.showErrorDialog(mContext.getString(R.string.Error), replaceHTMLTags(response.getMessage()), false);
			}
		}
	}
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDeleteDesktopResponse(DeleteDesktopResponse response) {
    	Timber.v("delete result: "+response.getMessage());
    	checkWaitStatus("Deleting");

    	if (response.getStatus() == 1) {
			// Logs a custom analytics event, then shows a toast only if an activity is registered.
			Appboy.getInstance(mContext).logCustomEvent("deleted-sky-computer");
    		showToast(mContext.getString(R.string.computer_deleted), R.drawable.skycomputer_toast, false);
    		
    	} else {
    		if (!response.getMessage().isEmpty()) {
				// error 
				ToastUtils.showErrorDialog(mContext.getString(R.string.Error), replaceHTMLTags(response.getMessage()), false);
			}
		}
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleErrorResponse(ErrorResponse response) {
    	// Each request type clears only its own wait, so a failed start lets server updates drive
    	// the status again.
    	if (response.request instanceof StartDesktopRequest)
    	{
    		if (startCallback != null)
    		{
    			startCallback.fail();
    		}
    		
    		Timber.v("G2L fail, we  DIDN'T started skycomputer"+response.error);
    		checkWaitStatus("Starting");
    	}

    	if (response.request instanceof StopDesktopRequest)
    	{
    		Timber.v("failed to quit:"+response.error.getUrl());
    		checkWaitStatus("Stopping");
    	}
    	
    	if (response.request instanceof DeleteDesktopRequest)
    	{
    		Timber.v("deleteSkyComputer error:"+response.error);
    		checkWaitStatus("Deleting");
    	}
    }
    
    private void showToast(String message, int id, boolean stacked)
	{
		// With no current activity the toast is dropped.
		if (ActivityManager.getCurrentActivity() != null)
		{
			ActivityManager.getCurrentActivity().showToast(message, id, stacked);
		}
	}
    
    private CharSequence replaceHTMLTags(String message)
	{
    	// Collapses a <br> with whitespace on both sides into one space: "a <br> b" becomes "a b",
    	// while "a<br>b" is left unchanged.
    	return message.replaceAll("\\s+<br>\\s+", " ");
	}

}
