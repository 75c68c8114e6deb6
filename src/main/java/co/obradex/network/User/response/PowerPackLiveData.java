/*
 * LiveData for the power pack call. Success stores the response, both fail variants set FAIL with
 * the error, and each then posts one shared PowerPackData.
 */
package co.obradex.network.User.response;

import android.arch.lifecycle.MutableLiveData;

import co.obradex.model.State;
import co.obradex.network.NetworkError;
import co.obradex.network.SkyComputer.response.PowerPackResponse;

import okhttp3.ResponseBody;

public class PowerPackLiveData extends MutableLiveData<PowerPackData> {

  /**
   * One instance is reused, so a failure after a success still carries the earlier response.
   */
  private PowerPackData powerPackData = new PowerPackData();

  public void success(PowerPackResponse response) {
    powerPackData.state = State.SUCCESS;
    powerPackData.response = response;
    postValue(powerPackData);
  }

  public void fail(NetworkError error, ResponseBody errorBody) {
    powerPackData.state = State.FAIL;
    powerPackData.error = error;
    postValue(powerPackData);
  }

  public void fail(NetworkError error, String errorMessage) {
    powerPackData.state = State.FAIL;
    powerPackData.error = error;
    postValue(powerPackData);
  }
}
