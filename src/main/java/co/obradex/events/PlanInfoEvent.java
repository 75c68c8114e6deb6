/*
 * Event holding whether plan information was received and a plan type; the constructor always
 * overwrites the -1 default, so the type is whatever the sender passed.
 */
package co.obradex.events;

public class PlanInfoEvent {

    public static final int PLAN_TYPE_SUBSCRIPTION = 1;
    public static final int PLAN_TYPE_ONE_TIME = 2;

    private boolean isReceived;
    private int planType = -1;

    public boolean isReceived() {
        return isReceived;
    }

    public int getPlanType() { return planType; }

    public PlanInfoEvent(boolean isReceived, int planType) {
        this.isReceived = isReceived;
        this.planType = planType;
    }

}
