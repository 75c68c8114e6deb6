/*
 * Plain model for one on-screen directional pad: four key labels, one per direction, plus
 * placement and look (position, transparency, spacing, rotation angle, scale) and an integer type.
 * Each getter returns its field and each setter overwrites it with no checks, so any value, null
 * strings and negative numbers included, is stored as given.
 */
package co.obradex.model.Device;

public class DPad {

    /**
     * No initializer, so a new pad has type 0 until setDpadType is called.
     */
    private int dpadType;
    /**
     * Each direction starts with its own name as its key value, so a fresh pad already holds "Up",
     * "Down", "Left" and "Right" without any setup.
     */
    private String upKeyValue = "Up";
    private String downKeyValue = "Down";
    private String leftKeyValue = "Left";
    private String rightKeyValue = "Right";
    private float posX = 0.0f;
    private float posY = 0.0f;
    /**
     * Defaults of 60 and 100 apply until overwritten; neither setter bounds the value.
     */
    private int transparency = 60;
    private int spacing = 100;
    private float rotationAngle = 0.0f;
    private float scale = 1.0f;

    public String getDownKeyValue() {
        return downKeyValue;
    }

    public int getDpadType() {
        return dpadType;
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

    public int getSpacing() {
        return spacing;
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

    public void setDpadType(int dpadType) {
        this.dpadType = dpadType;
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

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public void setUpKeyValue(String upKeyValue) {
        this.upKeyValue = upKeyValue;
    }
}
