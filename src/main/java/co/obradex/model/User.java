/*
 * Plain mutable account record: public strings, flags, integer counts, a current plan and a list
 * of upsell purchases, with no behavior.
 */
package co.obradex.model;

import co.obradex.network.SkyStore.response.CurrentPlan;
import co.obradex.network.SkyStore.response.OneTimePurchase;

import java.util.ArrayList;

public class User {

    public String username, password, email, firstName, lastName, referralCode,
            dataCenterName, dataCenterCode, terms, access_token, refresh_token, dob, referringUsername, avatarLink,
            boardingGroup;
    public boolean tutorialWatched, trial, hasSkyComputer, canUseElite, confirmEmail, startGaming, hasSkyComputerAccess,
            seenNotice, canResetTrial, isReferredUser, isOptedForEmail, isBanned, isDiscountAvailable
            ;
    public int userID, skyCredits, trialSkyCredits, rateMultiplier, basePayout, monthlyMultiplier;
    public CurrentPlan plan;
    public boolean vip;

    /**
     * Starts as an empty list, so it can be iterated without a null check; plan has no initializer
     * and is null until assigned.
     */
    public ArrayList<OneTimePurchase> upsellPlans = new ArrayList<>();

}
