// Stand-in for the kformmaster form library (see helper/FormBuildHelper.kt): a row's padding in pixels.
package com.thejuki.kformmaster.widget

data class FormElementPadding(val left: Int, val top: Int, val right: Int, val bottom: Int)
