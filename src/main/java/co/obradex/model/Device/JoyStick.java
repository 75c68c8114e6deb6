/*
 * Model for one on-screen joystick with the same key, position, transparency, rotation and scale
 * fields as DPad but no spacing, plus an integer joystickType. Values are set by a constructor or
 * the setters and read back unchanged; nothing is validated or derived.
 */
package co.obradex.model.Device;

public class JoyStick {
    private String upKeyValue = "Up";
    private String downKeyValue = "Down";
    private String leftKeyValue = "Left";
    private String rightKeyValue = "Right";
    private float posX = 0.0f;
    private float posY = 0.0f;
    private int transparency = 60;
    private float rotationAngle = 0.0f;
    private float scale = 1.0f;
    /**
     * No initializer and neither constructor sets it, so it reads 0 until setJoystickType runs.
     */
    private int joystickType;

    /**
     * Leaves every field at its declared default: keys "Up", "Down", "Left" and "Right", position
     * 0,0, transparency 60, rotation 0 and scale 1.0.
     */
    public JoyStick() {}

    /**
     * Sets only the four key values, the position and the transparency, so rotationAngle stays
     * 0.0, scale 1.0 and joystickType 0. A null key argument replaces the default rather than
     * falling back to it.
     */
    public JoyStick(String upKeyValue, String downKeyValue, String leftKeyValue, String rightKeyValue, float posX, float posY, int transparency) {
        this.upKeyValue = upKeyValue;
        this.downKeyValue = downKeyValue;
        this.leftKeyValue = leftKeyValue;
        this.rightKeyValue = rightKeyValue;
        this.posX = posX;
        this.posY = posY;
        this.transparency = transparency;
    }

    public String getDownKeyValue() {
        return downKeyValue;
    }

    public int getJoystickType() {
        return joystickType;
    }

    public String getLeftKeyValue() {
        return leftKeyValue;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public String getRightKeyValue() {
        return rightKeyValue;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public float getScale() {
        return scale;
    }

    public int getTransparency() {
        return transparency;
    }

    public String getUpKeyValue() {
        return upKeyValue;
    }

    public void setDownKeyValue(String downKeyValue) {
        this.downKeyValue = downKeyValue;
    }

    public void setJoystickType(int joystickType) {
        this.joystickType = joystickType;
    }

    public void setLeftKeyValue(String leftKeyValue) {
        this.leftKeyValue = leftKeyValue;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public void setRightKeyValue(String rightKeyValue) {
        this.rightKeyValue = rightKeyValue;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public void setUpKeyValue(String upKeyValue) {
        this.upKeyValue = upKeyValue;
    }
}
