/*
 * Bridges bus events to the HTTP endpoints: each @Subscribe method takes one request event type,
 * calls the matching ObraDexCoreAPI method and reports the outcome through the inherited
 * postSuccess or postError. Every callback keeps the original request object so the result is
 * posted together with the event that caused it. On failure each handler first asks the shared
 * NetworkErrorListener how to treat the error, and that answer decides whether an error is posted
 * and whether it is flagged for global handling. Greenrobot EventBus calls these methods only on
 * an instance registered with a bus.
 */
package co.obradex.network.skycore;

import co.obradex.network.ObraDexHandleBase;
import co.obradex.network.NetworkBus;
import co.obradex.network.interfaces.NetworkErrorListener;
import co.obradex.network.interfaces.NetworkErrorListnerResult;
import co.obradex.network.skyauth.responses.MaximumCreditsLimitResponse;
import co.obradex.network.skycore.requests.GetTasksRequest;
import co.obradex.network.skycore.requests.GetTrialRequest;
import co.obradex.network.skycore.requests.MaximumCreditsLimitRequest;
import co.obradex.network.skycore.requests.OneTimePurchaseRequest;
import co.obradex.network.User.request.RedeemPromoCodeRequest;
import co.obradex.network.skycore.requests.RedeemPromotionRequest;
import co.obradex.network.skycore.requests.RestartTrialRequest;
import co.obradex.network.User.request.SetTimeoutRequest;
import co.obradex.network.User.request.SkipTrialRequest;
import co.obradex.network.skycore.requests.SkyDashRequest;
import co.obradex.network.skycore.requests.SubscriptionPurchaseRequest;
import co.obradex.network.skycore.requests.SuccessRequest;
import co.obradex.network.User.request.WatchTutorialRequest;
import co.obradex.network.skycore.requests.WatchedTutorialStatusRequest;
import co.obradex.network.SkyStore.request.PrivonorTokenOneTimeRequest;
import co.obradex.network.SkyStore.request.PrivonorTokenSubscribeRequest;
import co.obradex.network.User.response.GetTrialResponse;
import co.obradex.network.SkyStore.response.OneTimePurchaseResponse;
import co.obradex.network.User.response.PromoCodeResponse;
import co.obradex.network.skycore.responses.RedeemPromotionResponse;
import co.obradex.network.skycore.responses.RestartTrialResponse;
import co.obradex.network.User.response.SetTimeoutResponse;
import co.obradex.network.skycore.responses.SkipTrialResponse;
import co.obradex.network.skycore.responses.SkyCoreListResponse;
import co.obradex.network.SkyStore.response.SubscriptionPurchaseResponse;
import co.obradex.network.skycore.responses.SuccessfulResponse;
import co.obradex.network.skycore.responses.WatchTutorialResponse;
import co.obradex.network.User.response.WatchedTutorialStatusResponse;
import co.obradex.network.SkyStore.response.PrivonorTokenOneTimeResponse;
import co.obradex.network.SkyStore.response.PrivonorTokenSubscribeResponse;
import co.obradex.network.User.response.SkyCore;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * postSuccess, postError and the networkErrorListener field all come from ObraDexHandleBase; this
 * class adds no state except the API proxy.
 */
public class ObraDexCoreHandle extends ObraDexHandleBase {
    /**
     * Set once in the constructor and shared by every handler; it is the only path to the network
     * here.
     */
    private ObraDexCoreAPI mObraDexCoreAPI;

    /**
     * The RestAdapter supplies the base URL and converter; networkBus and networkErrorListener go
     * to the base class, which the success and failure paths below depend on.
     */
    public ObraDexCoreHandle(RestAdapter restAdapter, NetworkBus networkBus, NetworkErrorListener networkErrorListener) {
        super(networkBus, networkErrorListener);
        // Retrofit builds a proxy that implements the interface from its annotations.
        mObraDexCoreAPI = restAdapter.create(ObraDexCoreAPI.class);
    }

