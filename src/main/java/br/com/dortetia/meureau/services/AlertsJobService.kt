/*
 * Keeps every started job reported as still running, and on stop records cancellation in a flag
 * without requesting rescheduling.
 */
package br.com.dortetia.meureau.services

import android.app.job.JobParameters
import android.app.job.JobService

class AlertsJobService: JobService() {

    var jobCancelled = false

    override fun onStartJob(params: JobParameters?): Boolean {
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        jobCancelled = true
        return false
    }
}
