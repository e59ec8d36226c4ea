package cn.welsania.blelight.net

import android.os.Handler
import android.os.Looper
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The licence server's reply: code 200 is accepted, anything else carries the reason in message. */
open class WebResponse {
    var code: Int = 0
    var message: String? = null
}

class ExpireResponse : WebResponse() {
    var data: Expire? = null

    /** expire: how long the code is still valid; 0 or less is expired. */
    class Expire {
        var expire: Long? = null
    }
}

interface WebAPI {
    @FormUrlEncoded
    @POST("vip/expire")
    fun getExpire(@Field("token") token: String, @Field("code") code: String): Call<ExpireResponse>

    @FormUrlEncoded
    @POST("vip/activate")
    fun activateVip(@Field("token") token: String, @Field("deviceId") deviceId: String, @Field("code") code: String): Call<WebResponse>
}

/** Retrofit client of the licence server. */
object WebAPIClient {
    /** The server's address, a setting; it points at this machine unless set otherwise. */
    @JvmStatic
    var baseUrl: String = "http://127.0.0.1:8086/"

    /** Replies are handled on the main thread, where the screens show them. */
    @JvmStatic
    fun getService(): WebAPI = Retrofit.Builder()
        .baseUrl(baseUrl)
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(WebAPI::class.java)
}
