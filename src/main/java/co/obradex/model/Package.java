/*
 * Holds one hardware package (name, GPU, CPU, RAM, frame rate, a runs description, power and an
 * hourly figure) plus a selection flag, and passes it between Android components as a Parcelable.
 * Callers set the spec as bare strings, and several getters append unit text for display.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * rebuilds instances through that constructor.
 */
package co.obradex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Package implements Parcelable{

    private String name;
    private int perHour;
    private String gpu;
    private String cpu;
    private String ram;
    private String fps;
    private String runs;
    private String power;
    /**
     * Not set by the public constructor, so it starts false until setSelected is called.
     */
    private boolean isSelected;

    /**
     * Argument order differs from field order: gpu comes before cpu, and perHour comes before
     * power.
     */
    public Package(String name, String gpu,String cpu, String ram, String fps, String runs, int perHour, String power) {
        this.name = name;
        this.cpu = cpu;
        this.gpu = gpu;
        this.fps = fps;
        this.ram = ram;
        this.runs = runs;
        this.power = power;
        this.perHour = perHour;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getPower() {
        return power;
    }

    public void setRuns(String runs) {
        this.runs = runs;
    }

    public String getRuns() {
        return runs;
    }

    public void setFps(String fps) {
        this.fps = fps;
    }

    public String getFps() {
        // Returns display text rather than the stored value; for example, fps "30" gives "30 FPS
        // 1080p".
        return fps + " FPS 1080p";
    }

    public void setPerHour(int perHour) {
        this.perHour = perHour;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public String getRam() {
        // A ram of "8" becomes "8 GB RAM".
        return ram + " GB RAM";
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getCpu() {
        return cpu + " vCPU Cores";
    }

    public void setGpu(String gpu) {
        this.gpu = gpu;
    }

    public String getGpu() {
        // A gpu of "2" becomes "2 GB GPU VRAM".
        return gpu + " GB GPU VRAM";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPerHour() {
        return perHour;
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
        // The write order here must match the read order in Package(Parcel), or values land in the
        // wrong fields.
        dest.writeString(this.name);
        dest.writeInt(this.perHour);
        dest.writeString(this.gpu);
        dest.writeString(this.cpu);
        dest.writeString(this.ram);
        dest.writeString(this.fps);
        dest.writeString(this.runs);
        dest.writeString(this.power);
        // Parcel has no boolean write here, so the flag is stored as byte 1 or 0.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected Package(Parcel in) {
        this.name = in.readString();
        this.perHour = in.readInt();
        this.gpu = in.readString();
        this.cpu = in.readString();
        this.ram = in.readString();
        this.fps = in.readString();
        this.runs = in.readString();
        this.power = in.readString();
        // Any nonzero byte reads back as selected.
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Package> CREATOR = new Parcelable.Creator<Package>() {
        @Override
        public Package createFromParcel(Parcel source) {
            return new Package(source);
        }

        @Override
        public Package[] newArray(int size) {
            return new Package[size];
        }
    };
}
