/*
 * Holds one float, the edit-time scale of a control, read and written through a getter and setter.
 */
package co.obradex.view.widgets;

/**
 * Tag of a control's wrapper view while it is edited on screen: the scale set with the plus and
 * minus handles. It starts at 1, the scale a control is drawn at.
 */
public class ObraDexContainer {

    private float scale = 1.0f;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
