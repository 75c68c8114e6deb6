/*
 * Carries one app name string, given at construction and returned unchanged by getAppName.
 */
package co.obradex.events;

public class ChooseAppEvent {
    private String appName;

    public ChooseAppEvent(String appName) {
        this.appName = appName;
    }

    public String getAppName(){
        return this.appName;
    }
}
