/*
 * Publishes the outcome of a payment token request to its observers. success stores the requested
 * cost, the credits and the token. Either fail stores an error and a message, taken from the
 * server's error body or passed in. Every call mutates the single PrivoNorData and posts it, so
 * observers should read state first and then only the fields that belong to that outcome.
 */
package co.obradex.repository.LiveData;

import android.arch.lifecycle.MutableLiveData;

import co.obradex.model.PrivoNorData;
import co.obradex.model.State;
import co.obradex.network.Base.BaseResponse;
import co.obradex.network.NetworkError;

import java.io.IOException;

import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Outcome of a payment token request: the cost and credits that were asked for and the token the
 * payment form is opened with. One PrivoNorData is mutated and reposted, as in BillingLiveData.
 */
public class PrivoNorLiveData extends MutableLiveData<PrivoNorData> {

  /**
   * Never replaced, so a token set by success is still there after a later fail, and error and
   * message remain after a later success.
   */
  private PrivoNorData privoNorData = new PrivoNorData();

  public void success(float cost, long skyCredits, String token) {
    privoNorData.state = State.SUCCESS;
    privoNorData.cost = cost;
    privoNorData.skyCredits = skyCredits;
    privoNorData.token = token;
    postValue(privoNorData);
  }

  public void fail(NetworkError error, ResponseBody errorBody) {
    privoNorData.state = State.FAIL;
    privoNorData.error = error;
    // The body is read here, on the calling thread, before postValue hands the object on.
    privoNorData.message = readMessage(errorBody);
    Timber.w("Network error (" + privoNorData.error + "): " + privoNorData.message);
    postValue(privoNorData);
  }

  public void fail(NetworkError error, String errorMessage) {
    privoNorData.state = State.FAIL;
    privoNorData.error = error;
    privoNorData.message = errorMessage;
    Timber.w("Network error (" + privoNorData.error + "): " + privoNorData.message);
    postValue(privoNorData);
  }

  /**
   * Returns "" when the body cannot be read or does not parse. errorBody must be non-null.
   */
  private String readMessage(ResponseBody errorBody) {
    try {
      // string() consumes the body, so each error body can feed only one message; a null from
      // create means the text did not parse.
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
