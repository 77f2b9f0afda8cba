/*
 * Caches, per mediation id, whether a given class name can be loaded, so the reflection probe runs
 * only on the first check for each id and a missing dependency is logged with the mediation's
 * name.
 */
package com.garmedex.mediationlayer.providers.base.utils;

import android.annotation.SuppressLint;

import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public enum HasDependencies {
    INSTANCE;

    @SuppressLint("UseSparseArrays")
    private final Map<Integer, Boolean> dependencies = new HashMap<>();

    public boolean check(int mediationId, String mediationClassObject){
        if(!dependencies.containsKey(mediationId)){
            final boolean hasDependency = ReflectionMediation.checkForClass(mediationClassObject);
            if(!hasDependency) Logger.INSTANCE.d("Unresolved dependencies: " ,MediationNames.convertMediationIntToStringName(mediationId));
            // A false result is cached too, so later checks for that id neither probe again nor
            // log again.
            dependencies.put(mediationId, hasDependency);
        }
        return dependencies.get(mediationId);
    }
}
