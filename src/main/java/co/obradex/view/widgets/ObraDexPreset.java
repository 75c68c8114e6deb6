/*
 * Holds one control layout as a plain bean: an id, a name, and three lists of buttons, joysticks
 * and d-pads that callers fill and read in place.
 */
package co.obradex.view.widgets;

import co.obradex.model.Device.DPad;
import co.obradex.model.Device.JoyStick;

import java.util.ArrayList;

/**
 * Holds one control layout: its id, its name and lists of buttons, joysticks and d-pads.
 */
public class ObraDexPreset {

    /**
     * The id stays 0 until setPresetId is called, and the name stays null until setPresetName.
     */
    private int presetId;
    private String presetName;
    private ArrayList<ObraDexButtonModel> buttonList;
    private ArrayList<JoyStick> joystickList;
    private ArrayList<DPad> dpadList;

    /**
     * The lists start empty, not null.
     */
    public ObraDexPreset(){
        // The setters accept any list, including null, so the lists stay non-null only until a
        // setter is given null.
        buttonList = new ArrayList<>();
        joystickList = new ArrayList<>();
        dpadList = new ArrayList<>();
    }

    public int getPresetId() {
        return presetId;
    }

    public void setPresetId(int presetId) {
        this.presetId = presetId;
    }

    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    /**
     * The getters return the stored list itself, so edits change this preset. The setters keep the
     * caller's list.
     */
    public ArrayList<ObraDexButtonModel> getButtonList() {
        return buttonList;
    }

    /**
     * Replaces the list outright, so a list returned earlier by getButtonList no longer belongs to
     * this preset.
     */
    public void setButtonList(ArrayList<ObraDexButtonModel> buttonList) {
        this.buttonList = buttonList;
    }

    public ArrayList<JoyStick> getJoystickList() {
        return joystickList;
    }

    public void setJoystickList(ArrayList<JoyStick> joystickList) {
        this.joystickList = joystickList;
    }

    public ArrayList<DPad> getDpadList() {
        return dpadList;
    }

    public void setDpadList(ArrayList<DPad> dpadList) {
        this.dpadList = dpadList;
    }
}
