/*
 * Builds command strings: a file request assembled by string concatenation, and a Wi-Fi
 * credentials command written into one JSONObject that each instance keeps and reuses.
 */
package command

import org.json.JSONException
import org.json.JSONObject

class BleCommandMaker {
    private val command = JSONObject()

    private val extras = JSONObject()
    private val tag = "BleCommandMaker"
    fun buildFileRequest(fileName: String, offset: Int): String {
        return " {\"id\":999,\"method\":\"FS.Get\",\"params\":{\"filename\":\"" + fileName + "\", \"offset\": 0, \"len\":" + offset + "}} "
    }

    fun buildWifiCommand(ssid: String, pass: String): String {
        try {
            // Replaces the id 1932 set in init; each call overwrites the same keys, so the output
            // reflects only the latest credentials.
            command.put("id", 1002)
            command.put("method", "SetWiFiCredentials")
            val params = JSONObject()
            params.put("ssid", ssid)
            params.put("password", pass)
            command.put("params", params)
        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }
        val commandToSend = command.toString()
        return commandToSend
    }

    init {
        command.put("id", 1932)


    }

    companion object {
    }
}
