package br.com.dortetia.meureau.models

import android.content.Context

// Firebase realtime-database documents read by the app
class Firebase(context: Context) {
    var ROOT_BASE_HISTORY = "https://meureau-app.firebaseio.com/history.json"
    var ROOT_BASE_SETTINGS = "https://meureau-app.firebaseio.com/settings.json"
    var ROOT_BASE_API = "https://meureau-app.firebaseio.com/api" // callers append ".json"
}
