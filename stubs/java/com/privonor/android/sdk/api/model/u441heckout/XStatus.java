/*
 * Stand-in for the Privonor payment SDK's XStatus, which no registry serves and which the partial
 * SDK under src/main/java/com/privonor lacks: the result object of a payment form that closes
 * normally (RESULT_OK). Its group tells how the invoice ended; HomeActivity counts only "done" as
 * paid. The package segment "u441heckout" is spelled as the program's and the SDK's imports spell it.
 */
package com.privonor.android.sdk.api.model.u441heckout;

import com.privonor.android.sdk.PrivonorObject;

public class XStatus extends PrivonorObject {

    public static final String GROUP_DONE = "done";
    public static final String GROUP_CANCELLED = "cancelled";

    private final String group;
    private final long invoice;

    public XStatus(String group, long invoice) {
        this.group = group;
        this.invoice = invoice;
    }

    public String getGroup() {
        return group;
    }

    @Override
    public String toString() {
        return "XStatus{group=" + group + ", invoice=" + invoice + "}";
    }
}
