/*
 * Holds one day's MyFitnessPal data. meals has no value until setMeals publishes the day's meals,
 * so a list bound before that gets null.
 */
package taldarel.application.tracking.foodDiary.mfp

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import taldarel.model.MyFitnessPal
import taldarel.model.MyFitnessPalMeal

/**
 * The MyFitnessPal data of the selected day.
 */
class MyFitnessPalViewModel(val myFitnessPal: MyFitnessPal) : ViewModel() {
    val meals = MutableLiveData<List<MyFitnessPalMeal>>()

    fun setMeals() {
        meals.value = myFitnessPal.meals
    }
}
