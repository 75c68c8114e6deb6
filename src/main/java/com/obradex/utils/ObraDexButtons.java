/*
 * Plain data holder for one on-screen button: its id, assigned function, position, title and
 * visibility, plus a table of eight gesture names.
 */
package com.obradex.utils;

public class ObraDexButtons {

    /**
     * Package-private table that the constructor fills once.
     */
    String[] gestures = new String[8];
    public String Ids;
    public String functions;
    public float posX;
    public float posY;
    public String Title;
    public boolean statusvisible;

    public ObraDexButtons(){
        gestures[0] = "Mouse Move";
        gestures[1] = "Mouse Down";
        gestures[2] = "Mouse Up";
        gestures[3] = "Mouse Wheel";
        gestures[4] = "Key Down";
        gestures[5] = "Key Up";
        gestures[6] = "RestartStream";
        gestures[7] = "ChangeBitrate";

        Ids = "";
        functions = "MRC";
        posX = 0;
        posY = 0;
        Title = "Default";
        statusvisible = true;
    }



}
