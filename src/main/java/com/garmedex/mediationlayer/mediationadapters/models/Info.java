/*
 * Wraps a string-keyed map of values. The map constructor copies the given entries into its own
 * map, but getInfo returns that internal map itself, so callers who change it change this object.
 */
package com.garmedex.mediationlayer.mediationadapters.models;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class Info {
    private final HashMap<String, Object> info = new HashMap<>();

    @SuppressWarnings("unused")
    public Info() {
    }

    @SuppressWarnings({"unused"})
    public Info(HashMap<String, Object> info) {
        for (Map.Entry<String, Object> entry : info.entrySet()) {
            this.info.put(entry.getKey(), entry.getValue());
        }
    }

    public HashMap<String, Object> getInfo() {
        return info;
    }
}
