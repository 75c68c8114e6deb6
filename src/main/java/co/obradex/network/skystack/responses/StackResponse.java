/*
 * Maps the stack's status text to 1 or 0 in getStatus and keeps message as sent.
 */
package co.obradex.network.skystack.responses;

import co.obradex.network.common.SuccessResponse;

/**
 * A stack answer: status 1 when the stack accepted it, else a message to show.
 */
public class StackResponse extends SuccessResponse {
    /**
     * Any text other than ok, in any case, or "1" gives 0, null included.
     */
    private String status;
    /**
     * Starts empty, so a missing key leaves "" rather than null.
     */
    private String message = "";

    /** 1 when accepted: the stack answers "ok" (older stacks 1). */
    public int getStatus() {
        return "ok".equalsIgnoreCase(status) || "1".equals(status) ? 1 : 0;
    }

    public String getMessage() {
        return message;
    }
}
