package com.taldarel.ptd.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * What the bindings the data-binding compiler would make share (none runs here): a change of a
 * view model or of a registered LiveData binds the layout again.
 */
abstract class LayoutBinding<VM>(root: View, localFieldCount: Int) : ViewDataBinding(null, root, localFieldCount) {
    /**
     * Starts true so the first executeBindings after construction binds.
     */
    private var dirty = true

    var viewModel: VM? = null
        set(value) {
            field = value
            invalidateAll()
        }

    init {
        // The root tag lets DataBindingUtil find this binding from its view; the rebind runs once
        // even with no view model.
        setRootTag(root)
        requestRebind()
    }

    protected abstract fun bind()

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings() = dirty

    /**
     * Any registered LiveData change marks the layout dirty; returning true makes ViewDataBinding
     * schedule a rebind.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        dirty = true
        return true
    }

    override fun executeBindings() {
        dirty = false
        bind()
    }
}
