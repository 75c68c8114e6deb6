/*
 * Stand-in for the Privonor payment SDK's PrivonorObject (com.privonor.android.sdk.PrivonorObject),
 * which no registry serves and which the partial SDK under src/main/java/com/privonor lacks: the
 * base of the SDK's result objects. The payment form hands its result back to the caller's
 * onActivityResult as a long id (extra "payment_result"), and the caller looks the object up here
 * with getRegisteredObject(id).
 */
package com.privonor.android.sdk;

import java.util.HashMap;
import java.util.Map;

public abstract class PrivonorObject {

    // Result objects cannot travel in the result Intent, so they wait here under an id.
    private static final Map<Long, PrivonorObject> registry = new HashMap<>();
    private static long lastId;

    /**
     * Keeps the object and returns the id the payment form puts into its result.
     */
    static synchronized long register(PrivonorObject object) {
        lastId++;
        registry.put(lastId, object);
        return lastId;
    }

    /**
     * Returns the object registered under the id, or null for an id the SDK never gave out.
     */
    public static synchronized PrivonorObject getRegisteredObject(long id) {
        return registry.get(id);
    }
}
