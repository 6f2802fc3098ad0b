/*
 * Pairs a NotificationData payload with the recipient string in to.
 */
package br.com.dortetia.meureau.data.network.fcm

data class PushNotification(
    val data: NotificationData,
    val to: String
)
