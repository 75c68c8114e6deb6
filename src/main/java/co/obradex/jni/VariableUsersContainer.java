/*
 * Holds one typed handle for each of sixteen named variables, built in the constructor from dotted
 * name strings, together with a list of DummyUser objects added through registerVariable.
 * Destructor calls unregister on every entry in that list. The app passed to the constructor is
 * returned by getApp.
 */
package co.obradex.jni;

import co.obradex.jni.variableUser.BoolVariableUser;
import co.obradex.jni.variableUser.DummyUser;
import co.obradex.jni.variableUser.Int32VariableUser;
import co.obradex.jni.variableUser.ResolutionVariableUser;
import co.obradex.jni.variableUser.StringVariableUser;

import java.util.ArrayList;
import java.util.List;

public class VariableUsersContainer {
    /**
     * Set by its field initializer before the constructor body runs, so registerVariable can be
     * called while the handles are being built. Duplicate entries are kept, and nothing removes
     * entries.
     */
    List<DummyUser> objs = new ArrayList<>();
    JavaAndroidApp _japp;

    public JavaAndroidApp getApp() {
        return _japp;
    }

    public void registerVariable(DummyUser obj) {
        objs.add(obj);
    }

    public VariableUsersContainer(JavaAndroidApp japp) {
        _japp = japp;

        StreamRecordStream = new BoolVariableUser(this, "Stream.RecordStream");
        InputEnableControllers = new BoolVariableUser(this, "Input.EnableControllers");
        StreamAutobitrate = new BoolVariableUser(this, "Stream.AutoBitrate");
        VideoBitrate = new Int32VariableUser(this, "Video.Bitrate");
        VideoFramerate = new Int32VariableUser(this, "Video.Framerate");
        VideoQP = new Int32VariableUser(this, "Video.QP");
        VideoStreamPreset = new Int32VariableUser(this, "Video.StreamPreset");
        StreamAutoPreset = new BoolVariableUser(this, "Stream.AutoPreset");
        ClientAvgPing = new Int32VariableUser(this, "Client.AvgPing");
        SystemDesktopResolution = new ResolutionVariableUser(this, "System.DesktopResolution");
        SystemMaxDesktopResolution = new ResolutionVariableUser(this, "System.MaxDesktopResolution");
        StreamScaleResolution = new ResolutionVariableUser(this, "Video.ScaleResolution");
        VideoVideoPacketLossOverLimit = new BoolVariableUser(this, "Video.VideoPacketLossOverLimit");
        SystemPassword = new StringVariableUser(this, "System.Password");
        SystemClipboard = new StringVariableUser(this, "System.Clipboard");
        SystemMouseStatus = new Int32VariableUser(this, "System.MouseStatus");
    }

    /**
     * Package-private; walks objs in insertion order and leaves the list as it is, so a second
     * call unregisters the same entries again.
     */
    void Destructor() {
        for (DummyUser obj : objs) {
            obj.unregister();
        }
    }

    /**
     * Public and assigned only in the constructor; they have no initializers, so the order of
     * field initialization cannot overwrite the values the constructor sets.
     */
    public BoolVariableUser StreamRecordStream;
    public BoolVariableUser InputEnableControllers;
    public BoolVariableUser StreamAutobitrate;
    public Int32VariableUser VideoBitrate;
    public Int32VariableUser VideoFramerate;
    public Int32VariableUser VideoQP;
    public Int32VariableUser VideoStreamPreset;
    public BoolVariableUser StreamAutoPreset;
    public Int32VariableUser ClientAvgPing;
    public ResolutionVariableUser SystemDesktopResolution;
    public ResolutionVariableUser SystemMaxDesktopResolution;
    public ResolutionVariableUser StreamScaleResolution;
    public BoolVariableUser VideoVideoPacketLossOverLimit;
    public StringVariableUser SystemPassword;
    public StringVariableUser SystemClipboard;
    public Int32VariableUser SystemMouseStatus;

    public static final String TAG = "VariableUsersContainer";
}
