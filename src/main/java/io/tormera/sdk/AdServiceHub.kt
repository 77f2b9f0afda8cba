/*
 * Holds four SDK services set after construction and serves them through SettingsProvider.
 * startServices starts repository, event, settings and analytics in that order, and any unset one
 * throws UninitializedPropertyAccessException.
 */
package io.tormera.sdk

internal class AdServiceHub(private val logger: Logger) : SettingsProvider {
    lateinit var reward: AdStore
    /**
     * JvmName keeps the property accessors from clashing with the getEvent() override on the JVM.
     */
    @get:JvmName("eventValue")
    @set:JvmName("eventValue")
    lateinit var event: AdShowController
    lateinit var advertising: ItemRepository
    @get:JvmName("analyticsValue")
    @set:JvmName("analyticsValue")
    lateinit var analytics: AdSession

    override fun getSettings(): AdStore {
        return reward
    }

    override fun getAnalytics(): AdSession {
        return analytics
    }

    override fun startServices() {
        listOf(
            this.getRepository(),
            this.getEvent(),
            this.getSettings(),
            this.getAnalytics()
        )
            .forEach { it.start() }
    }

    override fun getRepository(): ItemRepository {
        return advertising
    }

    override fun getEvent(): AdShowController {
        return event
    }
}
