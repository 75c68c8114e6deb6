/*
 * Loads one subscription's details from the repository on the io scheduler, receives them on the
 * main thread, and turns them into a sequence of View show and hide calls labelled with strings
 * from XUtils' translation map. Unhold and unlink requests follow the same pattern: they report
 * the outcome in a snackbar and then reload the details when they complete. Every request goes
 * into one CompositeSubscription, which is cleared before each new request and on unsubscribe. As
 * a result, only the latest request stays active, and starting any action cancels a pending load.
 * The constructor registers this presenter with its view.
 */
package com.privonor.android.sdk.profile.managesubscriptions.subscriptiondetails;

import android.util.Log;

import com.privonor.android.sdk.data.model.XHoldSubscriptionStatus;
import com.privonor.android.sdk.data.model.manager.XSubscriptionDetailsManager;
import com.privonor.android.sdk.data.model.sellable.SubscriptionStatus;
import com.privonor.android.sdk.data.model.sellable.XUserSubscriptionDetails;
import com.privonor.android.sdk.data.model.utils.XUtils;
import com.privonor.android.sdk.data.source.PrivonorRepository;

import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class SubscriptionDetailsPresenter implements SubscriptionDetailsContract.Presenter {

    private static final String TAG = SubscriptionDetailsPresenter.class.getSimpleName();

    /**
     * clear() unsubscribes and empties the container but leaves it usable for add, so the same
     * instance lasts through pause and resume cycles.
     */
    private CompositeSubscription mSubscriptions;

    private final PrivonorRepository mRepository;

    private final SubscriptionDetailsContract.View mView;

    /**
     * Fixed at construction, and used for every repository call and for the renew screen.
     */
    private long mSubscriptionId;

    SubscriptionDetailsPresenter(
            PrivonorRepository repository,
            SubscriptionDetailsContract.View view,
            long subscriptionId
    ) {
        mRepository = repository;
        mView = view;
        mSubscriptionId = subscriptionId;
        // Registers with the view before anything else, so the fragment's listeners and lifecycle
        // callbacks can reach this presenter.
        mView.setPresenter(this);

        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void changePlan(long id, String idExt) {
        mView.showChangePlanUI(id, idExt);
    }

    @Override
    public void loadSubscriptionDetails() {
        mView.setLoadingIndicator(true);

        // Cancels any previous load or action before this one starts.
        mSubscriptions.clear();
        Subscription subscription = mRepository
                .loadSubscriptionsDetails(mSubscriptionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XSubscriptionDetailsManager>() {
                    @Override
                    public void onCompleted() {
                        // Runs after onNext has finished updating the view, so the spinner closes
                        // only once all cards are filled.
                        mView.setLoadingIndicator(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(XSubscriptionDetailsManager manager) {
                        Log.d(TAG, "loadSubscriptionsDetails " + manager.toString());

                        Map<String, String> t = XUtils.getInstance().getTranslations();

                        XUserSubscriptionDetails details = manager
                                .getSubscription();

                        mView.showSubscriptionDetails(
                                t.get("user_subscription_details_title"),
                                details.getImportantDetails()
                        );

                        // A FREEZE status counts as scheduled and changes both the main button and
                        // the hold-or-cancel link.
                        boolean isScheduled = details.getStatus() == SubscriptionStatus.FREEZE;

                        // These three checks share one button. Renew-possible shows the Renew
                        // label, and a FREEZE status then overrides it with the unhold label and
                        // listener. Only when neither applies is the button hidden. For example,
                        // renew possible with status FREEZE leaves the button reading the trimmed
                        // unhold text and acting as unhold.
                        if (details.isRenewPossible()) {
                            mView.showRenew(t.get("user_subscription_renew"));
                        }

                        if (isScheduled) {
                            mView.showUnHoldBtn(t.get("user_subscription_unhold_scheduled").trim());
                        }

                        if (!details.isRenewPossible() && !isScheduled) {
                            mView.hideRenew();
                        }

                        boolean isHoldPossible = details.isHoldPossible();
                        boolean isCancelOnRenewPossible = details.isCancelAtRenewPossible();
                        boolean isCancelPossible = details.isCancelPossible();

                        // Shown only when the subscription is not FREEZE and at least one of the
                        // three flags is true. For example, FREEZE with hold possible still hides
                        // the link.
                        if (!isScheduled
                                && (isHoldPossible || isCancelOnRenewPossible || isCancelPossible)
                                ) {
                            mView.showHoldOrCancel(
                                    t.get("user_subscription_hold"),
                                    isHoldPossible,
                                    isCancelOnRenewPossible,
                                    isCancelPossible,
                                    details.getNextCharge()
                            );
                        } else {
                            mView.hideHoldOrCancel();
                        }

                        // This text link is driven by isScheduledHoldExist, independently of the
                        // FREEZE button, so both may be visible at once.
                        if (details.isScheduledHoldExist()) {
                            mView.showUnHold(t.get("user_subscription_unhold_scheduled"));
                        } else {
                            mView.hideUnHold();
                        }

                        if (details.isChangePlanAllowed()) {
                            mView.showChangePlan(
                                    details.getId(),
                                    details.getIdExternal(),
                                    t.get("user_subscription_change_plan")
                            );
                        } else {
                            mView.hideChangePlan();
                        }

                        // Whether the payment card appears is decided by the manager, not by the
                        // subscription. The details' isPaymentMethod then picks the unlink label
                        // or the add label, which the fragment maps to unlink or renew(1).
                        if (manager.isShowPayment()) {
                            boolean active = details.isPaymentMethod();
                            String action = active ?
                                    t.get("user_subscription_unlink_payment_account") :
                                    t.get("user_subscription_add");
                            mView.showPaymentAccountDetails(
                                    active,
                                    t.get("user_subscription_payment_title"),
                                    action,
                                    details.getPaymentDetails()
                            );
                        } else {
                            mView.hidePaymentAccountDetails();
                        }

                        // The history card is shown on every successful load, with the charges
                        // title, three column header labels and the charge list.
                        mView.showPaymentHistory(
                                t.get("user_subscription_charges_title"),
                                t.get("virtualstatus_check_time"),
                                t.get("user_subscription_payment_header"),
                                t.get("user_subscription_payment"),
                                manager.getCharges()
                        );
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void renew(int changeAccount) {
        // A plain renew passes empty payment account id and type, so only the change flag and the
        // subscription id carry information.
        mView.showRenewUI(changeAccount, mSubscriptionId, "", "");
    }

    @Override
    public void subscribe() {
        // Subscribing amounts to a single details load; any later refresh comes from onResume,
        // reload or a finished action.
        loadSubscriptionDetails();
    }

    @Override
    public void unHoldSubscription() {
        mView.setLoadingIndicator(true);

        mSubscriptions.clear();
        Subscription subscription = mRepository
                .unHoldSubscription(mSubscriptionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XHoldSubscriptionStatus>() {
                    @Override
                    public void onCompleted() {
                        mView.setLoadingIndicator(false);
                        // Reloads after the action so the buttons reflect the new hold state. The
                        // reload's own clear() also discards this finished subscription.
                        loadSubscriptionDetails();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(XHoldSubscriptionStatus status) {
                        // A non-null status counts as success and shows the translated unhold
                        // message. Otherwise the response's own error message is shown in the
                        // error color.
                        if (status.getStatus() != null) {
                            Map<String, String> t = XUtils.getInstance().getTranslations();
                            mView.showUnHoldSubscriptionStatus(
                                    true,
                                    t.get("user_subscription_message_unhold_no_active")
                            );
                        } else {
                            mView.showUnHoldSubscriptionStatus(false, status.getErrorMsg());
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void unlinkPaymentAccount() {
        mView.setLoadingIndicator(true);

        mSubscriptions.clear();
        Subscription subscription = mRepository
                .unLinkPaymentAccount(mSubscriptionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XHoldSubscriptionStatus>() {
                    @Override
                    public void onCompleted() {
                        mView.setLoadingIndicator(false);
                        // Same reload-after-action step as unhold, so the payment card switches
                        // between its unlink and add states.
                        loadSubscriptionDetails();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(XHoldSubscriptionStatus status) {
                        if (status.getStatus() != null) {
                            Map<String, String> t = XUtils.getInstance().getTranslations();
                            // Reuses the unhold snackbar method with the unlink success message;
                            // only the text differs.
                            mView.showUnHoldSubscriptionStatus(
                                    true,
                                    t.get("user_subscription_message_unlink_payment_account")
                            );
                        } else {
                            mView.showUnHoldSubscriptionStatus(false, status.getErrorMsg());
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void unsubscribe() {
        // Uses clear() rather than unsubscribe() on the composite so later requests can still be
        // added after the fragment resumes.
        mSubscriptions.clear();
    }
}
