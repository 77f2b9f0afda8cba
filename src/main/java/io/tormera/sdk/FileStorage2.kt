package io.tormera.sdk

/**
 * Keeps the root path exactly as given, with no checks on it.
 */
internal class FileStorage2(val rootPath: String)

internal typealias AdDirectory = FileStorage2
