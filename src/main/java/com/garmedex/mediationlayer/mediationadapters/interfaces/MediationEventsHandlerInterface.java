package com.garmedex.mediationlayer.mediationadapters.interfaces;

/**
 * Marks the handler of the providers' events.
 */
public interface MediationEventsHandlerInterface {
}
