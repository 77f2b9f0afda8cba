/*
 * Holds the four texts of a connection dialog.
 */
package io.tormera.sdk

data class ConnectionDialogContent(
  val title: String,
  val description: String,
  val confirmText: String,
  val cancelText: String
)
