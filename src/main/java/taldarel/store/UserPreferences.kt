package taldarel.store

import android.content.Context
import taldarel.application.PtdApplication

data class Identifiers(val trainer: String, val client: String)

/**
 * The signed-in trainer and client, kept in the app's shared preferences; both are empty until
 * sign-in writes them.
 */
class UserPreferences {
    private val preferences = PtdApplication.instance.getSharedPreferences("user", Context.MODE_PRIVATE)

    /**
     * Missing keys give empty strings, so these non-null assertions hold; before sign-in the path
     * segments are empty.
     */
    fun getIdentifiers() = Identifiers(preferences.getString("trainer", "")!!, preferences.getString("client", "")!!)
}
