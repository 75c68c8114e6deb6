/*
 * Gson target for a desktop state reply: a list of Desktop objects plus status, message, timeout,
 * account_balance and user_plan. It does not extend a shared response base, so status and message
 * are declared here directly, and every field has a getter and a setter.
 */
package co.obradex.network.SkyComputer.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StateDesktopResponse {

    @SerializedName("desktops")
    @Expose
    private ArrayList<Desktop> desktops;

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("timeout")
    @Expose
    private long timeout;

    /**
     * Filled from the JSON key account_balance and exposed through getBalance and setBalance.
     */
    @SerializedName("account_balance")
    @Expose
    private long balance;

    @SerializedName("user_plan")
    @Expose
    private String user_plan;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself rather than a copy, so caller changes affect this response;
     * it is null when the reply had no desktops key.
     */
    public ArrayList<Desktop> getDesktops() {
        return desktops;
    }

    public long getBalance() {
        return balance;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getMessage() {
        return message;
    }

    public String getUser_plan() {
        return user_plan;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setDesktops(ArrayList<Desktop> desktops) {
        this.desktops = desktops;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setUser_plan(String user_plan) {
        this.user_plan = user_plan;
    }
}
