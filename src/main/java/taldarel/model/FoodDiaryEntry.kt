package taldarel.model

/**
 * One meal or trainer feedback of a day's food diary. id is 0 for an entry not yet saved; photo_url
 * is empty when the entry has no photo.
 */
data class FoodDiaryEntry(
    val id: Int = 0,
    val name: String = "",
    val description: String = "",
    val photo_url: String = "",
    val date_string: String? = null,
    val is_feedback: Boolean = false
)
