/*
 * Stand-in for Firebase's instance id (com.google.firebase.iid), which no registry reached here
 * serves: this app instance's token for a sender and scope, made once per sender and scope in
 * this process and reached by no server.
 */
package com.google.firebase.iid;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String id = UUID.randomUUID().toString();
    private final Map<String, String> tokens = new HashMap<>();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The token for the app's own sender, the one its Firebase options name. */
    public String getToken() {
        try {
            return getToken("default", "FCM");
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        String key = authorizedEntity + "/" + scope;
        String token = tokens.get(key);
        if (token == null) {
            // The token is built locally at once, so unlike the real blocking call, this can run
            // on the main thread and needs no network.
            token = id + ":" + UUID.nameUUIDFromBytes(key.getBytes("UTF-8"));
            tokens.put(key, token);
        }
        return token;
    }
}
