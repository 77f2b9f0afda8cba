package io.tormera.sdk

/** Priority of an analytics event: each priority is uploaded by its own sender. */
enum class BatchSender {
    HIGHEST,
    MEDIUM,
    LOWEST,
}

typealias EventPriority = BatchSender
