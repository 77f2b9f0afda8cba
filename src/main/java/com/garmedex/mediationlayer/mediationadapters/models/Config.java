/*
 * Holds one provider's settings as an integer name, matched against provider names, plus a
 * key-value map. The map constructor copies the caller's entries into its own map. get falls back
 * to the string "1" for a key that is absent.
 */
package com.garmedex.mediationlayer.mediationadapters.models;

import java.util.HashMap;
import java.util.Map;

public final class Config {
    private static final String DEFAULT_VALUE = "1";
    private final HashMap<String, Object> config = new HashMap<>();
    private int name;

    @SuppressWarnings("unused")
    public Config() {
    }

    @SuppressWarnings({"unused"})
    public Object get(String key) {
        // A key that is present with a null value returns null rather than the default.
        return config.containsKey(key) ? config.get(key) : DEFAULT_VALUE;
    }

    public HashMap<String, Object> getConfig() {
        return config;
    }

    public int getName() {
        return name;
    }

    @SuppressWarnings({"unused"})
    public Config(int name, HashMap<String, Object> config) {
        this.name = name;

        for (Map.Entry<String, Object> entry : config.entrySet()) {
            this.config.put(entry.getKey(), entry.getValue());
        }
    }
}
