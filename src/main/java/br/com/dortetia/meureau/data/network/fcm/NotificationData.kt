/*
 * Holds the title and text carried in a push message.
 */
package br.com.dortetia.meureau.data.network.fcm

data class NotificationData(
    val title: String,
    val message: String
)
