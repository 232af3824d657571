/*
 * A full-screen dialog that reuses the MyFitnessPal meal layout to list the day's totals. The list
 * is filled once, when its view is made, from the view model TrackingCoordinator set last. The
 * toolbar's navigation button dismisses it.
 */
package taldarel.application.tracking.foodDiary.mfp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.coordinators.TrackingCoordinator

/**
 * The day's MyFitnessPal totals, in the full-screen dialog of MyFitnessPalFragment.
 */
class MyFitnessPalTotalsFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment needs its style set here, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without data binding, so the list is filled by hand here.
        val view = inflater.inflate(R.layout.fragment_my_fitness_pal, container, false)
        val totalsListView: RecyclerView = view.findViewById(R.id.mfp_meal_list_view)
        totalsListView.layoutManager = LinearLayoutManager(requireContext())
        // showMyFitnessPalTotals must have set the coordinator's view model first; otherwise
        // reading this lateinit property throws.
        totalsListView.adapter = MyFitnessPalTotalsAdapter().apply { item = TrackingCoordinator.myFitnessPalViewModel.myFitnessPal.totals }
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { dismiss() }
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }
}
