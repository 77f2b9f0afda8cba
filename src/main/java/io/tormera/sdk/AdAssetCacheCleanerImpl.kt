package io.tormera.sdk

internal class AdAssetCacheCleanerImpl(
    private val configProvider: MetaConfig,
    private val assetCache: AssetStore,
    private val imageCache: ImageStore,
    private val adRepository: ItemRepository,
    private val rewardRepository: AdStore,
    private val appSheetRepository: AppSheetRepository,
    private val logger: Logger
) : EventStore {

    /**
     * Logs the ids of every ad passed in, then removes their asset directories and the image cache
     * entries not still referenced.
     */
    override suspend fun cleanOutdatedAdsCache(ads: List<Advertising>) {
        ads.joinToString { it.getAdId() }.also {
            logger.log(it)
        }

        deleteAssetDirectories(assetCache, ads.map { it.getAdId() })

        // Ads whose id does not resolve are dropped, and duplicates are removed so each icon is
        // checked once.
        cleanImageCache(ads.getAdIds().distinct())
    }

    override suspend fun deleteItems(records: List<Reward>) {
        records.joinToString { it.id }.also {
            logger.log(it)
        }

        val ids = buildList {
            records.forEach { rec ->
                rec.advertising.resolveAdId()?.let(::add)
            }
        }

        // An empty id list returns early, so ads and rewards are not loaded just to delete
        // nothing.
        if (ids.isNotEmpty()) cleanImageCache(ids)
    }

    /**
     * Удаляет из кэша изображений те элементы из [ids], которые не используются
     * ни текущей рекламой, ни наградами.
     *
     * @param ids идентификаторы-кандидаты на удаление
     */
    suspend fun cleanImageCache(ids: List<String>) {
        val actualAds = adRepository.getAllAds()
        val actualRewards = rewardRepository.rewards(claimed = false)

        val actualAdsIds = actualAds.getAdIds()
        val rewardsAds = buildList {
            actualRewards.forEach { rec ->
                rec.advertising.resolveAdId()?.let(::add)
            }
        }

        // An icon is deleted only when neither a current ad nor any reward still references it.
        val iconsForDeletion = ids.filter { it !in rewardsAds && it !in actualAdsIds }

        "cleanImageCache - iconsForDeletion = ${iconsForDeletion.joinToString()}".also {
            logger.log(it)
        }

        imageCache.removeMultiple(iconsForDeletion)
    }

    fun List<Advertising>.getStoreIds(): List<String> {
        return buildList {
            this@getStoreIds.forEach { ad -> ad.getTargetApp()?.getStoreId()?.let(::add) }
        }
    }

    fun List<Reward>.getRewardStoreIds(): List<String> {
        return buildList {
            this@getRewardStoreIds.forEach { rec ->
                rec.advertising.getTargetApp()?.getStoreId()?.let(::add)
            }
        }
    }

    fun List<Advertising>.getAdIds(): List<String> {
        return buildList {
            for (ad in this@getAdIds) {
                ad.resolveAdId()?.let(::add)
            }
        }
    }

    /**
     * Удаляет метаданные по аппшитам, не актуальные для функционирования приложения.
     * Здесь актуальными считаются:
     * - метаданные по аппшитам для актуальных рекламых показов,
     * - метаданные по аппшитам для неполученных наград.
     */
    override suspend fun cleanAppSheetCache() {
        val appSheets = appSheetRepository.count()
        // With no stored app sheets, nothing is loaded or deleted.
        if (appSheets <= 0) {
            return
        }

        // Реклама для показа.
        val actualAdsList = adRepository.getAllAds()

        // Реклама для показа - разбиение на актуальную и устаревшую.
        val expiredAdsStoreIds = actualAdsList.filter(Advertising::isOutdated).getStoreIds()
        val cleanAdsStoreIds = actualAdsList.filterNot(Advertising::isOutdated).getStoreIds()

        // Вознаграждения.
        val actualRewards = rewardRepository.loadAll()

        // Вознаграждения - разбиение на полученные и неполученные.
        val (receivedRewards, unreceivedRewards) = actualRewards.partition(Reward::claimed)
        val receivedRewardsStoreIds = receivedRewards.getRewardStoreIds()
        val unreceivedRewardsStoreIds = unreceivedRewards.getRewardStoreIds()

        // Missing meta settings count as false here.
        val additionalRequirements = configProvider.isVerifyEnabled() ||
                (configProvider.getMetaSettings()
                    ?.getClaimRewardTapAppSheetEnabled() ?: false)

        val skipAllowed = configProvider.isSkipAllowed()

        // В этом месте выясняется, исходя из
        // конфига, следует ли удалять аппшиты устаревшей рекламы,
        // полученные вознаграждения или все вместе взятое.
        val storeIds = when {
            // Skip allowed without extra requirements: only expired-ad sheets go. Extra
            // requirements without skip: only claimed-reward sheets go. Otherwise both sets go,
            // keeping any id used by a current ad or an unclaimed reward. Example: expired [A, B],
            // current [B], claimed [C], unclaimed [] gives [A, C].
            skipAllowed && !additionalRequirements -> {
                // Достаём сториды для аппшитов, которых нет среди сториды неистёкших рекламных показов.
                expiredAdsStoreIds.distinct().filter { id -> id !in cleanAdsStoreIds }
            }
            !skipAllowed && additionalRequirements -> {
                // Достаём сториды для аппшитов, которых нет среди невостребованных наград.
                receivedRewardsStoreIds.distinct().filter { id -> id !in unreceivedRewardsStoreIds }
            }
            else -> {
                (expiredAdsStoreIds + receivedRewardsStoreIds).distinct().filter { id ->
                    id !in cleanAdsStoreIds && id !in unreceivedRewardsStoreIds
                }
            }
        }

        storeIds.joinToString().also {
            logger.log(it)
        }

        appSheetRepository.delete(storeIds)
    }
}
