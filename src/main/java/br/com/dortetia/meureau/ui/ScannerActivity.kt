/*
 * Scans one barcode with the back camera and returns it to the caller in a "value" extra. The
 * result starts as "n/a" with RESULT_CANCELED, so leaving without a scan reports cancellation. A
 * decode replaces it with the scanned text and RESULT_OK. A camera error replaces it with a
 * formatted message and RESULT_CANCELED. The preview starts in onResume and is released in
 * onPause.
 */
package br.com.dortetia.meureau.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.str
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode

class ScannerActivity: AppCompatActivity() {

    private lateinit var codeScanner: CodeScanner
    /**
     * One intent is shared by onCreate and both callbacks, so each setResult overwrites the same
     * "value" extra.
     */
    private var i = Intent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_scanner)
        i.putExtra("value", "n/a")
        setResult(Activity.RESULT_CANCELED, i)

        codeScanner = CodeScanner(this, findViewById<CodeScannerView>(R.id.scanner_view)).apply {
            camera = CodeScanner.CAMERA_BACK
            formats = CodeScanner.ALL_FORMATS
            autoFocusMode = AutoFocusMode.SAFE
            // In single mode, one decode ends scanning, and the callback then finishes the
            // activity.
            scanMode = ScanMode.SINGLE
            isAutoFocusEnabled = true
            isFlashEnabled = false
            decodeCallback = DecodeCallback {
                i.putExtra("value", it.text)
                setResult(Activity.RESULT_OK, i)
                finish()
            }
            errorCallback = ErrorCallback {
                i.putExtra("value", str(R.string.error_camera, it.message.toString()))
                setResult(Activity.RESULT_CANCELED, i)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        codeScanner.startPreview()
    }

    override fun onPause() {
        // Resources are released before super.onPause, and onResume restarts the preview when the
        // activity returns.
        codeScanner.releaseResources()
        super.onPause()
    }

}
