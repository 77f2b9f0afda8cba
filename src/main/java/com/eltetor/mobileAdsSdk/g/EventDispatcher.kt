package com.eltetor.mobileAdsSdk.g

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's one event bus: post hands each event to every listener added, on the posting thread
 * (for the player's events, the WebView's JavaScript thread).
 */
class EventDispatcher private constructor() {
    fun interface Listener {
        fun onEvent(event: PlayerEvent)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun post(event: PlayerEvent) {
        for (listener in listeners) listener.onEvent(event)
    }

    companion object {
        private val instance = EventDispatcher()

        @JvmStatic
        fun getInstance(): EventDispatcher = instance
    }
}
