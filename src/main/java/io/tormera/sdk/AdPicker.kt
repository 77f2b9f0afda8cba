/*
 * Chooses the next ad to show from one repository's ads. It filters them, pairs each with a player
 * for its stored file, skips ads already picked for this source, and returns the one with the
 * highest cpi. The picked id is added to the source's usage record, which is saved back to storage
 * at the end of each call.
 */
package io.tormera.sdk

import kotlinx.coroutines.Dispatchers

internal abstract class AdPicker(
  val adSource: AdPickerType,
  val storage: AdStorage,
  val urlFactory: AdDirectory,
  val adProvider: RepositoryProvider,
  val logger: Logger,
  val adFilter: (List<Ad>) -> List<Ad>
) {

  /**
   * Read only once, when the picker is built, so the same selected set is kept in memory and
   * changed across calls.
   */
  private val usage = storage.getUsage(adSource)

  suspend fun suitableAdToShow(): AdPair? {
    val allAds = adProvider.getRepository().getAllAds()
    val ads = this.adFilter(allAds)

    logger.d(ads.joinToString(transform = ItemIdExtractor))

    val pairs = ads.map { ad ->
      val fileName = ad.assetPath
      // Ads without a type or an asset path get no player, and the playable filter below drops
      // them.
      val player = if (ad.type != null && fileName != null) {
        val path = urlFactory.rootPath + "/" + fileName
        // The ad's format decides which player implementation is used
        when (ad.type) {
          Advertising.AdType.VAST -> MediaPlayerAdPlayer(path, TaggedLogger(tagOf(MediaPlayerAdPlayer::class.java)), Dispatchers.Main)
          null -> throw NoWhenBranchMatchedException()
          else -> FileAdPlayer(java.io.File(path).toURI().toString(), TaggedLogger(tagOf(FileAdPlayer::class.java)))
        }
      } else {
        null
      }
      AdPair(ad, player)
    }

    val playable = pairs.filter { it.adUnit != null }
    val adPairs = playable.filter { !usage.selected.contains(it.adConfig.adId) }

    // When every playable ad has already been picked, the selected set is cleared and all playable
    // ads compete again, starting a new rotation.
    var candidates = if (adPairs.isEmpty()) {
      logger.d()
      usage.selected.clear()
      playable
    } else {
      adPairs
    }

    val first: AdPair? =
      if (candidates.iterator().hasNext())
        // Keeps the first ad with the highest cpi, since a later ad replaces it only when its cpi
        // is strictly greater; with cpi 2, 5, 5 the second ad wins.
        candidates.drop(1)
          .fold(candidates.first()) { maxElement, adPair ->
            if (maxElement.adConfig.config.cpi < adPair.adConfig.config.cpi)
              adPair
            else
              maxElement
          }
      else
        null

    if (first?.adConfig?.adId != null) {
      logger.d("pick - picked ${first.adConfig.adId}")
      usage.selected.add(first.adConfig.adId)
    }
    storage.setUsage(adSource, usage)

    return first
  }
}

/** An ad with the player of its stored file, or null when its file is not stored. */
internal data class AdPair(val adConfig: Ad, val adUnit: OverlayController?) {
    val asset get() = adUnit
}

/** An ad's id, for logging a list of ads. */
internal object ItemIdExtractor : (Ad) -> CharSequence {
    override fun invoke(ad: Ad): CharSequence = ad.adId
}
