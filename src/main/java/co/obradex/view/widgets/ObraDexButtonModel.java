/*
 * Plain data holder with getters and setters, filled and written by Gson when a preset is loaded
 * or saved. No setter checks its input, so any value stored is returned unchanged.
 */
package co.obradex.view.widgets;

/**
 * Settings for one on-screen button, saved in a preset file through Gson. A new button has no
 * action, sits at 0,0 with transparency 60, has no rotation and has scale 1, like the DPad and
 * JoyStick models.
 */
public class ObraDexButtonModel {

    /**
     * One of the ObraDexButtonView type ids; it picks the button image.
     */
    private int buttonType;
    /**
     * Action sent on press, e.g. "Xbox-LT". Null sends nothing.
     */
    private String value;
    /**
     * Position and rotation are stored exactly as given; nothing here clamps them to the screen or
     * to a range.
     */
    private float posX = 0.0f;
    private float posY = 0.0f;
    /**
     * This field has a getter but no setter, so a value other than 60 can only come from preset
     * data that Gson reads.
     */
    private int transparency = 60;
    private float rotationAngle = 0.0f;
    /**
     * 1 draws the button at its normal size, matching ObraDexContainer's starting scale.
     */
    private float scale = 1.0f;

    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    /**
     * A percentage: 60 gives alpha 0.6 in play mode.
     */
    public int getTransparency() {
        return transparency;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
