/*
 * Sends light-control and schedule commands to one device through a cloud API, and reads, sets or
 * clears the device's sports team through a separate sports API. The device and an optional
 * reported-state JSON are taken from a SavedStateHandle at construction. Without a device, every
 * call returns false or null. Each command method builds a flat JSONObject and stamps it with the
 * next command id from the shared CidRepository. It then wraps that object under state.desired
 * with buildStateJson and posts its string form as the "Command" field. The init block seeds the
 * id counter so that ids continue after the last one the device reported.
 */
package belnodex.cloud.repo

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import app.devices.Device
import com.belrario.Device.belnodex.viewmodel.BelnoDexViewModel.SportLeague
import cloud.CloudApi
import org.json.JSONObject
import sports.SportsApi

/**
 * Holds no counter of its own: every command reads and advances cidRepo.cid, so the id sequence is
 * whatever that repository keeps.
 */
@Suppress("LocalVariableName")
class BelnoDexCloudRepository(
    private val api: CloudApi,
    private val sportsAPI: SportsApi,
    private val cidRepo : CidRepository,
    savedStateHandle: SavedStateHandle
) {

    /**
     * Read once at construction. If the handle has no "Device" entry, this stays null and every
     * method below returns its failure value without calling any API.
     */
    private val device: Device? = savedStateHandle.get<Device>("Device")

    init {
        val cloudBody = savedStateHandle.get<Bundle>("DEVICE_BUNDLE")?.getString("CLOUD BODY")

        // Seed the command id from the last one the device reported, only when none is stored yet
        if (cidRepo.cid <= 0)
            // org.json throws JSONException if the body is not valid JSON or lacks
            // data.state.reported.LastCID. A missing bundle or body leaves the id at 0.
            cidRepo.cid = cloudBody?.let { body ->
                JSONObject(body)
                    .getJSONObject("data")
                    .getJSONObject("state")
                    .getJSONObject("reported")
                    .getInt("LastCID")
            } ?: 0
    }

    /**
     * With game null, MLB is queried first and NFL only if that response is unsuccessful, and the
     * first successful response's "data" string is returned. A named league queries only that
     * league. The result is null when there is no device or no query succeeds.
     */
    suspend fun checkSportTeam(game: SportLeague? = null): String? {
        val device = device ?: return null

        if (game == SportLeague.MLB || game == null) {
            val response = sportsAPI.getMlbSportTeam(device.name)
            if (response.isSuccessful()) {
                val json = JSONObject(response.body()?.string())
                return json.getString("data")
            }
        }
        if (game == SportLeague.NFL || game == null) {
            val response = sportsAPI.getNflSportTeam(device.name)
            if (response.isSuccessful()) {
                val json = JSONObject(response.body()?.string())
                return json.getString("data")
            }
        }

        return null
    }

    /**
     * Example: {"BRIGHT":50,"CID":"8"} becomes {"state":{"desired":{"BRIGHT":50,"CID":"8"}}}, the
     * shape every command method sends.
     */
    fun buildStateJson(jsonObject: JSONObject): JSONObject =
        JSONObject().put("state", JSONObject().put("desired", jsonObject))


    suspend fun removeSchedule(): Boolean {
        val device = device ?: return false

        val json = JSONObject().put("SchCommand", 9)

        // The id is advanced before sending and not rolled back if the request fails, so a failed
        // command still uses up an id. It is sent as a string, so 8 goes out as "8".
        cidRepo.cid++
        json.put("CID", cidRepo.cid.toString())
        val desired = buildStateJson(json)

        return api.sendCommand(device.name, mapOf("Command" to desired.toString())).isSuccessful()
    }

    suspend fun setBlinkDelay(delay: Int): Boolean {
        val device = device ?: return false
        val json = JSONObject().apply {
            put("LBS_MODE", 2)
            put("BLINK_D", delay)
        }
        cidRepo.cid++
        json.put("CID", cidRepo.cid.toString())

        val desired = buildStateJson(json)

        return api.sendCommand(device.name, mapOf("Command" to desired.toString())).isSuccessful()
    }

    suspend fun setBrightness(brightness: Int): Boolean  {
        val device = device ?: return false

        val json = JSONObject()
        json.put("BRIGHT", brightness)

        cidRepo.cid++
        json.put("CID", cidRepo.cid.toString())

        val desired = buildStateJson(json)

        return api.sendCommand(device.name, mapOf("Command" to desired.toString())).isSuccessful()
    }

    suspend fun setColor(colorString: String): Boolean {
        val device = device ?: return false

        val json = JSONObject()
        cidRepo.cid++
        json.put("CID", cidRepo.cid.toString())

        json.put("RGB", colorString)
        json.put("LBS_THEME", 0)
        json.put("CW", 1)

        val desired = buildStateJson(json)

        return api.sendCommand(device.name, mapOf("Command" to desired.toString())).isSuccessful()
    }

    suspend fun setCustomMood(colorlist: List<String>, timer: Int): Boolean {
        val device = device ?: return false
        // Keys are numbered from 1: ["255,0,0","0,0,255"] gives RGB1 and RGB2, and NUM_RGB below
        // is 2. An empty list sends no RGB keys and NUM_RGB 0.
        val map =
            colorlist.foldIndexed(mapOf<String, String>()) { index, acc, colorString ->
                acc + mapOf(Pair("RGB${index + 1}", colorString))
            }

        val json = JSONObject(map)
        json.put("CW", 0)
        json.put("LBS_THEME", 7)
        json.put("TIMER_RGB", timer)

        cidRepo.cid++
        json.put("CID", cidRepo.cid.toString())
        json.put("NUM_RGB", colorlist.size)

        val desired = buildStateJson(json)

        return api.sendCommand(device.name, mapOf("Command" to desired.toString())).isSuccessful()
    }

    suspend fun setGlowDelay(delay: Int): Boolean {
        val device = device ?: return false

        val json = JSONObject().apply {
            put("LBS_MODE", 3)
            put("GLOW_D", delay)
        }

        cidRepo.cid++
        json.put("CID", cidRepo.cid.toString())

        val desired = buildStateJson(json)

        return api.sendCommand(device.name, mapOf("Command" to desired.toString())).isSuccessful()
    }

    suspend fun setMood(mood: Int): Boolean {
        val device = device ?: return false

        val json = JSONObject().apply {
            put("LBS_THEME", mood)
        }

        cidRepo.cid++
        json.put("CID", cidRepo.cid.toString())

        val desired = buildStateJson(json)

        return api.sendCommand(device.name, mapOf("Command" to desired.toString())).isSuccessful()
    }

    suspend fun setMusicGenre(delay: Int): Boolean {
        val device = device ?: return false
        val json = JSONObject().apply {
            put("LBS_THEME", 10)
            put("BLINK_D", delay)
        }
        cidRepo.cid++
        json.put("CID", cidRepo.cid.toString())

        val desired = buildStateJson(json)

        return api.sendCommand(device.name, mapOf("Command" to desired.toString())).isSuccessful()
    }

    suspend fun setOff(): Boolean {
        val device = device ?: return false


        val json = JSONObject().apply {
            put("RGB", "000,000,000")
            put("LBS_MODE", 1)
            put("LBS_THEME", 0)
            put("CW", 1)
        }

        cidRepo.cid++
        json.put("CID", cidRepo.cid.toString())

        val desired = buildStateJson(json)

        return api.sendCommand(device.name, mapOf("Command" to desired.toString())).isSuccessful()
    }

    suspend fun setSchedule(
        year: Int,
        month: Int,
        day: Int,
        dayOfWeek: Int,
        hour: Int,
        minute: Int,
        second: Int,
        localTime: Long,
        timeZone: Int,
        mode: Int,
        isRepeat: Boolean,
        color: String
    ): Boolean {

        val device = device ?: return false

        val cmdSch = JSONObject().apply {
            // Sends a two-digit year: 2024 becomes 24.
            put("Yr", year % 100)
            // The caller's month is treated as zero-based, so 0 is sent as 1.
            put("Mn", month + 1)
            put("Day", day)
            put("SchDay", dayOfWeek)
            put("Hr", hour)
            put("Min", minute)
            put("Sec", second)
            put("SchRepeat", if (isRepeat) 1 else 0)
            // Modes 0 and 1 map to SchMode 0 and any other value maps to 1, while SchCommand below
            // still reflects the raw mode.
            put("SchMode", if (mode == 0 || mode == 1) 0 else 1)

        }
        val json = JSONObject().apply {
            put("SetTime", 1)
            put("CMD_SCH", cmdSch)
            put("RGB", color)
            put("GMT", localTime)
            // Offset by 3: mode 2 is sent as 5.
            put("SchCommand", mode + 3)
            put("TZ", timeZone)
        }
        cidRepo.cid++
        json.put("CID", cidRepo.cid.toString())

        val desired = buildStateJson(json)

        return api.sendCommand(device.name, mapOf("Command" to desired.toString())).isSuccessful()
    }


    suspend fun setSolidMode(): Boolean {
        val device = device ?: return false
        val json = JSONObject().put("LBS_MODE", 1)

        cidRepo.cid++
        json.put("CID", cidRepo.cid.toString())


        val desired = buildStateJson(json)

        return api.sendCommand(device.name, mapOf("Command" to desired.toString())).isSuccessful()
    }

    suspend fun setSportsTeam(game: SportLeague, team: String): Pair<Boolean, String?> {
        val device = device ?: return Pair(false, null)

        // SportLeague values other than MLB and NFL give null here and return (false, null)
        // without any request.
        val response = when (game) {
            SportLeague.MLB -> sportsAPI.setMlbSportTeam(device.name, team)
            SportLeague.NFL -> sportsAPI.setNflSportTeam(device.name, team)
            else -> null
        } ?: return Pair(false, null)

        // The message comes from the body on success and from the error body on failure. Either
        // one must be JSON with a "msg" key, or JSONObject throws.
        val string = if (response.isSuccessful) response.body()?.string() else response.errorBody()?.string()
        val message = JSONObject(string).getString("msg")

        return Pair(response.isSuccessful, message)
    }

    suspend fun setTimer(color: String,
                         currentTime:Long,
                         startTime:Long,
                         timeZoneOffset:Int,
                         setOrCancel:Boolean): Boolean
    {
        val device = device ?: return false

        val json = JSONObject().apply {

            // START_TIME and MAN_OFF are nested in their own object. MAN_OFF is 1 when setOrCancel
            // is true, else 0.
            put("CMD_TIMER", JSONObject().put("START_TIME", startTime).put("MAN_OFF", if(setOrCancel)1 else 0))
            // Incremented inside apply, so the id is taken while the object is being filled. As in
            // the other commands, it is advanced even if the send below fails.
            cidRepo.cid++
            put("CID", cidRepo.cid.toString())
            put("GMT", currentTime)
            put("TZ", timeZoneOffset)
            put("RGB",color)
            put("SetTime", 1)
            put("TimerCommand", 1)
        }



        val desired = buildStateJson(json)


        return api.sendCommand(device.name, mapOf("Command" to desired.toString())).isSuccessful()
    }

    suspend fun unSetSportTeam(game: SportLeague): Boolean {
        val device = device ?: return false

        // Returns only the HTTP success flag, and any other league returns false without a
        // request.
        return when (game) {
            SportLeague.MLB -> sportsAPI.unsetMlbSportTeam(device.name).isSuccessful()
            SportLeague.NFL -> sportsAPI.unsetNflSportTeam(device.name).isSuccessful()
            else -> false
        }
    }
}
