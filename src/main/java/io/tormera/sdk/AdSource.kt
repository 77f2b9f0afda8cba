package io.tormera.sdk

/** What changed a BreathState: the app's state or the network. */
enum class AdSource {
    APP,
    NETWORK,
}

/** Told the battery level and whether the device charges. */
interface BatteryListener {
    fun onBatteryChanged(level: Int, isCharging: Boolean)
}
