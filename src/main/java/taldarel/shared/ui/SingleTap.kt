package taldarel.shared.ui

import android.view.View

/**
 * A click listener that ignores further taps until the main thread has handled what the first one
 * started, so a quick double tap acts once.
 */
fun View.setSingleTapOnClickListener(action: (View) -> Unit) {
    var handling = false
    setOnClickListener {
        if (!handling) {
            handling = true
            action(it)
            // Cleared only after the taps queued behind this one have been dropped.
            post { handling = false }
        }
    }
}
