/*
 * Feeds the meals list from FoodDiaryViewModel. Its entries and mfp LiveData are both watched, and
 * a change of either binds again, handing the list both current values together.
 */
package com.taldarel.ptd.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel
import taldarel.application.tracking.foodDiary.list.meals.FoodDiaryMealsAdapter

/**
 * fragment_food_diary_meals: the view model's entries and MyFitnessPal data go to the meals list.
 */
class FragmentFoodDiaryMealsBinding(root: View) : LayoutBinding<FoodDiaryViewModel>(root, 2) {
    private val mealsListView: RecyclerView = root.findViewById(R.id.food_diary_meals_list_view)

    override fun bind() {
        // Slots 0 and 1 fit the field count of 2 given above.
        updateLiveDataRegistration(0, viewModel?.entries)
        updateLiveDataRegistration(1, viewModel?.mfp)
        with(FoodDiaryMealsAdapter) { mealsListView.bindItems(viewModel?.entries?.value, viewModel?.mfp?.value) }
    }
}
