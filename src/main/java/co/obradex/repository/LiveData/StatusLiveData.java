/*
 * Reports the outcome of one network request to its observers, for example the status that
 * SkyComputerRepository.sendDesktopRequest returns for each desktop call. The success methods set
 * SUCCESS, and the fail methods set FAIL with an error and a message taken from the error body or
 * passed in. Every call mutates the same Status and posts it.
 */
package co.obradex.repository.LiveData;

import android.arch.lifecycle.MutableLiveData;

import co.obradex.model.State;
import co.obradex.model.Status;
import co.obradex.network.Base.BaseResponse;
import co.obradex.network.NetworkError;

import java.io.IOException;

import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Outcome of one request. As in BillingLiveData, one Status is mutated and reposted, so observers
 * always receive the same object.
 */
public class StatusLiveData extends MutableLiveData<Status> {

  /**
   * Fields are never cleared, so after a fail the error stays set through a later success.
   */
  private Status status = new Status();

  public void success() {
    status.state = State.SUCCESS;
    // postValue hands the value to the main thread, so these methods may run on any thread.
    postValue(status);
  }

  /**
   * Observers show a success message when the server sent one, so it is taken from the body.
   */
  public void success(Object body) {
    status.state = State.SUCCESS;
    if (body instanceof BaseResponse && ((BaseResponse) body).getMessage() != null) {
      // When the body has no message, the message from an earlier call, if any, is left in place.
      status.message = ((BaseResponse) body).getMessage();
    }
    postValue(status);
  }

  public void fail(NetworkError error, ResponseBody errorBody) {
    status.state = State.FAIL;
    status.error = error;
    // A failed body that cannot be parsed leaves an empty message, but the error code still tells
    // observers what kind of failure it was.
    status.message = readMessage(errorBody);
    Timber.w("Network error (" + status.error + "): " + status.message);
    postValue(status);
  }

  public void fail(NetworkError error, String errorMessage) {
    status.state = State.FAIL;
    status.error = error;
    status.message = errorMessage;
    Timber.w("Network error (" + status.error + "): " + status.message);
    postValue(status);
  }

  /**
   * Returns "" when the body cannot be read or does not parse. errorBody must be non-null, or
   * string() throws.
   */
  private String readMessage(ResponseBody errorBody) {
    try {
      // string() consumes the body, so it can be read only once.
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
