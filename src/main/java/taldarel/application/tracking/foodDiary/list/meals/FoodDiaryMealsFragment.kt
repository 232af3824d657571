/*
 * Shows the food diary meal list and its add button, sending user actions to the shared
 * FoodDiaryViewModel from TrackingCoordinator. The view model is fetched in onCreate and bound
 * into the layout in onCreateView. The list's adapter and tap callbacks are set in
 * onActivityCreated, once the view exists.
 */
package taldarel.application.tracking.foodDiary.list.meals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentFoodDiaryMealsBinding

import taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel
import taldarel.coordinators.TrackingCoordinator
import taldarel.shared.ui.setSingleTapOnClickListener

class FoodDiaryMealsFragment : Fragment() {
    private lateinit var binding: FragmentFoodDiaryMealsBinding
    private lateinit var mealsListView: RecyclerView
    private lateinit var viewModel: FoodDiaryViewModel
    private lateinit var addMeal: FloatingActionButton
    private lateinit var adapter: FoodDiaryMealsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched here because onCreateView hands it to the binding.
        viewModel = TrackingCoordinator.getFoodDiaryViewModel()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_food_diary_meals, container, false)
        // Lets the binding observe lifecycle-aware values only while this fragment is active.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Built with the fragment's context, which the adapter uses for colours and drawables.
        adapter = FoodDiaryMealsAdapter(requireContext())
        mealsListView = requireView().findViewById(R.id.food_diary_meals_list_view)
        mealsListView.layoutManager = LinearLayoutManager(requireContext())
        mealsListView.adapter = adapter

        addMeal = requireView().findViewById(R.id.food_diary_add_meal_btn)
        addMeal.setSingleTapOnClickListener { viewModel.didSelectAddMeal() }

        // Set after the adapter is attached; rows read these callbacks at tap time, so rows bound
        // earlier still reach the view model.
        adapter.didSelectMeal = { viewModel.didSelectEditMeal(it) }
        adapter.didSelectMfp = { viewModel.didSelectMyFitnessPal(it) }
        adapter.didSelectMfpTotals = { viewModel.didSelectMyFitnessPalTotals(it) }
    }

}
