/*
 * Holds the path of an ad asset file.
 */
package io.tormera.sdk

data class AssetInfo(
  val assetPath: String
)
