/*
 * Holds the loaded user, project, settings and translation data behind a replaceable static
 * instance. PrivonorRepository.getUtils installs the loaded object with setInstance. Until then
 * getInstance lazily makes an empty object whose fields are all null, so methods that read user or
 * project throw NullPointerException on it. getProfileParts turns the user's flags into titled
 * profile sections.
 */
package com.privonor.android.sdk.data.model.utils;

import com.privonor.android.sdk.data.model.XApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XUtils {
    private static XUtils INSTANCE;

    private XUser user;
    private XProject project;
    private XSettings settings;

    private Map<String, String> translations;

    private XApi api;

    public static XUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new XUtils();
        }

        return INSTANCE;
    }

    public static void setInstance(XUtils utils) {
        INSTANCE = utils;
    }

    /**
     * Builds the list in a fixed order: history when the user has a virtual currency balance, then
     * accounts and subscriptions. Both of those depend on the same isAccounts check, so they are
     * added or left out together. A missing title key yields a null label.
     */
    public List<TypedEntry<ProfilePart>> getProfileParts() {
        List<TypedEntry<ProfilePart>> profileParts = new ArrayList<>();

        if (user.isVcBalance()) {
            profileParts.add(new TypedEntry<>(ProfilePart.HISTORY, translations.get("balance_history_page_title")));
        }

        if (user.isAccounts()) {
            profileParts.add(new TypedEntry<>(ProfilePart.ACCOUNTS, translations.get("payment_account_page_title")));
        }

        if (user.isAccounts()) {
            profileParts.add(new TypedEntry<>(ProfilePart.SUBSCRIPTIONS, translations.get("user_subscription_page_title")));
        }

        return profileParts;
    }

    public String getProjectCurrency() {
        return project.getVirtualCurrencyName();
    }

    /**
     * With no map loaded, the id itself is returned, so x gives x. With a map loaded, an id that
     * is not in it gives null.
     */
    public String getTranslation(String id) {
        return (translations != null) ? translations.get(id) : id;
    }

    public Map<String, String> getTranslations() {
        return translations;
    }

    /**
     * Requires both user and its country to be set.
     */
    public String getUserCountry() {
        return user.getCountry().getValue();
    }

    @Override
    public String toString() {
        return "XUtils{" +
                "user=" + user +
                ", project=" + project +
                ", settings=" + settings +
                ", translations=" + translations +
                ", api=" + api +
                '}';
    }
}
