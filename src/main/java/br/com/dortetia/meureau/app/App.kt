/*
 * Holds the application set by init; calling App() before init throws.
 */
package br.com.dortetia.meureau.app

object App {

  lateinit var instance: MRApplication

  fun init(app: MRApplication) {
    instance = app
  }

  operator fun invoke() : MRApplication {
    return instance
  }
}
