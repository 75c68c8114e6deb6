/*
 * Groups a numbered, named preset with three lists of on-screen controls: buttons, joysticks and
 * d-pads.
 */
package com.obradex.models;

import java.util.ArrayList;

public class Preset {

    private int presetId;
    private String presetName;
    /**
     * All three lists start empty, so the getters return an empty list rather than null unless a
     * setter has passed null.
     */
    private ArrayList<ButtonModel> buttonList = new ArrayList<>();
    private ArrayList<JoyStick> joystickList = new ArrayList<>();
    private ArrayList<DPad> dpadList = new ArrayList<>();

    /**
     * Returns the stored list itself, so adding to it changes this preset directly; the setters
     * likewise keep the very list they are given.
     */
    public ArrayList<ButtonModel> getButtonList() {
        return buttonList;
    }

    public ArrayList<DPad> getDpadList() {
        return dpadList;
    }

    public ArrayList<JoyStick> getJoystickList() {
        return joystickList;
    }

    public int getPresetId() {
        return presetId;
    }

    public String getPresetName() {
        return presetName;
    }

    public void setButtonList(ArrayList<ButtonModel> buttonList) {
        this.buttonList = buttonList;
    }

    public void setDpadList(ArrayList<DPad> dpadList) {
        this.dpadList = dpadList;
    }

    public void setJoystickList(ArrayList<JoyStick> joystickList) {
        this.joystickList = joystickList;
    }

    public void setPresetId(int presetId) {
        this.presetId = presetId;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }
}
