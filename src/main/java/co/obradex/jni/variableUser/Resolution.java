/*
 * Mutable pair of X and Y integers, zero by default, used by ResolutionVariableUser.
 */
package co.obradex.jni.variableUser;

public class Resolution {
    public int X;
    public int Y;
    public Resolution() {
        X = 0;
        Y = 0;
    }
    public Resolution(int x, int y) {
        X = x;
        Y = y;
    }
}
