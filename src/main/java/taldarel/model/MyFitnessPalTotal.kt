/*
 * The day's eight nutrient totals as numbers; each defaults to 0.0 when the server leaves it out.
 */
package taldarel.model

data class MyFitnessPalTotal(
    val calories: Double = 0.0,
    val carbs: Double = 0.0,
    val fat: Double = 0.0,
    val protein: Double = 0.0,
    val cholesterol: Double = 0.0,
    val sodium: Double = 0.0,
    val sugars: Double = 0.0,
    val fiber: Double = 0.0
)
