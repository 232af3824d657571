/*
 * Shows a titled alert for a failed save or delete. Retry runs the given action, and Cancel only
 * closes the alert.
 */
package taldarel.shared.ui

import android.app.Activity
import android.app.AlertDialog

enum class ErrorType(val message: String) {
    Saving("The meal could not be saved."),
    Delete("The meal could not be deleted.")
}

object ErrorDialog {
    fun displayError(activity: Activity, type: ErrorType, retry: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("Error")
            .setMessage(type.message)
            .setPositiveButton("Retry") { _, _ -> retry() }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
