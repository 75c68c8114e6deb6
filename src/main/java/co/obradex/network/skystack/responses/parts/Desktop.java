/*
 * Gson fills ip, port, streamer_key, state and power, and ip, port and streamerKey also have
 * setters for building one by hand. writeToParcel and createFromParcel must keep the same field
 * order: ip, port, streamerKey, state, power. A field added to one must go in the same place in
 * the other, or values shift into the wrong fields.
 */
package co.obradex.network.skystack.responses.parts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A desktop of the stack's answer, or one given by a link: where the stream connects. Parcelable,
 * as it travels in an intent.
 */
public class Desktop implements Parcelable {
    private String ip;
    private int port;
    @SerializedName("streamer_key")
    private String streamerKey;
    private String state;
    private String power;

    /**
     * Android finds the unparceler through this public static CREATOR field.
     */
    public static final Parcelable.Creator<Desktop> CREATOR = new Parcelable.Creator<Desktop>() {
        @Override
        public Desktop createFromParcel(Parcel in) {
            Desktop desktop = new Desktop();
            desktop.ip = in.readString();
            desktop.port = in.readInt();
            desktop.streamerKey = in.readString();
            desktop.state = in.readString();
            desktop.power = in.readString();
            return desktop;
        }

        @Override
        public Desktop[] newArray(int size) {
            return new Desktop[size];
        }
    };

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getStreamerKey() {
        return streamerKey;
    }

    public void setStreamerKey(String streamerKey) {
        this.streamerKey = streamerKey;
    }

    public String getState() {
        return state;
    }

    public String getPower() {
        return power;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeString(streamerKey);
        dest.writeString(state);
        dest.writeString(power);
    }
}
