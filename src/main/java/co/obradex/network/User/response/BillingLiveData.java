/*
 * LiveData that reports the billing history call. Both success and the two fail variants update
 * one shared BillingData and post it, so observers receive it on the main thread. The ResponseBody
 * variant reads a message from the error body; the String variant takes the message as given.
 */
package co.obradex.network.User.response;

import android.arch.lifecycle.MutableLiveData;

import co.obradex.model.State;
import co.obradex.network.Base.BaseResponse;
import co.obradex.network.NetworkError;

import java.io.IOException;

import okhttp3.ResponseBody;

import timber.log.Timber;

public class BillingLiveData extends MutableLiveData<BillingData> {

  /**
   * The same instance is reused, so fields from an earlier post stay set; for example, response
   * stays set after a later failure.
   */
  private BillingData billingData = new BillingData();

  public void success(BillingHistoryResponse response) {
    billingData.state = State.SUCCESS;
    billingData.message = response.getMessage();
    billingData.response = response;
    postValue(billingData);
  }

  public void fail(NetworkError error, ResponseBody errorBody) {
    billingData.state = State.FAIL;
    billingData.error = error;
    billingData.message = readMessage(errorBody);
    Timber.w("Network error (" + billingData.error + "): " + billingData.message);
    postValue(billingData);
  }

  public void fail(NetworkError error, String errorMessage) {
    billingData.state = State.FAIL;
    billingData.error = error;
    billingData.message = errorMessage;
    Timber.w("Network error (" + billingData.error + "): " + billingData.message);
    postValue(billingData);
  }

  /**
   * Reading the body consumes it; an unreadable body, or one create returns null for, yields an
   * empty message.
   */
  private String readMessage(ResponseBody errorBody) {
    try {
      BaseResponse baseResponse = BaseResponse.create(errorBody.string());
      if (baseResponse == null) {
        return "";
      } else {
        return baseResponse.getMessage();
      }
    } catch (IOException e) {
      return "";
    }
  }
}
