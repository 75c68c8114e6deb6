/*
 * Holds a user's profile data as private fields and derives two flags that XUtils.getProfileParts
 * uses to choose profile sections. isAccounts is read from the requisites, and isVcBalance from
 * whether a virtual currency balance is present. getCountry supplies the country for
 * XUtils.getUserCountry.
 */
package com.privonor.android.sdk.data.model.utils;

@SuppressWarnings("unused")
class XUser {

    private int saved_payment_method_count;
    private int saved_charge_payment_method_count;

    private boolean vat_required;

    private String local;
    private String accept_language;
    private String accept_encoding;
    private String phone;
    private String tracking_id;

    private XRequisites requisites;
    private XCountry country;
    private XGeoIP geoip;
    private XBalance virtual_currency_balance;
    private XBalance user_balance;
    private XEmail email;

    public XCountry getCountry() {
        return country;
    }

    /**
     * True when the requisites report that the id may not be modified; requisites must be non-null
     * here, or the call throws NullPointerException.
     */
    boolean isAccounts() {
        return !requisites.isIdAllowModify();
    }

    /**
     * Checks only that a virtual currency balance object exists, not any value inside it.
     */
    boolean isVcBalance() {
        return virtual_currency_balance != null;
    }

    @Override
    public String toString() {
        // Lists every field, with nested objects printed through their own toString.
        return "XUser{" +
                "saved_payment_method_count=" + saved_payment_method_count +
                ", saved_charge_payment_method_count=" + saved_charge_payment_method_count +
                ", vat_required=" + vat_required +
                ", local='" + local + '\'' +
                ", accept_language='" + accept_language + '\'' +
                ", accept_encoding='" + accept_encoding + '\'' +
                ", phone='" + phone + '\'' +
                ", tracking_id='" + tracking_id + '\'' +
                ", requisites=" + requisites +
                ", country=" + country +
                ", geoip=" + geoip +
                ", virtual_currency_balance=" + virtual_currency_balance +
                ", user_balance=" + user_balance +
                ", email=" + email +
                '}';
    }
}
