/*
 * Feeds the meal list from MyFitnessPalViewModel.meals through one watched slot. Each change binds
 * again and hands the list the current meals, which are null until setMeals runs.
 */
package com.taldarel.ptd.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.application.tracking.foodDiary.mfp.MyFitnessPalAdapter
import taldarel.application.tracking.foodDiary.mfp.MyFitnessPalViewModel

/**
 * fragment_my_fitness_pal: the view model's meals go to the meal list.
 */
class FragmentMyFitnessPalBinding(root: View) : LayoutBinding<MyFitnessPalViewModel>(root, 1) {
    private val mealListView: RecyclerView = root.findViewById(R.id.mfp_meal_list_view)

    override fun bind() {
        // Slot 0 fits the field count of 1 given above.
        updateLiveDataRegistration(0, viewModel?.meals)
        with(MyFitnessPalAdapter) { mealListView.bindItems(viewModel?.meals?.value) }
    }
}
