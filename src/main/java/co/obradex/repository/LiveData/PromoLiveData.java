/*
 * Publishes the outcome of a promo code redemption. success keeps both the server's message and
 * the whole PromoCodeResponse, and fail keeps an error and a message taken from the error body or
 * passed in. Each call mutates the one PromoData and posts it, so observers should check state
 * before trusting response or error.
 */
package co.obradex.repository.LiveData;

import android.arch.lifecycle.MutableLiveData;

import co.obradex.model.PromoData;
import co.obradex.model.State;
import co.obradex.network.Base.BaseResponse;
import co.obradex.network.NetworkError;
import co.obradex.network.User.response.PromoCodeResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Outcome of a promo code redemption. One PromoData is mutated and reposted, as in
 * BillingLiveData.
 */
public class PromoLiveData extends MutableLiveData<PromoData> {

  /**
   * After a fail, response still holds the last successful PromoCodeResponse, because fail never
   * clears it.
   */
  private PromoData promoData = new PromoData();

  public void success(PromoCodeResponse response) {
    promoData.state = State.SUCCESS;
    // The message is copied out of the response so that observers read it in the same field as a
    // failure message.
    promoData.message = response.getMessage();
    promoData.response = response;
    postValue(promoData);
  }

  public void fail(NetworkError error, ResponseBody errorBody) {
    promoData.state = State.FAIL;
    promoData.error = error;
    promoData.message = readMessage(errorBody);
    Timber.w("Network error (" + promoData.error + "): " + promoData.message);
    postValue(promoData);
  }

  public void fail(NetworkError error, String errorMessage) {
    promoData.state = State.FAIL;
    promoData.error = error;
    promoData.message = errorMessage;
    Timber.w("Network error (" + promoData.error + "): " + promoData.message);
    postValue(promoData);
  }

  /**
   * Returns "" when the body cannot be read or does not parse. errorBody must be non-null.
   */
  private String readMessage(ResponseBody errorBody) {
    try {
      // string() consumes the body, so it is read here once and never again.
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
