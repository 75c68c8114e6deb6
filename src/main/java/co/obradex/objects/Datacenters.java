/*
 * Loads the list of data centers and has a speed test validated against it, reporting through a
 * status flag and an optional UICallback. update() posts a DatacentersRequest, and its response
 * stores the list and runs a SpeedTestTask over it. On task success, checkSpeedTest posts a
 * ValidSpeedTestRequest, and that response sets SUCCESS and the passing flag. A failed task or an
 * error response for either request sets FAIL and calls the callback's fail(); status stays WAIT
 * while the run is in progress.
 */
package co.obradex.objects;

import android.content.Context;

import co.obradex.ObraDex;
import co.obradex.interfaces.SpeedTestTaskCompleted;
import co.obradex.interfaces.UICallback;
import co.obradex.network.NetworkBus;
import co.obradex.network.common.ErrorResponse;
import co.obradex.network.skyauth.requests.DatacentersRequest;
import co.obradex.network.skyauth.requests.ValidSpeedTestRequest;
import co.obradex.network.skyauth.responses.DatacentersResponse;
import co.obradex.network.skyauth.responses.ValidSpeedTestResponse;
import co.obradex.network.User.response.DataCenter;
import co.obradex.tasks.SpeedTestTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class Datacenters {
	public enum Status {WAIT, SUCCESS, FAIL};

	/**
	 * FAIL only until the constructor's update() sets WAIT.
	 */
	private Status status = Status.FAIL;
	private ArrayList<DataCenter> list = new ArrayList<>();
	private String speedTest;
	private UICallback updateCallback = null;
	
	private boolean passing = false;

	private NetworkBus mNetworkBus;
	private Context mContext;
	
	public Datacenters(Context context, NetworkBus networkBus){
		mNetworkBus = networkBus;
		// Registers before update() posts its first request so the response handlers receive it.
		mNetworkBus.register(this);
		mContext = context;
		update();	
	}
	
	public void update()
	{
		update(null);
	}
	
	public void update(UICallback callback)
	{
		// Replaces any earlier callback, so calling update() with no argument silences a caller
		// still waiting on a previous run.
		updateCallback = callback;
		speedTest = "";
		passing = false;
		status = Status.WAIT;
		DatacentersRequest request = new DatacentersRequest();
		mNetworkBus.post(request);
	}
	
	public Status getStatus(){
		return status;
	}
	
	public boolean isPassing(){
		return passing;
	}
	
	public ArrayList<DataCenter> getList(){
		return list;
	}
	
	public long getNearPing(){
		// Treats the first entry as the nearest; an empty list gives 9999.
		return list.isEmpty() ? 9999L : list.get(0).getPingTime();
	}
	
	public DataCenter getNearDataCenter(){
		return list.isEmpty() ? null : list.get(0);
	}
	
	public DataCenter getDataCenterByName(String name){
		// Matching ignores case, the first match wins, and null is returned when nothing matches.
		for (DataCenter dc : list)	{
			if (dc.getName().equalsIgnoreCase(name))
			{
				return dc;
			}
		}
		
		return null;
	}
	
	public DataCenter getDataCenterByCode(String code){
		for (DataCenter dc : list)	{
			if (dc.getCode().equalsIgnoreCase(code))
			{
				return dc;
			}
		}
		
		return null;
	}
	
	public String getSpeedTest()
	{
		return speedTest;
	}
	
	public void setSpeedTest(String speedTestResult)
	{
		speedTest = speedTestResult;
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleDatacentersResponse(DatacentersResponse response) {
		// The field now points at the response's list, so callers still holding the list from an
		// earlier getList() keep the old data.
		list =  response.dataCenters;
		
		status = Status.WAIT;
		runSpeedTest();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleValidSpeedTestResponse(ValidSpeedTestResponse response) {
		status = Status.SUCCESS;
		passing = response.passing;
		
		if (updateCallback != null)
		{
			updateCallback.success();
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleErrorResponse(ErrorResponse response) {
		if (response.request instanceof ValidSpeedTestRequest)
		{
			status = Status.FAIL;
			if (updateCallback != null)
			{
				updateCallback.fail();
			}
			Timber.v("error get datacenters:"+response.error.getMessage());
		}
		
		if (response.request instanceof DatacentersRequest)
		{
			status = Status.FAIL;
			if (updateCallback != null)
			{
				updateCallback.fail();
			}
			Timber.v("error get datacenters:"+response.error.getMessage());
		}
	}
	
	private void runSpeedTest()
	{
		// Task success moves on to server validation; task failure ends the run with FAIL.
		final SpeedTestTask task = new SpeedTestTask(list, new SpeedTestTaskCompleted() {
			
			@Override
			public void onTaskSuccess() {
				status = Status.WAIT;
				checkSpeedTest();
			}
			
			@Override
			public void onTaskFail() {
				status = Status.FAIL;
				if (updateCallback != null)
				{
					updateCallback.fail();
				}
			}
		});
		task.execute();
	}
	
	private void checkSpeedTest()
	{
		ValidSpeedTestRequest request = new ValidSpeedTestRequest();
		// Reads the result through the application's Datacenters instance rather than this object;
		// it is empty unless setSpeedTest ran after update() cleared it.
		request.speed_test = ObraDex.getInstance().getDatacenters().getSpeedTest();
		mNetworkBus.post(request);
	}
}
