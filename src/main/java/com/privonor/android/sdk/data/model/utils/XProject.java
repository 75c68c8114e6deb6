/*
 * Holds a project's settings as private fields. Only the virtual currency name and image can be
 * read through getters; the other fields show up only in toString. XUtils.getProjectCurrency reads
 * the currency name through getVirtualCurrencyName.
 */
package com.privonor.android.sdk.data.model.utils;

import java.util.Map;

@SuppressWarnings("WeakerAccess")
class XProject {

    private long id;
    private long merchantId;
    private boolean isDiscrete;
    private String name;
    private String logo;
    private String nameEn;
    private String projectUrl;
    private String returnUrl;
    private String virtualCurrencyName;
    private String virtualCurrencyImage;
    private String customSupportUrl;
    /**
     * canRepeatPayment and isPurchaseInPrivonorNumber are held as strings, not booleans, and
     * toString quotes them like the other text fields.
     */
    private String canRepeatPayment;
    private String paymentType;
    private String isPurchaseInPrivonorNumber;
    /**
     * Components keyed by string; toString prints this map through the map's own toString, which
     * in turn calls each component's toString.
     */
    private Map<String, XComponent> components;
    private XEula eula;

    public String getVirtualCurrencyImage() {
        return virtualCurrencyImage;
    }

    public String getVirtualCurrencyName() {
        return virtualCurrencyName;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of every field; string concatenation turns a null text field into
        // the word null inside the quotes.
        return "XProject{" +
                "id=" + id +
                ", merchantId=" + merchantId +
                ", isDiscrete=" + isDiscrete +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", nameEn='" + nameEn + '\'' +
                ", virtualCurrencyName='" + virtualCurrencyName + '\'' +
                ", virtualCurrencyImage='" + virtualCurrencyImage + '\'' +
                ", projectUrl='" + projectUrl + '\'' +
                ", returnUrl='" + returnUrl + '\'' +
                ", customSupportUrl='" + customSupportUrl + '\'' +
                ", canRepeatPayment='" + canRepeatPayment + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", isPurchaseInPrivonorNumber='" + isPurchaseInPrivonorNumber + '\'' +
                ", components=" + components +
                ", eula=" + eula +
                '}';
    }
}
