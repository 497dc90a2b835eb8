package smartrfcloud

import cloud.CloudApi
import org.json.JSONObject

/**
 * The Smart RF remote's commands over the cloud: each goes to the hub's shadow through the device
 * API as {"state": {"desired": {"CID", "RF_ADDR", "RF_CMD"[, "RF_VAL", "RF_MAX"]}}}, and the hub
 * sends it on to the remote at address. Each returns whether the cloud took the command.
 */
class SmartRFCloudRepository(private val api: CloudApi) {

    suspend fun sendClose(hub: String, address: String, cid: Int): Boolean =
        send(hub, address, "CLOSE", cid)

    suspend fun sendStop(hub: String, address: String, cid: Int): Boolean =
        send(hub, address, "STOP", cid)

    suspend fun sendOpen(hub: String, address: String, cid: Int): Boolean =
        send(hub, address, "OPEN", cid)

    suspend fun sendLight(hub: String, address: String, cid: Int): Boolean =
        send(hub, address, "LIGHT", cid)

    /** Opens for value seconds of the maximum seconds that a full opening takes. */
    suspend fun sendPartialOpen(hub: String, address: String, value: Int, maximum: Int, cid: Int): Boolean =
        send(hub, address, "PARTIAL_OPEN", cid) { put("RF_VAL", value).put("RF_MAX", maximum) }

    private suspend fun send(
        hub: String,
        address: String,
        command: String,
        cid: Int,
        extra: JSONObject.() -> Unit = {}
    ): Boolean {
        val desired = JSONObject()
            .put("CID", cid.toString())
            .put("RF_ADDR", address)
            .put("RF_CMD", command)
            .apply(extra)
        val state = JSONObject().put("state", JSONObject().put("desired", desired))
        return api.sendCommand(hub, mapOf("Command" to state.toString())).isSuccessful
    }
}
