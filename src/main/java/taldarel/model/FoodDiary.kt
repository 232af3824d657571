package taldarel.model

/**
 * One day of the food diary as the server answers it; mfp is null when the day has no MyFitnessPal
 * data.
 */
data class FoodDiary(val entries: List<FoodDiaryEntry> = listOf(), val mfp: MyFitnessPal? = null)
