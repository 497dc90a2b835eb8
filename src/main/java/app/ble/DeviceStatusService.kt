/*
 * Checks whether cloud-connected devices are online and sends them commands over HTTP. Each check
 * picks a handler by the device's model type name, fetches the device's state JSON from the
 * get-state endpoint through one shared OkHttp client, and reduces it to a Triple of (online or
 * matched, LastCID, raw body). Failures anywhere on that path become (false, 0, null) rather than
 * exceptions, except in sendCommand, which throws. A remote is checked through a hub taken from
 * the same device list before its handler runs. Every request passes through AuthInterceptor,
 * which adds auth headers read at call time.
 */
package app.ble

import app.devices.Device
import auth.AuthTokens
import cloud.CloudHost
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

class DeviceStatusService {

    private val host = "device-api.example"

    /**
     * Level NONE makes this interceptor pass every request through without logging anything;
     * raising the level would log traffic from the shared client.
     */
    private val loggingInterceptor = HttpLoggingInterceptor()
        .apply {
            level = HttpLoggingInterceptor.Level.NONE
        }

    /**
     * Keys must match the type names Device.getModelType returns exactly, including case and
     * spaces. A type missing here is reported as (false, 0, null).
     */
    private val typeHandlers: Map<
            String,
            (String?, String?) -> Triple<Boolean, Int, String?>
            > = mapOf(
        "Smart RF Remote" to ::isSmartRFRemoteOnline,
        "WPH" to ::isWPHOnline,
        "light Bug" to ::isGenericDeviceOnline,
        "Smart RF Hub" to ::isGenericDeviceOnline
    )

    // A remote's state is read through the hub found in the same device list.
    private val hubResolvers: Map<
            String,
            (String, List<String>) -> String?
            > = mapOf(
        "Smart RF Remote" to ::getSmartRFHub
    )

