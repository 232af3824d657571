package taldarel.model

/**
 * A day's MyFitnessPal data: its meals and the day's totals.
 */
data class MyFitnessPal(val meals: List<MyFitnessPalMeal> = listOf(), val totals: MyFitnessPalTotal = MyFitnessPalTotal())
