package cloud.grill

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The signed-in user's list of cloud devices ("grills") on the main screen. The user is the one
 * the Authorization header names.
 */
interface GrillApi {

    @GET("grills")
    suspend fun getGrills(@Query("GrillNumber") grillNumber: String): GrillList

    /** Adds the device named name with NickName, address, Model, AppName and AppPlatform. */
    @POST("grills/{name}")
    suspend fun addGrill(@Path("name") name: String, @Body body: Map<String, String>): Response<ResponseBody>

    @DELETE("grills/{name}")
    suspend fun deleteGrill(@Path("name") name: String): Response<ResponseBody>
}

/** The answer of getGrills: {"grills": [{"name", "address", "nickName"}, ...]}. */
data class GrillList(val grills: List<Grill> = emptyList())

data class Grill(val name: String = "", val address: String = "", val nickName: String = "")
