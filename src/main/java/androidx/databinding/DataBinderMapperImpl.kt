/*
 * Maps a layout id to the hand-written binding that drives it. Only the two food-diary layouts are
 * known; every other lookup gives null, or 0 for a tag.
 */
package androidx.databinding

import android.view.View
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentFoodDiaryMealsBinding
import com.taldarel.ptd.databinding.FragmentMyFitnessPalBinding

/**
 * The mapper the data-binding compiler would make (none runs here): DataBindingUtil finds each bound
 * layout's binding through it.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(bindingComponent: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.fragment_food_diary_meals -> FragmentFoodDiaryMealsBinding(view)
            R.layout.fragment_my_fitness_pal -> FragmentMyFitnessPalBinding(view)
            else -> null
        }

    /**
     * The several-view form, used for layouts with a merge root, always gives null, so such a
     * layout gets no binding.
     */
    override fun getDataBinder(bindingComponent: DataBindingComponent?, views: Array<out View>?, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?) = 0

    override fun convertBrIdToString(localId: Int): String? = null
}
