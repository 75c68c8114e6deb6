/*
 * Carries one status string, set at construction and returned by getStatus.
 */
package co.obradex.events;

public class StatusBar {
    private String status;

    public StatusBar(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
