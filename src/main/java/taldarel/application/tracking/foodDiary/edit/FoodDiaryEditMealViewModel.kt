/*
 * Edits or deletes one food diary entry through asynchronous Retrofit calls, sending the trainer
 * and client identifiers read from UserPreferences on each call along with the entry's id. Each
 * request, whether save or delete, reports its outcome the same way: a successful HTTP response
 * calls onDismiss and then complete with success(true). An unsuccessful status completes with a
 * failure carrying the response message, and a transport error completes with the thrown
 * Throwable.
 */
package taldarel.application.tracking.foodDiary.edit

import androidx.lifecycle.ViewModel

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import taldarel.model.FoodDiaryEntry
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FoodDiaryEditMealViewModel(
    val entry: FoodDiaryEntry,
    var onDismiss: () -> Unit
) : ViewModel() {

    /**
     * Fetched once when the view model is built and shared by every request below.
     */
    private val api: PtdAPI = NetworkProvider.ptdApi()

    /**
     * The photo decides which endpoint is used: a non-null photo goes to the photo edit call, and
     * null sends a plain form edit with no image.
     */
    fun saveFoodDiaryEntry(date: String, name: String, description: String, photo: MultipartBody.Part?, complete: (Result<Boolean>) -> Unit) {
        val identifiers = UserPreferences().getIdentifiers()
        if (photo != null) {
            // With a photo, name and description travel as separate text/plain parts beside the
            // photo part rather than inside one form body.
            val namePart = name.toRequestBody("text/plain".toMediaType())
            val descriptionPart = description.toRequestBody("text/plain".toMediaType())
            api.foodDiaryEditEntryPhoto(identifiers.trainer, identifiers.client, entry.id, date, namePart, descriptionPart, photo).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        this@FoodDiaryEditMealViewModel.onDismiss()
                        complete(Result.success(true))
                    } else {
                        complete(Result.failure(Exception(response.message())))
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    complete(Result.failure(t))
                }

            })
        } else {
            // Without a photo, both fields are packed into a single multipart form body.
            val postBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("name", name)
                    .addFormDataPart("description", description)
                    .build()

            api.foodDiaryEditEntry(identifiers.trainer, identifiers.client, entry.id, date, postBody).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        this@FoodDiaryEditMealViewModel.onDismiss()
                        complete(Result.success(true))
                    } else {
                        complete(Result.failure(Exception(response.message())))
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    complete(Result.failure(t))
                }

            })
        }
    }

    /**
     * Deletes by entry id alone, with the same callback handling as saving.
     */
    fun deleteFoodDiaryEntry(complete: (Result<Boolean>) -> Unit) {
        val identifiers = UserPreferences().getIdentifiers()
        api.deleteFoodDiaryEntry(identifiers.trainer, identifiers.client, entry.id).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    this@FoodDiaryEditMealViewModel.onDismiss()
                    complete(Result.success(true))
                } else {
                    complete(Result.failure(Exception(response.message())))
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                complete(Result.failure(t))
            }

        })
    }

}
