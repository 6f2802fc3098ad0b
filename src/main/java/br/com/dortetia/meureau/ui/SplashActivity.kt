package br.com.dortetia.meureau.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.app.MRApplication
import br.com.dortetia.meureau.util.Consts

import com.github.florent37.viewanimator.ViewAnimator
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity

/**
 * Activity inicial do app.
 */
class SplashActivity : AppCompatActivity() {
    lateinit var app: MRApplication
    var context: Activity? = null
    // as animações e o startConfig rodam uma só vez, não a cada retorno à tela
    private var started = false

    /**
     * Cria esta activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app = App()
        context = this
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/meuREAU")
        val view: View = layoutInflater.inflate(R.layout.activity_splash, null, false)
        view.viewTreeObserver.apply {
            addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Removing the listener first makes the margin adjustment run once; the
                        // layout change it causes triggers another pre-draw, which would otherwise
                        // recompute the margin on every pass.
                        view.viewTreeObserver.removeOnPreDrawListener(this)

                        // Ajusta a margem superior do logo pela diferença entre a altura da tela
                        // e a altura medida do layout
                        val imgStar = view.findViewById<ImageView>(R.id.logo)
                        val layoutParams = imgStar.layoutParams as ConstraintLayout.LayoutParams

                        val left = 0
                        // The top margin is the screen height minus the measured layout height;
                        // for example, 1920 - 1776 gives 144 px. When the layout fills the screen,
                        // the margin is zero.
                        val top = (resources.displayMetrics.heightPixels - view.measuredHeight)
                        val right = 0
                        val bottom = 0
                        layoutParams.setMargins(left, top, right, bottom)

                        imgStar.layoutParams = layoutParams

                        return true
                    }

                })
        }
        // The listener is added before setContentView, so it runs before the first draw of the
        // attached view.
        setContentView(view)
    }

    /**
     * Registra o sensor do parallax e, na primeira vez, inicia as animações
     * @see init
     */
    override fun onResume() {
        super.onResume()
        // Any exception from the parallax sensor is ignored, so the splash continues without
        // parallax.
        try {
            splash_parallax.registerSensorManager()
        } catch (e: Exception) {
        }
        if (!started) init()
    }

    /**
     * Desregistra o sensor do parallax
     */
    override fun onPause() {
        try {
            splash_parallax.unregisterSensorManager()
        } catch (e: Exception) {
        }
        super.onPause()
    }

    /**
     * Inicializa as animações da Splash Activity
     *
     * Mostra a versão e o logo, faz o parallax ir de alpha 0 a 0.7 e o logo de 0 a 1 em 500ms,
     * enquanto o fundo fica preto. Depois escala o logo de 0.8 a 1.4 e 1 e o move em Y de -400 a
     * -340 em 3 segundos; então pulsa o logo 200 vezes (2 segundos cada) e mostra o nome com zoom
     * em 700ms, chamando o startConfig ao final.
     *
     * @see startConfig
     */
    private fun init() {
        // This is set before any animation starts, so an onResume that arrives while the
        // animations are still running does not start a second sequence.
        started = true
        // Mostra a versão e o logo
        splash_version?.text = "2.4.21"
        splash_logo?.visibility = View.VISIBLE
        // Coloca o parallax de alpha 0 para 0.7 levando 500ms
        ViewAnimator.animate(splash_parallax)
            .alpha(0.0f, 0.7f)
            .duration(500)
            .start()
        // Anima o logotipo para ir aumentando a opacidade de 0 para 1 em 500ms
        ViewAnimator.animate(splash_logo)
            .alpha(0f, 1f)
            .duration(500)
            // Ao mesmo tempo anima o fundo do container para preto
            .andAnimate(splash_container)
            .backgroundColor(Color.BLACK)
            // Ao final, escala e move o logo; depois pulsa o logo, mostra o nome e chama o
            // startConfig
            .onStop {
                ViewAnimator.animate(splash_logo)
                    .duration(3000)
                    .scale(0.8f, 1.4f, 1f)
                    .translationY(-400f, -340f)
                    .decelerate()
                    .onStop {
                        // The pulse runs alongside the name animation and lasts up to 200 × 2 s.
                        // It keeps going after startConfig is called.
                        ViewAnimator.animate(splash_logo)
                            .duration(2000)
                            .pulse()
                            .repeatCount(200)
                            .start()

                        // startConfig only fires when the name animation ends, about 500 + 3000 +
                        // 700 = 4200 ms after init.
                        ViewAnimator.animate(splash_name)
                            .alpha(0f, 1f)
                            .zoomIn()
                            .duration(700)
                            .onStop { startConfig() }
                            .start()
                    }
                    .start()
            }
            .start()
    }

    /**
     * Executa a configuração inicial do app em uma coroutine na main thread.
     *
     * @return Job
     */
    internal fun startConfig(): Job =
        GlobalScope.launch(Dispatchers.Main, block = SplashActivityStartConfigClosure(this))


    /**
     * Inicia a MainActivity. Caso a SplashActivity tenha sido chamada com a ação de alerta
     * disparado, repassa esta ação para a MainActivity.
     */
    internal fun startMainActivity() {
        // Both branches call finish(), so pressing back in MainActivity does not return to the
        // splash.
        if (intent.action != Consts.ACTION_ALERT_TRIGGERED) {
            // Chama a activity principal
            startActivity<MainActivity>()
            finish()
        } else {
            // Repassa a ação recebida para a MainActivity
            val intentMain = Intent(this, MainActivity::class.java)
            // Only the action is copied to the new intent; extras from the original intent are not
            // passed along.
            intentMain.action = intent.action
            startActivity(intentMain)
            finish()
        }
    }
}
