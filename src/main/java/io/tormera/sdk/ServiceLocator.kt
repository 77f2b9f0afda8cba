/*
 * Process-wide holder that lazily builds the SDK's shared components and caches them in its own
 * fields. Each ServiceFactory getter checks its field, builds the component only if the field is
 * null, stores it and returns it, so later calls get the same instance. The getters call each
 * other: most start with getStorage, and getTormeraService pulls in every other getter before it
 * wires the database-backed repositories. Because the fields are public vars, a value assigned
 * from outside is returned instead of a built one.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.SystemClock
import androidx.room.Room
import com.google.gson.Gson
import io.tormera.sdk.internal.storage.room.TormeraDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentLinkedQueue

internal object ServiceLocator {
    /**
     * The factory writes into the fields of this object, so the fields and the factory form a
     * single cache.
     */
    val factory = ServiceFactory()

    /**
     * Null until the matching factory getter runs or a caller assigns it; the factory never
     * replaces a non-null value.
     */
    var storage: AdStorage? = null

    /**
     * The lint warning is about a static field holding an object that refers to a Context; the
     * BatteryMonitor stored here keeps the Context given to getSessionManager.
     */
    @SuppressLint("StaticFieldLeak")
    var sessionManager: BatteryMonitor? = null

    var dependencies: IdProvider? = null
    var configProvider: MetaConfig? = null
    var cookieStorage: ConsentStateStore? = null
    var connectivityProvider: NetworkMonitor? = null
    var tormeraService: AdRepository? = null

    /**
     * Holds the BillingConfigCache built by getAnalyticsTracker.
     */
    @SuppressLint("StaticFieldLeak")
    var analyticsTracker: BillingConfigCache? = null

    // Elapsed realtime at the moment the SDK was loaded.
    val startTime = SystemClock.elapsedRealtime()

    /**
     * ConcurrentLinkedQueue allows adds and polls from different threads without outside locking.
     */
    var pendingEvents = ConcurrentLinkedQueue<CallbackRegistry.Registration>()
    val settings = TormeraSettings()

    /**
     * One Gson instance shared across the SDK; BaseTormeraAnalyticsTracker uses it to parse each
     * event payload.
     */
    val gson = Gson()
    /**
     * Where the maker's servers are reached: null for the addresses that the code names; the start
     * and the tests point it at the stand-in server (scheme, host and port; paths are kept).
     */
    @Volatile
    var serverAddress: String? = null

    /**
     * jsonSerializer and eventBus both return the same gson instance.
     */
    val jsonSerializer get() = gson

    val eventBus get() = gson

    /**
     * These forward to the factory under different names: getIdProvider returns the IdProvider,
     * getDependencies returns the AdRepository, getBatteryMonitor calls getSessionManager,
     * getBillingConfigCache calls getAnalyticsTracker and getManifestCache calls getCookieStorage.
     */
    fun getStorage(context: Context) = factory.getStorage(context)
    fun getIdProvider(context: Context) = factory.getDependencies(context)
    fun getDependencies(context: Context) = factory.getTormeraService(context)
    fun getConnectivityProvider(context: Context) = factory.getConnectivityProvider(context)
    fun getBatteryMonitor(context: Context) = factory.getSessionManager(context)
    fun getBillingConfigCache(context: Context) = factory.getAnalyticsTracker(context)
    fun getConfigProvider(context: Context) = factory.getConfigProvider(context)
    fun getManifestCache(context: Context) = factory.getCookieStorage(context)
    /**
     * Returns startTime itself, an elapsed-realtime value taken at load, not a length of time.
     */
    val breathInterval get() = startTime

    class ServiceFactory {
        fun getStorage(context: Context): AdStorage {
            // Preferences are kept in the private file "Tormera". Every other component built here
            // shares this instance.
            storage = storage ?: SharedPrefsStorage(
                context.getSharedPreferences(
                    "Tormera",
                    Context.MODE_PRIVATE,
                ),
                TagLogger(SharedPrefsStorage::class.java.simpleNameOf),
            )
            // The non-null assertion holds because the field was set on the line above.
            return storage!!
        }

        fun getDependencies(context: Context): IdProvider {
            // storage is fetched first so that SessionIdHolder, AdjustIntegration and
            // AppsFlyerIdProvider all share the one cached SharedPrefsStorage.
            dependencies = dependencies ?: IdProvider().apply {
                val storage = getStorage(context)
                cookie = SessionIdHolder(storage)
                session = SessionIdentifier()
                advertising = AdvertisingIdProvider(
                    context,
                )
                android = DeviceIdProvider(context)
                network = AppSetIdProvider(
                    context,
                )
                // Inside apply, this.storage is the IdProvider's property, while the plain storage
                // is the local value passed in as the argument.
                this.storage = AdjustIntegration(
                    context = context,
                    storage = storage,
                    logger = TagLogger(AdjustIntegration::class.java.simpleNameOf),
                    ioDispatcher = Dispatchers.IO,
                ).apply {
                    // The id is fetched in the background only if it is unknown and can be read.
                    if (id == null && isAvailable()) {
                        // The fetch runs in a new scope whose job is not kept, so getDependencies
                        // returns without waiting and nothing here cancels it.
                        CoroutineScope(ioDispatcher).launch { fetchId() }
                    }
                }
                appInfo = AppsFlyerIdProvider(
                    context = context,
                    sharedPreferences = storage,
                    logger = TagLogger(AppsFlyerIdProvider::class.java.simpleNameOf),
                    mainDispatcher = Dispatchers.Main,
                )
            }
            return dependencies!!
        }

        /**
         * getStorage is called even when cookieStorage is already cached.
         */
        fun getCookieStorage(context: Context): ConsentStateStore {
            val storage = getStorage(context)
            cookieStorage = cookieStorage ?: ConsentStateStore(
                storage = storage,
            )
            return cookieStorage!!
        }

        /**
         * MetaConfig gets the stateHolder of the cached ConsentStateStore, so both work on the
         * same holder object.
         */
        fun getConfigProvider(context: Context): MetaConfig {
            val cookieStorage = getCookieStorage(context)
            configProvider = configProvider ?: MetaConfig(
                cookieStorage.stateHolder,
            )
            return configProvider!!
        }

        fun getConnectivityProvider(context: Context): NetworkMonitor {
            connectivityProvider = connectivityProvider ?: NetworkMonitor(
                logger = TagLogger(NetworkMonitor::class.java.simpleNameOf),
                dispatcher = Dispatchers.IO,
            ).apply {
                // A request with two transport types matches a network that has either one, so
                // Wi-Fi and cellular networks with internet capability both qualify.
                networkRequest = NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build()
                // getSystemService can return null, and in that case the cast throws.
                connectivityManager =
                    context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
                // The state is seeded from activeConnectionType when the monitor is built, and the
                // log then reports currentState.
                state = NetworkMonitor.NetworkState(activeConnectionType)
                logger.w("init - state = $currentState")
            }
            return connectivityProvider!!
        }

        fun getSessionManager(context: Context): BatteryMonitor {
            // Only the Context from the first call is stored; later calls with another Context get
            // the cached monitor that still holds the first one.
            sessionManager = sessionManager ?: BatteryMonitor(
                logger = TagLogger(BatteryMonitor::class.java.simpleNameOf),
            ).also {
                it.context = context
                it.mainDispatcher = Dispatchers.Main
                // The receiver takes the monitor itself, so it can only be created once the
                // monitor exists, inside also.
                it.batteryLevelReceiver = BatteryMonitor.BatteryLevelReceiver(it)
            }
            return sessionManager!!
        }

        fun getAnalyticsTracker(context: Context): BillingConfigCache {
            val storage = getStorage(context)
            analyticsTracker = analyticsTracker ?: BillingConfigCache(
                purchaseStorage = storage,
                logger = TagLogger(BillingConfigCache::class.java.simpleNameOf),
                ioDispatcher = Dispatchers.IO
            )
            return analyticsTracker!!
        }

        fun getTormeraService(context: Context): AdRepository {
            // An explicit null check is used here because the database and every dependency are
            // built only when no service is cached yet.
            if (tormeraService == null) {
                // Room chains these migrations, so a database file at version 3 is upgraded by
                // MIGRATION_3_4, then MIGRATION_4_5 and onward, up to the declared schema version.
                val db = Room.databaseBuilder(
                    context,
                    TormeraDatabase::class.java,
                    "tormera",
                ).addMigrations(
                    DatabaseMigrations.MIGRATION_1_2,
                    DatabaseMigrations.MIGRATION_2_3,
                    DatabaseMigrations.MIGRATION_3_4,
                    DatabaseMigrations.MIGRATION_4_5,
                    DatabaseMigrations.MIGRATION_5_6,
                ).build()
                // Each of these calls returns the cached instance or builds it now, so all
                // repositories below share the same components.
                val storage = getStorage(context)
                val dependencies = getDependencies(context)
                val connectivityProvider = getConnectivityProvider(context)
                val sessionManager = getSessionManager(context)
                val cookieStorage = getCookieStorage(context)
                val analyticsTracker = getAnalyticsTracker(context)

                // One enricher instance is passed to both AdSessionImpl and AdEventRepositoryImpl.
                var payloadEnricher: ThirdPartyAdPayloadEnricher = ThirdPartyAdPayloadEnricher(
                    idProvider = dependencies,
                    networkMonitor = connectivityProvider,
                    batteryMonitor = sessionManager,
                    metaCache = cookieStorage.stateHolder,
                    tokenCache = cookieStorage.profileHolder,
                    billingConfigCache = analyticsTracker,
                )
                val configProvider = getConfigProvider(context)
                // Passed as payloadFieldFilterer to AdSessionImpl only.
                var payloadFieldFilterer: ExtraCheckFactory = ExtraCheckFactory(
                    configProvider = configProvider,
                )
                // Each of the four repositories gets a different DAO from the same database:
                // advertising uses getAnalyticEventDao, analytics getAdvertisingEventDao, event
                // getRewardDao and reward getAdvertisingDao.
                tormeraService = AdServiceHub(
                    logger = TagLogger(AdServiceHub::class.java.simpleNameOf),
                ).apply {
                    advertising = AdvertisingRepositoryImpl(
                        database =
                        db.getAnalyticEventDao(),
                        logger = TagLogger(ItemRepository::class.java.simpleNameOf),
                        ioDispatcher = Dispatchers.IO,
                    )
                    // baseElapsedRealtime is the object's startTime, so the session measures from
                    // when the SDK was loaded, not from when this repository was built.
                    analytics = AdSessionImpl(
                        database = db.getAdvertisingEventDao(),
                        idProvider = dependencies,
                        payloadFieldFilterer = payloadFieldFilterer,
                        payloadEnricher = payloadEnricher,
                        storage = storage,
                        logger = TagLogger(AdSession::class.java.simpleNameOf),
                        dispatcher = Dispatchers.IO,
                        baseElapsedRealtime = startTime,
                        context = context,
                    )
                    // The filter wraps three filters in one AnyTrackerFilter, in this order; the
                    // first two read the shared configProvider.
                    event = AdEventRepositoryImpl(
                        database = db.getRewardDao(),
                        idProvider = dependencies,
                        enricher = payloadEnricher,
                        filter = AnyTrackerFilter(
                            listOf(
                                ConfigTrackerFilter(configProvider = configProvider),
                                TrackerFilter(
                                    configProvider = configProvider,
                                ),
                                TrackerUrlFilter(),
                            ),
                        ),
                        logger = TagLogger(AdShowController::class.java.simpleNameOf),
                        ioDispatcher = Dispatchers.IO,
                        context = context,
                    )
                    reward = RewardRepositoryImpl(
                        database = db.getAdvertisingDao(),
                        logger = TagLogger(AdStore::class.java.simpleNameOf),
                        dispatcher = Dispatchers.IO,
                    )
                }
            }
            // Later calls skip the block above and return this same instance.
            return tormeraService!!
        }
    }
}
