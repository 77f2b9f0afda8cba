package com.garmedex.mediationlayer.mediationadapters.interfaces;

public interface DependencyInterface {
    /**
     * @return whether the network's SDK is bundled with the app
     */
    boolean hasDependencies();
}
