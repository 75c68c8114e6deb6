/*
 * Request body for starting a desktop VM: VM name, operating system, datacenter, plan, user token
 * and a fixed version string, with the @SerializedName keys naming its JSON fields. As a
 * Parcelable it can also pass between Android components through writeToParcel and the Parcel
 * constructor, which must handle the six strings in the same order.
 */
package com.obradex.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartVMRequest implements Parcelable {
    /**
     * Android requires this static CREATOR to rebuild instances from a Parcel; it delegates to the
     * protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<StartVMRequest> CREATOR = new Creator<StartVMRequest>() {
        @Override
        public StartVMRequest createFromParcel(Parcel in) {
            return new StartVMRequest(in);
        }

        @Override
        public StartVMRequest[] newArray(int size) {
            return new StartVMRequest[size];
        }
    };
    @Expose
    @SerializedName("datacenter")
    private String datacenterName;
    @Expose
    @SerializedName("plan")
    private String planName;
    @Expose
    @SerializedName("skystack_token")
    private String SkyStackToken;
    /**
     * Has no setter, so this default stays unless a Parcel supplies another value.
     */
    @Expose
    @SerializedName("version_hash")
    private String versionHash = "Android-nkDXnbXK";
    @Expose
    @SerializedName("vm_name")
    private String vmName;
    @Expose
    @SerializedName("vm_os")
    private String vmOS;

    public StartVMRequest() {
    }

    /**
     * Reads the strings in the exact order writeToParcel writes them (vmName, vmOS,
     * datacenterName, planName, SkyStackToken, versionHash); swapping two lines on either side
     * silently shifts every later value into the wrong field.
     */
    protected StartVMRequest(Parcel in) {
        vmName = in.readString();
        vmOS = in.readString();
        datacenterName = in.readString();
        planName = in.readString();
        SkyStackToken = in.readString();
        versionHash = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    public String getDatacenterName() {
        return datacenterName;
    }

    public String getPlanName() {
        return planName;
    }

    public String getSkyStackToken() {
        return SkyStackToken;
    }

    public String getVmName() {
        return vmName;
    }

    public String getVmOS() {
        return vmOS;
    }

    public void setDatacenterName(String datacenterName) {
        this.datacenterName = datacenterName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setSkyStackToken(String skyStackToken) {
        SkyStackToken = skyStackToken;
    }

    public void setVmName(String vmName) {
        this.vmName = vmName;
    }

    public void setVmOS(String vmOS) {
        this.vmOS = vmOS;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes; a null field prints as null because
        // StringBuilder.append writes the text "null".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("StartVMRequest{");
        stringBuilder.append("vmName='");
        stringBuilder.append(this.vmName);
        stringBuilder.append('\'');
        stringBuilder.append(", vmOS='");
        stringBuilder.append(this.vmOS);
        stringBuilder.append('\'');
        stringBuilder.append(", datacenterName='");
        stringBuilder.append(this.datacenterName);
        stringBuilder.append('\'');
        stringBuilder.append(", planName='");
        stringBuilder.append(this.planName);
        stringBuilder.append('\'');
        stringBuilder.append(", SkyStackToken='");
        stringBuilder.append(this.SkyStackToken);
        stringBuilder.append('\'');
        stringBuilder.append(", versionHash='");
        stringBuilder.append(this.versionHash);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(vmName);
        parcel.writeString(vmOS);
        parcel.writeString(datacenterName);
        parcel.writeString(planName);
        parcel.writeString(SkyStackToken);
        parcel.writeString(versionHash);
    }
}
