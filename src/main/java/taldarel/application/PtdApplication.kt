/*
 * Publishes the running Application as instance in onCreate, where UserPreferences later reads it.
 */
package taldarel.application

import android.app.Application

class PtdApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: PtdApplication
    }
}
