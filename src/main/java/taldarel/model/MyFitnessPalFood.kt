package taldarel.model

/**
 * One food of a MyFitnessPal meal; the nutrients are shown as the server gives them.
 */
data class MyFitnessPalFood(
    val name: String = "",
    val calories: String = "",
    val carbs: String = "",
    val fat: String = "",
    val protein: String = "",
    val cholesterol: String = "",
    val sodium: String = "",
    val sugars: String = "",
    val fiber: String = ""
)
