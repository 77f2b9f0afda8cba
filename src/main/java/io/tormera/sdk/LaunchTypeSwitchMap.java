/*
 * Builds a table from LaunchType ordinal to switch case: ordinal 1 gives 1, ordinal 0 gives 2, and
 * any other ordinal gives 0.
 */
package io.tormera.sdk;

public final class LaunchTypeSwitchMap {
    public static final int[] $SwitchMap$io$tormera$sdk$LaunchType;

    static {
        int[] map = new int[LaunchType.values().length];
        map[1] = 1;
        map[0] = 2;
        $SwitchMap$io$tormera$sdk$LaunchType = map;
    }
}