    /**
     * One client serves both state fetches and commands. Application interceptors run in the order
     * they are added, so the logger sees each request before the auth headers are set.
     */
    private val apiClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .addInterceptor(AuthInterceptor())
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    class AuthInterceptor : Interceptor {
        // Tokens are read from AuthTokens on every request, so a refreshed token is used without
        // rebuilding the client. header() replaces any value the caller already set for these
        // names.
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()

            val builtRequest = original.newBuilder()
                .header("Authorization", AuthTokens.getAccessTokenString())
                .header("IdentityProvider", AuthTokens.getIdentityProvider().toString())
                .header("User-Agent", "AndroidApp-okhttp-user-agent")
                .build()

            return chain.proceed(builtRequest)
        }
    }

    private fun getSmartRFHub(
        targetDevice: String,
        allDevices: List<String>
    ): String? {
        // Returns the first device in the list whose model type is exactly "Smart RF Hub", or null
        // when the list has none.
        return allDevices.firstOrNull { device ->
            Device.getModelType(device) == "Smart RF Hub"
        }
    }

    private fun buildStateUrl(device: String): HttpUrl {
        // The path segment is appended to the base URL, and the device id goes in the GrillNumber
        // query parameter, which HttpUrl encodes.
        return CloudHost.url("https://$host/").toHttpUrl().newBuilder()
            .addPathSegment("get-state-w-auth")
            .addQueryParameter("GrillNumber", device)
            .build()
    }

    private fun buildStateRequest(device: String): Request {
        return Request.Builder()
            .url(buildStateUrl(device))
            .get()
            .build()
    }

    /**
     * Runs synchronously on the calling thread, so it cannot run on Android's main thread.
     * IOException from execute propagates to the caller. The HTTP status is not checked, so an
     * error response's body is returned like any other. The result is null only when the response
     * has no body.
     */
    fun fetchStateBody(device: String): String? {
        val request = buildStateRequest(device)

        val response: Response = apiClient
            .newCall(request)
            .execute()

        val body = response.body?.string()

        // The response is closed only after the body is read, because string() needs the response
        // to be open.
        response.close()

        return body
    }

    private fun isGenericDeviceOnline(
        device: String?,
        ssidToCompare: String?
    ): Triple<Boolean, Int, String?> {

        // A null device, a null body, unparsable JSON or any missing key on the path to
        // data.state.reported.LastCID all end in (false, 0, null).
        return if (device != null) {
            try {
                val body = fetchStateBody(device)
                    ?: throw Exception("null http body")

                val root = JSONObject(body)
                val reportedState = root
                    .getJSONObject("data")
                    .getJSONObject("state")
                    .getJSONObject("reported")

                val cid = reportedState
                    .getInt("LastCID")

                // With ssidToCompare null, matched is true when the reported deviceInfo has both
                // an SSID and an IP.
                val matched = matchesSsid(body, ssidToCompare)

                Triple(matched, cid, body)

            } catch (exception: Exception) {
                Triple(false, 0, null)
            }
        } else {
            Triple(false, 0, null)
        }
    }

    private fun isSmartRFRemoteOnline(
        hub: String?,
        ssidToCompare: String?
    ): Triple<Boolean, Int, String?> {

        // Expects the hub id to be resolved already; the remote's own state is never fetched.
        return if (hub != null) {
            isGenericDeviceOnline(
                device = hub,
                ssidToCompare = ssidToCompare
            )
        } else {
            Triple(false, 0, null)
        }
    }

    private fun isWPHOnline(
        device: String?,
        ssidToCompare: String?
    ): Triple<Boolean, Int, String?> {

        if (device == null) {
            return Triple(false, 0, null)
        }

        return try {
            val body = fetchStateBody(device)
                ?: throw Exception("null http body")

            val root = JSONObject(body)
            val data = root.getJSONObject("data")

            val cid = data
                .getJSONObject("state")
                .getJSONObject("reported")
                .getInt("LastCID")

            // Both timestamps come from one response: data.timestamp, and the DeviceID timestamp
            // under metadata.reported.deviceInfo.
            val timestamp = data.getLong("timestamp")

            val deviceTimestamp = data
                .getJSONObject("metadata")
                .getJSONObject("reported")
                .getJSONObject("deviceInfo")
                .getJSONObject("DeviceID")
                .getLong("timestamp")

            val deviceSsid = data
                .getJSONObject("state")
                .getJSONObject("reported")
                .getJSONObject("deviceInfo")
                .getString("SSID")

            // Online when the device reported within three minutes of the state timestamp.
            val isWithinWindow =
                (timestamp - deviceTimestamp) <=
                        TimeUnit.MINUTES.toSeconds(3)

            // Example: a timestamp of 1000 and a deviceTimestamp of 850 differ by 150, which is at
            // most 180, so the device is online. A deviceTimestamp of 800 gives 200 and offline. A
            // device timestamp newer than the state timestamp gives a negative difference and also
            // counts as online. With no SSID to compare, only the window decides; otherwise the
            // reported SSID must also equal it exactly.
            if (ssidToCompare == null) {
                Triple(isWithinWindow, cid, body)
            } else {
                val matched =
                    isWithinWindow && (ssidToCompare == deviceSsid)

                Triple(matched, cid, body)
            }

        } catch (exception: Exception) {
            Triple(false, 0, null)
        }
    }

    /**
     * Reads SSID and IP from data.state.reported.deviceInfo. A null body yields false because ip
     * stays null. A missing key makes getString throw, which is caught as false. Example: SSID
     * "Home" with an IP matches "Home" but not "home".
     */
    fun matchesSsid(
        body: String?,
        ssidToCompare: String?
    ): Boolean {
        return try {
            val root = body?.let { JSONObject(it) }

            val deviceInfo = root
                ?.getJSONObject("data")
                ?.getJSONObject("state")
                ?.getJSONObject("reported")
                ?.getJSONObject("deviceInfo")

            val ssid = deviceInfo?.getString("SSID")
            val ip = deviceInfo?.getString("IP")

            if (ssidToCompare == null) {
                ip != null && ssid != null
            } else {
                ip != null && ssid == ssidToCompare
            }

        } catch (exception: Exception) {
            false
        }
    }

    private fun buildCommandUrl(device: String): HttpUrl {
        return CloudHost.url("https://$host/").toHttpUrl().newBuilder()
            .addPathSegment("send-command-w-auth")
            .addQueryParameter("GrillNumber", device)
            .build()
    }

    /**
     * Returns one Triple per input device, in input order. Only the per-device work is inside the
     * try, so one failing device does not affect the others.
     */
    fun checkDevicesOnline(
        deviceList: List<String>
    ): List<Triple<Boolean, Int, String?>> {

        return deviceList.map { device ->

            try {
                val baseName = Device.getModelType(device)

                val handler = baseName?.let { type ->
                    typeHandlers[type]
                }

                if (baseName != null && handler != null) {

                    var targetDevice: String = device

                    // For a type with a resolver, the hub found in the list replaces the device as
                    // the target. If no hub is listed, the device's own id is passed on.
                    val resolver = hubResolvers[baseName]

                    if (resolver != null) {
                        val resolved = resolver(device, deviceList)

                        if (resolved != null) {
                            targetDevice = resolved
                        }
                    }

                    // SSID is always null here, so generic devices need only an SSID and an IP
                    // present, and WPH devices need only the time window.
                    handler(targetDevice, null)

                } else {
                    Triple(false, 0, null)
                }

            } catch (exception: Exception) {
                Triple(false, 0, null)
            }
        }
    }

    /**
     * type defaults to the device's model type and can be passed to choose a handler directly.
     * Unlike checkDevicesOnline, no hub is resolved here, so a remote's handler receives device
     * itself as its hub argument.
     */
    fun checkDeviceOnline(
        device: String,
        type: String = Device.getModelType(device),
        ssid: String? = null
    ): Triple<Boolean, Int, String?> {
        return try {
            val handler = typeHandlers[type]

            if (handler != null) {
                handler(
                    device,
                    ssid
                )
            } else {
                Triple(false, 0, null)
            }

        } catch (exception: Exception) {
            Triple(false, 0, null)
        }
    }

    /**
     * Posts {"Command": command} as JSON to the command endpoint and returns true only for a 2xx
     * status; use closes the response. Network failures throw IOException instead of returning
     * false.
     */
    @Throws(IOException::class, JSONException::class)
    fun sendCommand(
        device: String,
        command: String
    ): Boolean {

        val url = buildCommandUrl(device)

        val json = JSONObject()
            .put("Command", command)
            .toString()

        val mediaType = "application/json; charset=utf-8"
            .toMediaType()

        val requestBody: RequestBody =
            json.toRequestBody(mediaType)

        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()

        val response: Response =
            apiClient.newCall(request).execute()

        return response.use { it.isSuccessful }
    }
}
