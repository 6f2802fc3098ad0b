/*
 * Declares the Retrofit call that posts a PushNotification as the JSON body to fcm/send, relative
 * to the Retrofit base URL. Because it returns Response, HTTP error codes come back as a value
 * rather than as exceptions.
 */
package br.com.dortetia.meureau.data.network.services

import br.com.dortetia.meureau.data.network.fcm.PushNotification
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

// FCM push sending (RetrofitInstance.api)
interface NotificationService {

    @Headers("Authorization: key=YOUR_FCM_SERVER_KEY", "Content-Type: application/json")
    @POST("fcm/send")
    suspend fun postNotification(@Body notification: PushNotification): Response<ResponseBody>
}
