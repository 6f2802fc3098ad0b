/*
 * Shows the agreement screen that must be accepted before MainActivity opens. Phrases in the
 * agreement text open TermsActivity or PrivacyActivity. The checkbox copies its state into
 * App().settings.agree, and the Continue button reads that flag. Exit clears the flag and closes
 * the app once the warning is dismissed.
 */
package br.com.dortetia.meureau.ui

import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.linkfy
import br.com.dortetia.meureau.extensions.str

import com.blankj.utilcode.util.AppUtils
import com.tapadoo.alerter.Alerter

import org.jetbrains.anko.startActivity

class AgreementActivity : AppCompatParentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)

        // Both linkfy calls below share these two spans and list them in the same order as their
        // phrases, terms first and privacy second.
        val termsClick = object : ClickableSpan() {
            override fun onClick(view: View) {
                startActivity<TermsActivity>()
            }
        }
        val privacyClick = object : ClickableSpan() {
            override fun onClick(view: View) {
                startActivity<PrivacyActivity>()
            }
        }

        // Links both the Portuguese and the English wording of the agreement text
        findViewById<TextView>(R.id.agree_terms).linkfy(mutableListOf("Termos de uso", "Políticas de privacidade"), mutableListOf(termsClick, privacyClick))
        findViewById<TextView>(R.id.agree_terms).linkfy(mutableListOf("Terms of use", "Privacy policies"), mutableListOf(termsClick, privacyClick))

        val settings = App().settings
        // The flag is set from the checkbox as the screen opens, so an earlier stored value cannot
        // let Continue pass while the box is unchecked.
        settings.agree = findViewById<CheckBox>(R.id.agree_accept).isChecked
        findViewById<CheckBox>(R.id.agree_accept).setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            App().settings.agree = checked
        }


        findViewById<Button>(R.id.agree_continue).setOnClickListener {
            // This checks the flag, not the checkbox, so it depends on the listener above keeping
            // the two the same.
            if (!App().settings.agree) {
                // The warning has no time limit, so only OK or a swipe removes it, and the user
                // stays on this screen.
                Alerter.create(this@AgreementActivity)
                    .setTitle(R.string.app_name)
                    .setIcon(R.drawable.ic_warning)
                    .setText(str(R.string.agree_need))
                    .enableSwipeToDismiss()
                    .enableIconPulse(true)
                    .enableVibration(true)
                    .enableInfiniteDuration(true)
                    .addButton(str(R.string.ok)) {
                        Alerter.hide()
                    }
                    .show()
            } else {
                // Finishing first takes this screen off the back stack, so Back from MainActivity
                // does not return here.
                finish()
                startActivity<MainActivity>()
            }
        }
        findViewById<Button>(R.id.agree_exit).setOnClickListener {
            App().settings.agree = false
            // The hide listener also calls exitApp, so the app closes after the decline whether
            // the banner is dismissed by OK or by a swipe.
            Alerter.create(this@AgreementActivity)
                .setTitle(R.string.app_name)
                .setIcon(R.drawable.ic_warning)
                .setText(str(R.string.not_agree))
                .enableSwipeToDismiss()
                .enableIconPulse(true)
                .enableVibration(true)
                .enableInfiniteDuration(true)
                .addButton(str(R.string.ok)) {
                    Alerter.hide()
                    AppUtils.exitApp()
                }
                .setOnHideListener {
                    AppUtils.exitApp()
                }
                .show()
        }
    }
}
