package androidx.databinding

/**
 * What the data-binding compiler would make: this app's layouts use no binding component.
 */
interface DataBindingComponent
