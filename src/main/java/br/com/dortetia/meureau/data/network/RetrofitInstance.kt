/*
 * Builds one Retrofit client lazily against the FCM host with Gson conversion, and exposes one
 * lazily created NotificationService from it.
 */
package br.com.dortetia.meureau.data.network

import br.com.dortetia.meureau.data.network.services.NotificationService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {

    private val retrofit by lazy {
        Retrofit.Builder()
            .baseUrl("https://fcm.googleapis.com")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val api: NotificationService by lazy {
        retrofit.create(NotificationService::class.java)
    }

}
