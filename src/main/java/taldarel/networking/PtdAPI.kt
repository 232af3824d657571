/*
 * Retrofit calls for one client's food diary under a trainer: reading a day, saving an entry with
 * or without a photo, and deleting one.
 */
package taldarel.networking

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import taldarel.model.FoodDiary

interface PtdAPI {

    /**
     * date is serverDateTime text, as FoodDiaryViewModel sends it.
     */
    @GET("trainers/{trainer}/clients/{client}/food_diary")
    fun foodDiary(@Path("trainer") trainer: String, @Path("client") client: String, @Query("date") date: String): Call<FoodDiary>

    /**
     * Both saves post to the same path, keyed by the entry's id. This one takes a body the caller
     * has already built.
     */
    @POST("trainers/{trainer}/clients/{client}/food_diary/{id}")
    fun foodDiaryEditEntry(@Path("trainer") trainer: String, @Path("client") client: String, @Path("id") id: Int,
                           @Query("date") date: String, @Body body: MultipartBody): Call<ResponseBody>

    /**
     * name and description are named here, so photo must come as a Part that carries its own name.
     */
    @Multipart
    @POST("trainers/{trainer}/clients/{client}/food_diary/{id}")
    fun foodDiaryEditEntryPhoto(@Path("trainer") trainer: String, @Path("client") client: String, @Path("id") id: Int,
                                @Query("date") date: String, @Part("name") name: RequestBody,
                                @Part("description") description: RequestBody, @Part photo: MultipartBody.Part): Call<ResponseBody>

    /**
     * Only the id picks the entry; no date is sent.
     */
    @DELETE("trainers/{trainer}/clients/{client}/food_diary/{id}")
    fun deleteFoodDiaryEntry(@Path("trainer") trainer: String, @Path("client") client: String, @Path("id") id: Int): Call<ResponseBody>
}
