package taldarel.coordinators

import androidx.fragment.app.FragmentManager
import taldarel.application.tracking.foodDiary.edit.FoodDiaryEditMealFragment
import taldarel.application.tracking.foodDiary.edit.FoodDiaryEditMealViewModel
import taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel
import taldarel.application.tracking.foodDiary.mfp.MyFitnessPalFragment
import taldarel.application.tracking.foodDiary.mfp.MyFitnessPalTotalsFragment
import taldarel.application.tracking.foodDiary.mfp.MyFitnessPalViewModel
import taldarel.model.FoodDiaryEntry
import taldarel.model.MyFitnessPal

/**
 * Holds the food diary's view models and shows its screens as dialogs on the launcher activity's
 * fragments.
 */
object TrackingCoordinator {
    private lateinit var fragmentManager: FragmentManager
    private lateinit var foodDiaryViewModel: FoodDiaryViewModel
    /**
     * These are lateinit, so reading one before start or the matching show call throws.
     */
    lateinit var foodDiaryEditMealViewModel: FoodDiaryEditMealViewModel
    lateinit var myFitnessPalViewModel: MyFitnessPalViewModel

    /**
     * Called by the launcher activity; the day list loads anew.
     */
    fun start(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
        foodDiaryViewModel = FoodDiaryViewModel()
    }

    fun getFoodDiaryViewModel() = foodDiaryViewModel

    /**
     * A saved or deleted entry reloads the day list.
     */
    fun showEditMeal(entry: FoodDiaryEntry) {
        // The callback reloads the day list of the view model made by the latest start.
        foodDiaryEditMealViewModel = FoodDiaryEditMealViewModel(entry) { foodDiaryViewModel.load() }
        FoodDiaryEditMealFragment.newInstance().show(fragmentManager, null)
    }

    fun showMyFitnessPal(mfp: MyFitnessPal) {
        // Each show replaces the shared view model, so both MyFitnessPal screens read whichever
        // one was set last.
        myFitnessPalViewModel = MyFitnessPalViewModel(mfp)
        MyFitnessPalFragment.newInstance().show(fragmentManager, null)
    }

    fun showMyFitnessPalTotals(mfp: MyFitnessPal) {
        myFitnessPalViewModel = MyFitnessPalViewModel(mfp)
        MyFitnessPalTotalsFragment().show(fragmentManager, null)
    }
}
