/*
 * Holds the root path of a directory, fixed when constructed.
 */
package io.tormera.sdk

internal class AdDirectory(val rootPath: String)
