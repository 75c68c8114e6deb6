/*
 * Event carrying a status string; HomeFragment compares it case-insensitively to Stopping and
 * Deleting.
 */
package co.obradex.events;

public class SkyComputerEvent {

    private String status;

    public SkyComputerEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
