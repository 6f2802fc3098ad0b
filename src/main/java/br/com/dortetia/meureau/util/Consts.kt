/*
 * Holds app-wide string keys: one broadcast action name and the SharedPreferences keys of the
 * settings, each under the "settings." prefix. Changing a key's text leaves the values saved under
 * the old text unreachable, and two equal keys would overwrite each other.
 */
package br.com.dortetia.meureau.util

object Consts {
    /**
     * Sender and receiver match on this exact string.
     */
    const val ACTION_ALERT_TRIGGERED = "br.com.dortetia.meureau.ALERT_TRIGGERED"

    // Keys of the settings kept in the prefs
    const val PREFS_SETTINGS_ADS_SHOW_AFTER = "settings.ads_show_after"
    const val PREFS_SETTINGS_ADS_TIME_BETWEEN = "settings.ads_time_between"
    const val PREFS_SETTINGS_AGREE = "settings.agree"
    const val PREFS_SETTINGS_ALERTS = "settings.alerts"
    const val PREFS_SETTINGS_ALREADY_RATED = "settings.already_rated"
    const val PREFS_SETTINGS_AUTO_UPDATE = "settings.auto_update"
    const val PREFS_SETTINGS_BASE = "settings.base"
    const val PREFS_SETTINGS_CLOSED_PANELS = "settings.closed_panels"
    const val PREFS_SETTINGS_COIN = "settings.coin"
    const val PREFS_SETTINGS_CONTRACTS_CURRENT = "settings.contracts_current"
    const val PREFS_SETTINGS_CURRENT_EXCHANGE = "settings.current_exchange"
    const val PREFS_SETTINGS_DARK_MODE = "settings.dark_mode"
    const val PREFS_SETTINGS_DISMISSED_MESSAGES = "settings.dismissed_messages"
    const val PREFS_SETTINGS_DONATE_DAYS = "settings.donate_days"
    const val PREFS_SETTINGS_PREVIOUS_COIN_AMOUNT = "settings.previous_coin_amount"
    const val PREFS_SETTINGS_SHOW_TUTORIAL = "settings.show_tutorial"
    const val PREFS_SETTINGS_SUBSCRIBED = "settings.subscribed"
    const val PREFS_SETTINGS_TRANSACTION_COUNT = "settings.transaction_count"
    const val PREFS_SETTINGS_USD = "settings.usd"
    const val PREFS_SETTINGS_USED_TIMES = "settings.used_times"
    const val PREFS_SETTINGS_WALLET = "settings.wallet"
}
