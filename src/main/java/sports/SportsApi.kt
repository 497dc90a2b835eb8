package sports

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The sports API: the MLB or NFL team a light shows. A get answers {"data": "<team>"}; a set
 * answers {"msg": "..."} whether it succeeds or not.
 */
interface SportsApi {

    @GET("sports/mlb")
    suspend fun getMlbSportTeam(@Query("GrillNumber") device: String): Response<ResponseBody>

    @GET("sports/nfl")
    suspend fun getNflSportTeam(@Query("GrillNumber") device: String): Response<ResponseBody>

    @POST("sports/mlb")
    suspend fun setMlbSportTeam(
        @Query("GrillNumber") device: String,
        @Query("Team") team: String
    ): Response<ResponseBody>

    @POST("sports/nfl")
    suspend fun setNflSportTeam(
        @Query("GrillNumber") device: String,
        @Query("Team") team: String
    ): Response<ResponseBody>

    @DELETE("sports/mlb")
    suspend fun unsetMlbSportTeam(@Query("GrillNumber") device: String): Response<ResponseBody>

    @DELETE("sports/nfl")
    suspend fun unsetNflSportTeam(@Query("GrillNumber") device: String): Response<ResponseBody>
}
