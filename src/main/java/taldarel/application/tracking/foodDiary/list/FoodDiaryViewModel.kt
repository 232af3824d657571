/*
 * Fetches the signed-in client's diary for the current moment and publishes its entries and
 * MyFitnessPal part as LiveData. The did-select methods hand the user's choices to
 * TrackingCoordinator, which opens the matching dialog.
 */
package taldarel.application.tracking.foodDiary.list

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import taldarel.coordinators.TrackingCoordinator
import taldarel.model.FoodDiary
import taldarel.model.FoodDiaryEntry
import taldarel.model.MyFitnessPal
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.shared.helpers.serverDateTime
import taldarel.store.UserPreferences

/**
 * Today's food diary: its entries and, when the day has it, its MyFitnessPal data.
 */
class FoodDiaryViewModel : ViewModel() {
    val entries = MutableLiveData<List<FoodDiaryEntry>>()
    val mfp = MutableLiveData<MyFitnessPal?>()
    private val api: PtdAPI = NetworkProvider.ptdApi()

    init {
        // Building the model starts the first request.
        load()
    }

    fun load() {
        val identifiers = UserPreferences().getIdentifiers()
        // Now is sent as serverDateTime's yyyy-MM-dd HH:mm:ss text. NetworkProvider posts
        // callbacks to the main thread, which setting value needs.
        api.foodDiary(identifiers.trainer, identifiers.client, serverDateTime(Date())).enqueue(object : Callback<FoodDiary> {
            override fun onResponse(call: Call<FoodDiary>, response: Response<FoodDiary>) {
                // A null body, as on an error status, leaves both values as they were.
                response.body()?.let {
                    entries.value = it.entries
                    mfp.value = it.mfp
                }
            }

            override fun onFailure(call: Call<FoodDiary>, t: Throwable) {
                // A failed request is only logged, and the list keeps what it showed.
                Log.e("PTD", "Food diary not loaded", t)
            }
        })
    }

    fun didSelectAddMeal() = TrackingCoordinator.showEditMeal(FoodDiaryEntry())

    fun didSelectEditMeal(entry: FoodDiaryEntry) = TrackingCoordinator.showEditMeal(entry)

    fun didSelectMyFitnessPal(mfp: MyFitnessPal) = TrackingCoordinator.showMyFitnessPal(mfp)

    fun didSelectMyFitnessPalTotals(mfp: MyFitnessPal) = TrackingCoordinator.showMyFitnessPalTotals(mfp)
}
