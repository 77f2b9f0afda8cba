/*
 * Tracks battery level and charging state from the system ACTION_BATTERY_CHANGED broadcast and
 * passes changes to registered observers. The nested receiver turns each broadcast into a
 * percentage and a charging flag, then calls onBatteryChanged on its listener. onBatteryChanged
 * drops a state equal to the last one and otherwise hands the new state to every observer. start
 * and stop register and unregister the receiver on the main dispatcher. mainDispatcher, context
 * and batteryLevelReceiver must be assigned before either call.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BatteryMonitor(
    private val logger: Logger,
) : CallbackRegistry<BatteryMonitor.State>(logger), BatteryListener {

    lateinit var mainDispatcher: CoroutineDispatcher
    lateinit var context: Context
    lateinit var batteryLevelReceiver: BatteryLevelReceiver

    var lastState: State? = null
    private val started = AtomicBoolean(false)

    fun start() {
        CoroutineScope(mainDispatcher).launch {
            // getAndSet makes a repeated start a no-op until stop runs, so the receiver is
            // registered at most once.
            if (started.getAndSet(true)) return@launch

            logger.v { "BatteryMonitor start() listening for events" }
            context.registerReceiver(batteryLevelReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        }
    }

    fun stop() {
        CoroutineScope(mainDispatcher).launch {
            // Skips unregistering when not started, because unregistering a receiver that is not
            // registered throws IllegalArgumentException.
            if (!started.getAndSet(false)) return@launch

            logger.v { "BatteryMonitor stop() stopped listening for events" }
            context.unregisterReceiver(batteryLevelReceiver)
        }
    }

    override fun onBatteryChanged(level: Int, isCharging: Boolean) {
        if (lastState == null || lastState?.percentage != level || lastState?.isCharging != isCharging) {
            logger.v { "BatteryMonitor onBatteryChanged() level: $level, isCharging: $isCharging" }
            lastState = State(level, isCharging)
            observers.values.forEach {
                it.invoke(lastState!!)
            }
        }
    }

    data class State(val percentage: Int, val isCharging: Boolean)

    class BatteryLevelReceiver(private val listener: BatteryListener) : BroadcastReceiver() {

        @SuppressLint("UnsafeProtectedBroadcastReceiver")
        override fun onReceive(context: Context, intent: Intent) {
            val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Example: level 45 on scale 50 gives 90.0, which toInt passes on as 90.
            val batteryPct = level * 100 / scale.toFloat()
            val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)

            val isCharging: Boolean = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL

            listener.onBatteryChanged(batteryPct.toInt(), isCharging)
        }
    }

}
