/*
 * Base presenter that is a coroutine scope running on the main dispatcher under one job.
 * detachView clears the attached activity and service and cancels the job, which cancels
 * coroutines launched from this scope.
 */
package br.com.dortetia.meureau.bases

import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.app.MRApplication
import br.com.dortetia.meureau.models.MRResult

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class BasePresenter : CoroutineScope {
  private val job: CompletableJob = Job()

  override val coroutineContext: CoroutineContext
    get() = job + Dispatchers.Main

  var activity: BaseViewActivity? = null
  var service: BaseService? = null
  /**
   * Read when the presenter is built, so App.init must run first.
   */
  var app: MRApplication = App()
  var result: MRResult = MRResult()

  fun attachActivity(view: BaseViewActivity) {
    activity = view
  }

  fun attachService(service: BaseService) {
    this@BasePresenter.service = service
  }

  fun detachView() {
    this.activity = null
    this.service = null
    job.cancel()
  }
}
