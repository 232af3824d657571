/*
 * Presents the meal list as a full-screen dialog whose view model comes from TrackingCoordinator
 * instead of being created here. The layout is inflated through data binding in onCreateView. Once
 * the activity exists, the meal list gets its adapter before the view model is handed to the
 * binding and setMeals is called. The toolbar's navigation button closes the dialog, and the
 * window's size and animation are applied in onStart.
 */
package taldarel.application.tracking.foodDiary.mfp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentMyFitnessPalBinding
import taldarel.coordinators.TrackingCoordinator

class MyFitnessPalFragment : DialogFragment() {
    private lateinit var binding: FragmentMyFitnessPalBinding
    private lateinit var viewModel: MyFitnessPalViewModel
    private lateinit var adapter: MyFitnessPalAdapter
    private lateinit var mealListView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)

        viewModel = TrackingCoordinator.myFitnessPalViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_my_fitness_pal,
            container,
            false
        )

        // Lets the binding follow LiveData expressions for the lifetime of this fragment.
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter is attached before binding.viewModel is assigned because
        // MyFitnessPalAdapter.bindItems casts the RecyclerView's adapter. That cast fails if no
        // MyFitnessPalAdapter is set yet.
        adapter = MyFitnessPalAdapter(requireContext())

        mealListView = requireView().findViewById(R.id.mfp_meal_list_view)
        mealListView.layoutManager = LinearLayoutManager(requireContext())
        mealListView.adapter = adapter
        binding.viewModel = viewModel
        viewModel.setMeals()

        // Tapping the navigation icon closes the dialog.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(object :
            Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                return true
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog and its window exist by then. MATCH_PARENT on both
        // axes makes the dialog fill the screen, and the safe calls skip this step when there is
        // no dialog.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }

    companion object {
        @JvmStatic
        fun newInstance()
                = MyFitnessPalFragment().apply {
            // The bundle is empty, so the dialog takes no parameters.
            arguments = Bundle().apply {}
        }
    }
}
