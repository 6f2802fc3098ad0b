/*
 * Service base whose alert callback does nothing unless overridden; onBind returns null, so
 * clients cannot bind to it.
 */
package br.com.dortetia.meureau.bases

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.os.IBinder

@SuppressLint("Registered")
open class BaseService : Service() {

  open fun onAfterRetrieveDataForAlerts(message: String = "") {
    // override...
  }

  override fun onBind(intent: Intent): IBinder? {
    return null
  }
}
