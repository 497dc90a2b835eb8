package cloud

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The device API's command and shadow calls (deviceapi.DeviceModule builds it): the same
 * send-command-w-auth and get-state-w-auth endpoints that app.ble.DeviceStatusService calls.
 */
interface CloudApi {

    /** Posts the body, {"Command": "<state JSON>"}, to the device named thing. */
    @POST("send-command-w-auth")
    suspend fun sendCommand(
        @Query("GrillNumber") thing: String,
        @Body body: Map<String, String>
    ): Response<ResponseBody>

    /** The device's shadow: {"data": {"state": {...}, "metadata": {...}, "timestamp": ...}}. */
    @GET("get-state-w-auth")
    suspend fun fetchShadow(@Query("GrillNumber") thing: String): Response<ResponseBody>
}
