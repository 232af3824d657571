// Stand-in for the kformmaster form library, which no registry serves: only what this app calls,
// written from its calls. Each element shows as one row of the form's RecyclerView.
package com.thejuki.kformmaster.helper

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.thejuki.kformmaster.model.BaseFormElement
import com.thejuki.kformmaster.model.FormButtonElement
import com.thejuki.kformmaster.model.FormEditTextElement
import com.thejuki.kformmaster.model.FormImageElement
import com.thejuki.kformmaster.model.FormPickerDateElement

class FormBuildHelper(private val context: Context, recyclerView: RecyclerView) {
    val elements = mutableListOf<BaseFormElement<*>>()

    val isValidForm get() = elements.all { it.isValid }

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = elements.size

            override fun getItemViewType(position: Int) = position

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(elements[viewType].createView(context)) {}

            // Binds nothing. Each row's view is built once from its element, with one view type
            // per position, so setting value later leaves the row as built. In kformmaster, by
            // contrast, the row shows the element's current value.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
    }

    internal fun <E : BaseFormElement<*>> add(element: E, init: E.() -> Unit) {
        elements += element.apply(init)
    }
}

fun form(context: Context, recyclerView: RecyclerView, init: FormBuildHelper.() -> Unit) =
    FormBuildHelper(context, recyclerView).apply(init)

fun FormBuildHelper.date(tag: Int, init: FormPickerDateElement.() -> Unit) = add(FormPickerDateElement(tag), init)

fun FormBuildHelper.text(tag: Int, init: FormEditTextElement.() -> Unit) = add(FormEditTextElement(tag, false), init)

fun FormBuildHelper.textArea(tag: Int, init: FormEditTextElement.() -> Unit) = add(FormEditTextElement(tag, true), init)

fun FormBuildHelper.imageView(tag: Int, init: FormImageElement.() -> Unit) = add(FormImageElement(tag), init)

fun FormBuildHelper.button(tag: Int, init: FormButtonElement.() -> Unit) = add(FormButtonElement(tag), init)
