package br.com.dortetia.meureau

import com.google.firebase.FirebaseApp
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

// The host's part: a device's FirebaseInitProvider (from the manifest) starts Firebase before the Application;
// Robolectric creates no providers, so the first FirebaseApp.getInstance() does it.
@Implements(FirebaseApp::class)
class FirebaseInit {
    companion object {
        @JvmStatic
        @Implementation
        fun getInstance(): FirebaseApp = RuntimeEnvironment.getApplication().let { FirebaseApp.getApps(it).firstOrNull() ?: FirebaseApp.initializeApp(it)!! }
    }
}
