package taldarel.shared.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The progress shown over a form while it is saved.
 */
class SavingOverlay(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs)