    /**
     * Runs when a RedeemPromotionRequest event is posted; the other handlers follow the same shape
     * for their own event types.
     */
    @Subscribe
    public void handleRedeemPromotionRequest(final RedeemPromotionRequest redeemPromotionRequest) {
        // Only the request's jsonObject goes out as the body; the request itself is kept for
        // pairing the result.
        mObraDexCoreAPI.redeemPromotion(redeemPromotionRequest.jsonObject, new Callback<RedeemPromotionResponse>() {
            @Override
            public void success(RedeemPromotionResponse redeemTimeResponse, Response response) {
                // The same request object goes with the response, so subscribers can tell which
                // request this answers.
                postSuccess(redeemPromotionRequest, redeemTimeResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The listener is always consulted before anything is posted, so it can take over
                // the error.
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                // EXCEPT_GLOBAL means nothing is posted at all. Any other answer posts the error,
                // with the flag true only for CONTINUE_GLOBAL: CONTINUE_GLOBAL gives
                // postError(request, error, true), and any other non-EXCEPT_GLOBAL value gives
                // postError(request, error, false).
                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    postError(redeemPromotionRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }

    @Subscribe
    public void handleSetTimeoutRequest(final SetTimeoutRequest setTimeoutRequest) {
        // The whole SetTimeoutRequest is serialized as the body and is also the event paired with
        // the result.
        mObraDexCoreAPI.setTimeout(setTimeoutRequest, new Callback<SetTimeoutResponse>() {
            @Override
            public void success(SetTimeoutResponse setTimeoutResponse, Response response) {
                postSuccess(setTimeoutRequest, setTimeoutResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    postError(setTimeoutRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }

    @Subscribe
    public void handleMaximumCreditsLimitRequest(final MaximumCreditsLimitRequest maximumCreditsLimitRequest) {
        // Only the access_token field is read; it becomes the query parameter of the maxed_out
        // call.
        mObraDexCoreAPI.getMaximumCreditsLimit(maximumCreditsLimitRequest.access_token , new Callback<MaximumCreditsLimitResponse>() {
            @Override
            public void success(MaximumCreditsLimitResponse maximumCreditsLimitResponse, Response response) {
                postSuccess(maximumCreditsLimitRequest, maximumCreditsLimitResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    postError(maximumCreditsLimitRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }

    @Subscribe
    public void handleGetTasksRequest(final GetTasksRequest getTasksRequest) {
        // The endpoint decodes into a bare list, which this handler must wrap before posting.
        mObraDexCoreAPI.getTasks(getTasksRequest.access_token , new Callback<ArrayList<SkyCore>>() {
            @Override
            public void success(ArrayList<SkyCore> skyCores, Response response) {
                // The list is wrapped in a SkyCoreListResponse so that a response object is
                // posted, as every other handler does, instead of a raw ArrayList.
                SkyCoreListResponse skyCoreListResponse = new SkyCoreListResponse();
                skyCoreListResponse.list = skyCores;
                postSuccess(getTasksRequest, skyCoreListResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    // Same three-way gate as the other handlers, keyed on the listener's answer.
                    postError(getTasksRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }

    @Subscribe
    public void handleSkyDashRequest(final SkyDashRequest skyDashRequest) {
        // The dashboard reply has the same shape as the task list and is wrapped the same way, but
        // it is paired with the SkyDashRequest, which keeps the two results apart.
        mObraDexCoreAPI.getSkyDash(skyDashRequest.access_token , new Callback<ArrayList<SkyCore>>() {
            @Override
            public void success(ArrayList<SkyCore> skyCores, Response response) {
                SkyCoreListResponse skyCoreListResponse = new SkyCoreListResponse();
                skyCoreListResponse.list = skyCores;
                postSuccess(skyDashRequest, skyCoreListResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    postError(skyDashRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }

    @Subscribe
    public void handleWatchedTutorialStatusRequest(final WatchedTutorialStatusRequest watchedTutorialStatusRequest) {
        // The email field, not a token, is what identifies the user in this query.
        mObraDexCoreAPI.getWatchedTutorialStatus(watchedTutorialStatusRequest.email , new Callback<WatchedTutorialStatusResponse>() {
            @Override
            public void success(WatchedTutorialStatusResponse watchedTutorialStatusResponse, Response response) {
                postSuccess(watchedTutorialStatusRequest, watchedTutorialStatusResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    postError(watchedTutorialStatusRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }

    @Subscribe
    public void handleWatchTutorialRequest(final WatchTutorialRequest watchTutorialRequest) {
        // The request event itself is the POST body, as with the other @Body handlers.
        mObraDexCoreAPI.watchTutorial(watchTutorialRequest, new Callback<WatchTutorialResponse>() {
            @Override
            public void success(WatchTutorialResponse watchTutorialResponse, Response response) {
                postSuccess(watchTutorialRequest, watchTutorialResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    postError(watchTutorialRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }

    @Subscribe
    public void handlePrivonorTokenOneTimeRequest(final PrivonorTokenOneTimeRequest privonorTokenOneTimeRequest) {
        // The whole one-time token request is the body; the reply is posted paired with it.
        mObraDexCoreAPI.getPrivonorTokenOneTime(privonorTokenOneTimeRequest, new Callback<PrivonorTokenOneTimeResponse>() {
            @Override
            public void success(PrivonorTokenOneTimeResponse privonorTokenOneTimeResponse, Response response) {
                postSuccess(privonorTokenOneTimeRequest, privonorTokenOneTimeResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    postError(privonorTokenOneTimeRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }

    @Subscribe
    public void handlePrivonorTokenSubscribeRequest(final PrivonorTokenSubscribeRequest privonorTokenSubscribeRequest) {
        // Same pattern for the subscription variant, with its own request and response types so
        // subscribers can tell the two apart.
        mObraDexCoreAPI.getPrivonorTokenSubscribe(privonorTokenSubscribeRequest, new Callback<PrivonorTokenSubscribeResponse>() {
            @Override
            public void success(PrivonorTokenSubscribeResponse privonorTokenSubscribeResponse, Response response) {
                postSuccess(privonorTokenSubscribeRequest, privonorTokenSubscribeResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    postError(privonorTokenSubscribeRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }

    @Subscribe
    public void handleOneTimePurchaseRequest(final OneTimePurchaseRequest oneTimePurchaseRequest) {
        // Reads the package list with just the access token; the request's other fields, if any,
        // are not sent.
        mObraDexCoreAPI.getOneTimePurchases(oneTimePurchaseRequest.access_token, new Callback<OneTimePurchaseResponse>() {
            @Override
            public void success(OneTimePurchaseResponse oneTimePurchaseResponse, Response response) {
                postSuccess(oneTimePurchaseRequest, oneTimePurchaseResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    postError(oneTimePurchaseRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }

    @Subscribe
    public void handleSubscriptionPurchaseRequest(final SubscriptionPurchaseRequest subscriptionPurchaseRequest) {
        // Mirrors the one-time package lookup, but against the subscription package endpoint.
        mObraDexCoreAPI.getSubscriptionPurchases(subscriptionPurchaseRequest.access_token, new Callback<SubscriptionPurchaseResponse>() {
            @Override
            public void success(SubscriptionPurchaseResponse subscriptionPurchaseResponse, Response response) {
                postSuccess(subscriptionPurchaseRequest, subscriptionPurchaseResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    postError(subscriptionPurchaseRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }

    @Subscribe
    public void handleSuccessRequest(final SuccessRequest successRequest) {
        // The event is split in two: uuid becomes the query parameter and body becomes the JSON
        // body.
        mObraDexCoreAPI.successTask(successRequest.uuid, successRequest.body, new Callback<SuccessfulResponse>() {
            @Override
            public void success(SuccessfulResponse successfulResponse, Response response) {
                postSuccess(successRequest, successfulResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    postError(successRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }

    @Subscribe
    public void handleRedeemPromoCodeRequest(final RedeemPromoCodeRequest promoCodeRequest) {
        mObraDexCoreAPI.redeemPromoCode(promoCodeRequest, new Callback<PromoCodeResponse>() {
            @Override
            public void success(PromoCodeResponse promoCodeResponse, Response response) {
                postSuccess(promoCodeRequest, promoCodeResponse);
                // Logged at verbose level after posting; the line appears only if a Timber tree is
                // planted and accepts verbose output.
                Timber.v("promoCode success:"+promoCodeResponse.getStatus() + ";" +promoCodeResponse.getMessage());
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The error is logged before the listener runs, so it is recorded even when
                // EXCEPT_GLOBAL suppresses posting.
                Timber.v("promoCode fail:"+retrofitError.toString());
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    postError(promoCodeRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }

    @Subscribe
    public void handleGetTrialRequest(final GetTrialRequest trialRequest) {
        // The trial status is read with the access token alone.
        mObraDexCoreAPI.getFreeTrial(trialRequest.access_token, new Callback<GetTrialResponse>() {
            @Override
            public void success(GetTrialResponse getTrialResponse, Response response) {
                postSuccess(trialRequest, getTrialResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    postError(trialRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }

    @Subscribe
    public void handleSkipTrialRequest(final SkipTrialRequest skipTrialRequest) {
        // The SkipTrialRequest is the body; the SkipTrialResponse comes from the skycore responses
        // package, unlike the request type.
        mObraDexCoreAPI.skipTrial(skipTrialRequest, new Callback<SkipTrialResponse>() {
            @Override
            public void success(SkipTrialResponse skipTrialResponse, Response response) {
                postSuccess(skipTrialRequest, skipTrialResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    postError(skipTrialRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }

    /**
     * The method name differs from the event it takes; only the RestartTrialRequest parameter type
     * decides which posted events reach it.
     */
    @Subscribe
    public void handleResetTrial(final RestartTrialRequest restartTrialRequest) {
        // The token is read through getAccessToken() and sent as a form field, because
        // restartTrial is form-encoded.
        mObraDexCoreAPI.restartTrial(restartTrialRequest.getAccessToken(), new Callback<RestartTrialResponse>() {
            @Override
            public void success(RestartTrialResponse restartTrialResponse, Response response) {
                postSuccess(restartTrialRequest, restartTrialResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                NetworkErrorListnerResult result = networkErrorListener.onError(retrofitError);

                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) {
                    // Reached only when the listener did not answer EXCEPT_GLOBAL; the flag is
                    // true only for CONTINUE_GLOBAL.
                    postError(restartTrialRequest, retrofitError, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
                }
            }
        });
    }
}
