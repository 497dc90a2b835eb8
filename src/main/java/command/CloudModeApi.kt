/*
 * Reads and writes device state through an HTTP endpoint. queryStatus fetches the state for a
 * device id derived from thingName, takes data.state.desired.CID, stores it as
 * WifiCommandPublisher.commandId and updates the activity on the UI thread. publish sends a
 * {"Command": ...} body with PATCH in a coroutine whose outcome only reaches the log. Both go
 * through request, which runs on the IO dispatcher, builds a fresh client and adds auth headers
 * from AuthSession. Request, status and JSON failures become null rather than exceptions.
 */
package command

import android.util.Log
import android.view.View
import app.blind.DeviceDialogs
import app.blind.WifiCommandPublisher
import auth.AuthTokens as AuthSession
import cloud.CloudHost
import com.belrario.Device.Blind.DeviceScreenActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

object CloudModeApi {

    /**
     * Walks data, then state, then desired; for {"data":{"state":{"desired":{"CID":"42"}}}} it
     * returns "42", and any missing level or key yields null.
     */
    private fun parseCid(jsonString: String): String? {
        return try {
            val json = JSONObject(jsonString)
            val state = json.getJSONObject("data").getJSONObject("state").getJSONObject("desired")
            state.getString("CID")
        } catch (e: JSONException) {
            Log.e("CloudModeAPI", "SSS json exception ${e.message} ")
            null
        }
    }

    /**
     * A failed response is closed here so its connection is released. A successful body is handed
     * back still open, and the caller must read or close it.
     */
    private fun extractBody(response: Response): ResponseBody? {
        return if (!response.isSuccessful) {
            Log.e("CloudModeAPI", "SSS okhttp code ${response.code} ${response.message}")
            response.close()
            null
        } else {
            response.body
        }
    }

    /**
     * Takes its base from CloudHost.url and adds the iot-state path and a GrillNumber query
     * parameter holding the device id.
     */
    private fun buildUrl(deviceID: String): HttpUrl {
        return CloudHost.url("https://iot-api.example/").toHttpUrl().newBuilder()
            .addPathSegment("iot-state")
            .addQueryParameter("GrillNumber", deviceID).build()
    }


    suspend fun queryStatus(thingName: String, blindActivity: DeviceScreenActivity) {
        // slice(5..10) keeps the six characters at indices 5 to 10, so "ABCDE123456XYZ" becomes
        // "WiFi_HUB-G_123456". A thingName shorter than 11 characters throws.
        val updatedDeviceID = "WiFi_HUB-G_" + thingName.slice(5..10)
        requestGet(updatedDeviceID)?.let { r ->
            extractBody(r)?.let { b ->
                parseCid(b.string())?.let { cid ->
                    try {
                        // A CID that is not numeric falls back to command id 1.
                        WifiCommandPublisher.commandId = cid.toInt()
                    } catch (e: NumberFormatException) {
                        Log.e("CloudModeAPI", "SSS cid string error ${e.message}")
                        WifiCommandPublisher.commandId = 1
                    }
                    // This code runs off the main thread, so view changes are posted to the UI
                    // thread.
                    blindActivity.runOnUiThread { showSuccess(blindActivity) }
                }
            }
        } ?: run {
            // Reached when the request fails, the status is not successful or the CID cannot be
            // parsed, because each of these ends the let chain with null.
            Log.d("CloudModeAPI", "SSS getShadow: something went wrong because")
            blindActivity.runOnUiThread {
                showFailure(blindActivity)
            }
        }
    }

    private fun showSuccess(blindActivity: DeviceScreenActivity) {
        blindActivity.progressView().visibility = View.GONE
        blindActivity.hideUpProgress()
    }

    private fun showFailure(blindActivity: DeviceScreenActivity) {
        DeviceDialogs(blindActivity).showChoiceDialog(
            "Please go back and try again",
            null,
            "OK",
            "GO BACK"
        )
    }

    private suspend fun requestGet(deviceID: String): Response? {
        return request(deviceID, "GET", null)
    }

    private suspend fun request(thingName: String, method: String, body: RequestBody?): Response? =
        withContext(Dispatchers.IO) {
            // Level NONE means the interceptor logs nothing.
            val logging = HttpLoggingInterceptor()
            logging.setLevel(HttpLoggingInterceptor.Level.NONE)

            // A new client is built on every call, with 10 second connect and write timeouts and a
            // 30 second read timeout.
            val client = OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
            val url = buildUrl(thingName)

           val authHeader = AuthSession.getAccessTokenString()

            val request = Request.Builder()
                .url(url)
                .method(method, body)
                .addHeader("Authorization", authHeader)
                .addHeader("IdentityProvider", AuthSession.getIdentityProvider().toString())
                .addHeader("User-Agent", "AndroidApp-okhttp-user-agent")
                .build()

            // Only IOException, such as a timeout or network error, gives null here; non-2xx
            // responses are still returned for extractBody to judge.
            return@withContext try {
                client.newCall(request).execute()
            } catch (e: IOException) {
                Log.e("CloudModeAPI", "SSS okhttp execute ${e.message}")
                null
            }
        }

    fun publish(command: String, thingName: String) {
        val id = "WiFi_HUB-G_" + thingName.slice(5..10)
        Log.d("CloudModeAPI", "publish: To do $command for $id")
        // Fire-and-forget: the caller returns at once, and errors and status codes are only
        // logged.
        CoroutineScope(Dispatchers.IO).launch {
            val json = JSONObject()
            json.put("Command", command)
            val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
            Log.e("CloudModeAPI", "send command to api ")
            val res = request(id, "PATCH", body)
            // Reading body.string() consumes and closes the body. A null response logs "null" for
            // both values.
            Log.d("CloudModeAPI", " sendCommand: res code =${res?.code} ${res?.body?.string()}")
        }
    }
}
