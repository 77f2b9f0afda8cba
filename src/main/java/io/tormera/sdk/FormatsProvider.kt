package io.tormera.sdk

import android.media.MediaCodecList

/** The media formats the device decodes, as sent with the manifest request. */
internal class FormatsProvider {
    enum class Format(val prefix: String) {
        VIDEO("video/"),
        AUDIO("audio/"),
    }

    fun getFormats(format: Format): List<String> =
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
            .filter { !it.isEncoder }
            .flatMap { it.supportedTypes.toList() }
            .filter { it.startsWith(format.prefix) }
            .distinct()
}

/** The goal of an ad, from Advertising.inAppPurchaseCode: 1 a purchase, else an install. */
internal object GoalMapper {
    fun nameOf(code: Int) = if (code == 1) "purchase" else "install"
}
