/*
 * Holds one hardware plan as display strings, plus an hourly price and a selection flag, and can
 * be passed between Android components as a Parcelable. The GPU, CPU, RAM and FPS getters append a
 * unit to the stored text, while the setters store the bare value; for example, setRam("8") makes
 * getRam() return "8 GB RAM". writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package co.obradex.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Package implements Parcelable {
    private String name;
    private int perHour;

    private String gpu;
    private String cpu;
    private String ram;
    private String fps;
    private String runs;
    private String power;

    private boolean isSelected;

    /**
     * Parameters come in a different order from the fields, with GPU before CPU; isSelected starts
     * false.
     */
    public Package(String pckgName, String pckgGPU, String pckgCPU, String pckgRAM, String pckgFPS, String pckgRuns, int pckgPerHour, String pckgPower) {
        name = pckgName;
        cpu = pckgCPU;
        gpu = pckgGPU;
        fps = pckgFPS;
        ram = pckgRAM;
        runs = pckgRuns;
        power = pckgPower;
        perHour = pckgPerHour;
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

    /**
     * For example, setFps("30") makes this return "30 FPS 1080p".
     */
    public String getFps() {
        return this.fps + " FPS 1080p";
    }

    public void setPerHour(int perHour) {
        this.perHour = perHour;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public String getRam() {
        return this.ram + " GB RAM";
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getCpu() {
        return this.cpu + " vCPU Cores";
    }

    public void setGpu(String gpu) {
        this.gpu = gpu;
    }

    public String getGpu() {
        return this.gpu + " GB GPU VRAM";
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPerHour() {
        return this.perHour;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is name, perHour, gpu, cpu, ram, fps, runs, power, then the selection as one
        // byte; the Parcel constructor must read in exactly this order.
        dest.writeString(this.name);
        dest.writeInt(this.perHour);
        dest.writeString(this.gpu);
        dest.writeString(this.cpu);
        dest.writeString(this.ram);
        dest.writeString(this.fps);
        dest.writeString(this.runs);
        dest.writeString(this.power);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; any nonzero byte counts as selected.
     */
    protected Package(Parcel in) {
        this.name = in.readString();
        this.perHour = in.readInt();
        this.gpu = in.readString();
        this.cpu = in.readString();
        this.ram = in.readString();
        this.fps = in.readString();
        this.runs = in.readString();
        this.power = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel.
     */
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
