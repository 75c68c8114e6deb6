/*
 * Holds one power option read by Gson from the JSON keys display_name, vram, vcpu and cost, plus a
 * selection flag, and can travel through an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR rebuilds instances through
 * that constructor.
 */
package co.obradex.network.SkyComputer.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PowerPack implements Parcelable {

    @SerializedName("display_name")
    @Expose
    private String name;
    @SerializedName("vram")
    @Expose
    private int gpu;
    @SerializedName("vcpu")
    @Expose
    private int cpu;
    @SerializedName("cost")
    @Expose
    private int power;

    /**
     * Carries no JSON annotation, unlike the other fields; it changes only through setSelected or
     * the parcel, where it is stored as one byte.
     */
    private boolean isSelected;

    public void setPower(int power) {
        this.power = power;
    }

    public int getPower() {
        return power;
    }

    public void setCpu(int cpu) {
        this.cpu = cpu;
    }

    public String getCpu() {
        // Returns display text rather than the count, so 4 gives "4 vCPU Cores".
        return cpu + " vCPU Cores";
    }

    public void setGpu(int gpu) {
        this.gpu = gpu;
    }

    public String getGpu() {
        // Uses integer division by 1024, so 8192 gives "8 GB GPU VRAM" and 1536 is cut down to "1
        // GB GPU VRAM".
        return gpu / 1024 + " GB GPU VRAM";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.gpu);
        dest.writeInt(this.cpu);
        dest.writeInt(this.power);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public PowerPack() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side would
     * shift every later value, and any nonzero byte counts as selected.
     */
    protected PowerPack(Parcel in) {
        this.name = in.readString();
        this.gpu = in.readInt();
        this.cpu = in.readInt();
        this.power = in.readInt();
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PowerPack> CREATOR = new Parcelable.Creator<PowerPack>() {
        @Override
        public PowerPack createFromParcel(Parcel source) {
            return new PowerPack(source);
        }

        @Override
        public PowerPack[] newArray(int size) {
            return new PowerPack[size];
        }
    };
}
