// Stand-in for the kformmaster form library (see helper/FormBuildHelper.kt): the form elements this
// app uses. Each builds its row: title, its own control, and a line for its error.
package com.thejuki.kformmaster.model

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.thejuki.kformmaster.widget.FormElementPadding
import java.io.File
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import picker.PicturePicker

abstract class BaseFormElement<T>(val tag: Int) {
    var title: String? = null
    var value: T? = null
    var required = false
    var enabled = true
    var clickable = true
    var maxLines = 1
    var valueTextColor: Int? = null
    var padding: FormElementPadding? = null
    /**
     * These run only on a button's click here. kformmaster also runs them whenever any element's
     * value changes.
     */
    val valueObservers = mutableListOf<(T?, BaseFormElement<T>) -> Unit>()
    private var errorView: TextView? = null

    var error: String? = null
        set(value) {
            field = value
            errorView?.text = value
            errorView?.visibility = if (value == null) View.GONE else View.VISIBLE
        }

    open val valueAsString get() = value?.toString() ?: ""

    val isValid get() = !required || valueAsString.isNotEmpty()

    protected abstract fun createControl(context: Context): View

    fun createView(context: Context): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        padding?.let { setPadding(it.left, it.top, it.right, it.bottom) }
        title?.let { addView(TextView(context).apply { text = it }) }
        addView(createControl(context).apply { isEnabled = enabled })
        errorView = TextView(context).apply { setTextColor(Color.RED) }
        addView(errorView)
        error = error
    }
}

class FormPickerDateElement(tag: Int) : BaseFormElement<Date>(tag) {
    var dateValue by this::value
    var dateFormat: DateFormat = DateFormat.getDateInstance()

    override val valueAsString get() = value?.let { dateFormat.format(it) } ?: ""

    override fun createControl(context: Context) = TextView(context).apply {
        text = valueAsString
        setOnClickListener {
            val calendar = Calendar.getInstance()
            value?.let { calendar.time = it }
            DatePickerDialog(context, { _, year, month, day ->
                calendar.set(year, month, day)
                value = calendar.time
                text = valueAsString
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
        }
    }
}

class FormEditTextElement(tag: Int, private val multiLine: Boolean) : BaseFormElement<String>(tag) {
    override fun createControl(context: Context) = EditText(context).apply {
        setText(value)
        inputType = if (multiLine) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE else InputType.TYPE_CLASS_TEXT
        maxLines = this@FormEditTextElement.maxLines
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                value = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }
}

class ImagePickerOptions {
    var maxWidth = 0
    var maxHeight = 0
    var maxSize = 0
}

/**
 * Shows the photo at value, or defaultImage when there is none; a tap picks a picture, shows it and
 * hands its file (null when none was picked) to onSelectImage.
 */
class FormImageElement(tag: Int) : BaseFormElement<String>(tag) {
    var changeImageLabel: String? = null
    var defaultImage: Int? = null
    var displayImageWidth = 0
    var displayImageHeight = 0
    var imageTransformation: Transformation<Bitmap>? = null
    /**
     * Stored but never read here, so picking ignores these limits. kformmaster, by contrast,
     * applies them to its image picker.
     */
    var imagePickerOptions: (ImagePickerOptions.() -> Unit)? = null
    var onSelectImage: ((File?) -> Unit)? = null

    override fun createControl(context: Context): View {
        val image = ImageView(context)
        show(image, value)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(image, displayImageWidth, displayImageHeight)
            addView(TextView(context).apply { text = changeImageLabel })
            setOnClickListener {
                if (this@FormImageElement.clickable) {
                    val file = PicturePicker.pick(context)
                    file?.let { show(image, it) }
                    onSelectImage?.invoke(file)
                }
            }
        }
    }

    private fun show(image: ImageView, photo: Any?) {
        if (photo == null || photo == "") {
            defaultImage?.let { image.setImageResource(it) }
        } else {
            val request = Glide.with(image).load(photo)
            (imageTransformation?.let { request.transform(it) } ?: request).into(image)
        }
    }
}

class FormButtonElement(tag: Int) : BaseFormElement<String>(tag) {
    override fun createControl(context: Context) = Button(context).apply {
        text = value
        valueTextColor?.let { setTextColor(it) }
        setOnClickListener { valueObservers.forEach { it(value, this@FormButtonElement) } }
    }
}
