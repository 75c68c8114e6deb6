/*
 * Models a desktop-state reply decoded by Gson: a status code and message, the account balance, a
 * timeout, the plan name and the list of Desktop entries. Every field carries @Expose as well as
 * @SerializedName, so it is still read and written when Gson is built to skip fields that lack
 * @Expose. Absent keys leave the message, plan and list null, and the numbers 0.
 */
package co.obradex.gsonObjects.skystack;

import co.obradex.network.skystack.responses.parts.Desktop;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DesktopStateResponse {

    /**
     * Named balance in Java but bound to the account_balance key.
     */
    @Expose
    @SerializedName("account_balance")
    private long balance;
    @Expose
    @SerializedName("desktops")
    private ArrayList<Desktop> desktops;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("timeout")
    private long timeout;
    @Expose
    @SerializedName("user_plan")
    private String user_plan;

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<Desktop> getDesktops() {
        return this.desktops;
    }

    public long getBalance() {
        return this.balance;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public String getMessage() {
        return this.message;
    }

    public String getUser_plan() {
        return this.user_plan;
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
