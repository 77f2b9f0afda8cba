/*
 * Builds the list of ready-to-use mediation providers from class names by reflection, keeping only
 * those that a config entry asks for. getLocalMediations creates one instance per class name and
 * silently skips names that fail to load, then hands the list to doCleanSortAndSetup. That method
 * walks the configs in order, sets up a matching provider for each and logs the available
 * providers.
 */
package com.garmedex.mediationlayer.mediationadapters.base;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.base.utils.ReflectionMediation;
import com.garmedex.mediationlayer.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ReflectionMediationAdapter<MEDIATION extends Provider> {
    /**
     * The result follows config order, not class-name order, so configs [B, A] give providers [B,
     * A] whatever order the classes came in.
     */
    private List<MEDIATION> doCleanSortAndSetup(List<MEDIATION> list, List<Config> config, final MediationEventsHandler realMediationEventsHandler) {
        HashSet<String> mediations = new HashSet<>();
        final List<MEDIATION> sortedMediations = new ArrayList<>();

        for (Config cs : config) {
            for (MEDIATION obj : list) {
                // Only providers whose hasDependencies is true are eligible, and the first match
                // for each config wins.
                if (obj.hasDependencies() && obj.getName() == cs.getName())
                    try {
                        // A new instance is created from the matched class for setup, so the
                        // instance from the list is only used for matching.
                        MEDIATION object = ReflectionMediation.getClass(obj.getClass().getName());

                        object.setUp(cs, GarmeDexMediationObject.INSTANCE.getUserConsent(), realMediationEventsHandler);
                        sortedMediations.add(object);

                        // A set is used so that two configs naming the same provider log one line,
                        // while both providers stay in the result.
                        mediations.add(object.getType() + " " + MediationNames.convertMediationIntToStringName(object.getName()));

                        break;
                    } catch (Exception ignored) {
                        // A failed setup ends the search for this config, so later matching
                        // providers are not tried.
                        break;
                    }
            }
        }

        for (String mediation : mediations) {
            Logger.INSTANCE.d("Available:", mediation);

            Logger.INSTANCE.debug("Available:", mediation);
        }

        return sortedMediations;
    }

    List<MEDIATION> getLocalMediations(String[] classes, List<Config> config, final MediationEventsHandler realMediationEventsHandler) {
        List<MEDIATION> initialMediations = new ArrayList<>();

        for (String enumClassString : classes)
            try {
                initialMediations.add(ReflectionMediation.getClass(enumClassString));
            } catch (Exception ignored) {
            }

        return doCleanSortAndSetup(initialMediations, config, realMediationEventsHandler);
    }
}
