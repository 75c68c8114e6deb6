/*
 * Stand-in for the Appboy SDK's event properties (see com.appboy.Appboy): the properties that go
 * with a custom event, kept in order.
 */
package com.appboy.models.outgoing;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppboyProperties {

    private final Map<String, String> properties = new LinkedHashMap<>();

    public AppboyProperties addProperty(String key, String value) {
        properties.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return properties.toString();
    }
}
