/*
 * Groups the named settings of a JavaAndroidApp, each wrapped in a typed user object built with
 * this container and a dotted variable name. Users added through registerVariable are kept in one
 * list, and Destructor later unregisters each of them. getApp hands the shared app to whoever
 * holds the container.
 */
package com.obradex.jni;

import java.util.ArrayList;
import java.util.List;

public class VariableUsersContainer {
    public final static String TAG = VariableUsersContainer.class.getSimpleName();
    JavaAndroidApp _japp;
    /**
     * Filled only through registerVariable, in call order; Destructor walks it to unregister each
     * entry.
     */
    List<DummyUser> objs = new ArrayList<>();
    public BoolVariableUser AudioEnabled;
    public BoolVariableUser StreamRecordStream;
    public BoolVariableUser InputEnableControllers;
    public BoolVariableUser StreamAutobitrate;
    public Int32VariableUser VideoBitrate;
    public Int32VariableUser VideoFramerate;
    public Int32VariableUser VideoQP;
    public Int32VariableUser ClientAvgPing;
    public StringVariableUser SystemPassword;
    public ResolutionVariableUser SystemDesktopResolution;
    public ResolutionVariableUser StreamScaleResolution;
    public BoolVariableUser StreamEnableScale;
    public BoolVariableUser VideoVideoPacketLossOverLimit;
    public final static int SYSTEM_MODE_DEFAULT = 0;
    public final static int SYSTEM_MODE_UBUNTU = 1;
    public final static int SYSTEM_MODE_STEAM = 2;
    public Int32VariableUser SystemMode;
    public Int32VariableUser SystemUpdate2;
    public StringVariableUser SystemClipboard;
    /**
     * _japp is assigned before any user is built, so getApp already returns the app while those
     * constructors run with this container.
     */
    public VariableUsersContainer(JavaAndroidApp japp)
    {
        _japp = japp;
        AudioEnabled = new BoolVariableUser(this, "Audio.Enabled");
        StreamRecordStream = new BoolVariableUser(this, "Stream.RecordStream");
        InputEnableControllers = new BoolVariableUser(this, "Input.EnableControllers");
        StreamAutobitrate = new BoolVariableUser(this, "Stream.AutoBitrate");
        VideoBitrate = new Int32VariableUser(this, "Video.Bitrate");
        VideoFramerate = new Int32VariableUser(this, "Video.Framerate");
        VideoQP = new Int32VariableUser(this, "Video.QP");
        ClientAvgPing = new Int32VariableUser(this, "Client.AvgPing");
        SystemDesktopResolution = new ResolutionVariableUser(this, "System.DesktopResolution");
        // The field names start with Stream, but both variables are bound to names under Video.
        StreamScaleResolution = new ResolutionVariableUser(this, "Video.ScaleResolution");
        StreamEnableScale = new BoolVariableUser(this, "Video.EnableScale");
        VideoVideoPacketLossOverLimit = new BoolVariableUser(this, "Video.VideoPacketLossOverLimit");
        SystemMode = new Int32VariableUser(this, "System.SystemMode");
        SystemPassword = new StringVariableUser(this, "System.Password");
        SystemUpdate2 = new Int32VariableUser(this, "System.Update2");
        SystemClipboard = new StringVariableUser(this, "System.Clipboard");
    }
    /**
     * Calls unregister on every registered user in insertion order and leaves the list itself as
     * it is.
     */
    void Destructor()
    {
        for (DummyUser obj : objs) {
            obj.unregister();
        }
    }

    public JavaAndroidApp getApp() {return _japp;}
    public void registerVariable(DummyUser var)
    {
        objs.add(var);
    }
}
