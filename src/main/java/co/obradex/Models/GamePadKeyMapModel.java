/*
 * Mutable holder with a plain getter and setter per field and no checks. Callers must turn each
 * map into JSON text before setting it and parse it again after reading, because the model never
 * touches the maps themselves.
 */
package co.obradex.Models;

/**
 * A saved controller layout as Gson writes it. The axis and button maps are kept as JSON strings
 * of their own, so the stored key map is JSON nested inside JSON.
 */
public class GamePadKeyMapModel {
    private String name;
    private String axisMapJsonString;
    private String buttonMapJsonString;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAxisMapJsonString() {
        return axisMapJsonString;
    }

    public void setAxisMapJsonString(String axisMapJsonString) {
        this.axisMapJsonString = axisMapJsonString;
    }

    public String getButtonMapJsonString() {
        return buttonMapJsonString;
    }

    public void setButtonMapJsonString(String buttonMapJsonString) {
        this.buttonMapJsonString = buttonMapJsonString;
    }
}
