package taldarel.networking

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each call builds a new Retrofit, so a changed ptd.server applies to the next view model.
 */
object NetworkProvider {

    /**
     * The server's address is the setting ptd.server (a system property), by default this machine's
     * port 8080. Callbacks are posted to the main thread.
     */
    fun ptdApi(): PtdAPI = Retrofit.Builder()
        .baseUrl(System.getProperty("ptd.server", "http://localhost:8080/"))
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(PtdAPI::class.java)
}
