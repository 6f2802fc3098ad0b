/*
 * Opens ScannerActivity with request code 1000, asking for camera permission first when the app
 * does not have it.
 */
package br.com.dortetia.meureau.ui

import android.Manifest
import android.view.View
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.hasPermission
import br.com.dortetia.meureau.extensions.str
import org.jetbrains.anko.startActivityForResult

class ScanWalletListener(
        private val activity: MainActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!activity.hasPermission(Manifest.permission.CAMERA))
            // When permDenied is set, a settings dialog with the camera permission text is shown;
            // otherwise a grant opens the scanner.
            activity.requestPermission(Manifest.permission.CAMERA) { granted, permDenied ->
                if (permDenied) {
                    activity.showSettingsDialog(str(R.string.permission_camera))
                } else if (granted) {
                    activity.startActivityForResult<ScannerActivity>(1000)
                }
            }
        else
            activity.startActivityForResult<ScannerActivity>(1000)
    }
}
