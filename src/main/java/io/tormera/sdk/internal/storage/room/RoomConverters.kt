package io.tormera.sdk.internal.storage.room

import io.tormera.sdk.StringArrayConverter

/** The converters of TormeraDatabase's columns. */
class RoomConverters : StringArrayConverter()
