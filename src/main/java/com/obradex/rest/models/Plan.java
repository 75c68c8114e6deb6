/*
 * One plan from the server with its name, localized name, cost and availability, plus a selection
 * flag the app keeps on the object.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Plan extends GsonParcelable {
    public static final Creator<Plan> CREATOR = creator(Plan.class);
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("localized_name")
    private String localizedName;
    @Expose
    @SerializedName("cost")
    private String cost;
    @Expose
    @SerializedName("available")
    private boolean available;
    /**
     * This field has no SerializedName. It starts false, changes only through setIsSelected, and
     * survives parcelling because GsonParcelable writes every non-static field.
     */
    private boolean isSelected;

    public String getName() {
        return name;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public String getCost() {
        return cost;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
