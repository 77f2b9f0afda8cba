package com.garmedex.mediationlayer.providers.base;

import android.content.Context;

import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One per ad network (a singleton reached through its static getInstance): the network's id as
 * name, its part of the backend's config, and the providers waiting on its SDK.
 */
public abstract class ProviderManager implements DependencyInterface, VersionInterface {
    public String name;
    public HashMap<String, Object> config;
    protected final List<Provider> providers = new CopyOnWriteArrayList<>();

    public void addProvider(Provider provider) {
        if (!providers.contains(provider)) {
            providers.add(provider);
        }
    }

    @Override
    public abstract String getVersion(Context context);

    @Override
    public abstract boolean hasDependencies();

    public abstract void setUserConsent(boolean userConsent);
}
