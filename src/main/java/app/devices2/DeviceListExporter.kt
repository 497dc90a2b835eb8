/*
 * Builds a JSON description of this phone and of the Alexa-enabled devices in each zone that has a
 * hub, reading from the local zone and device databases. exportDevices writes that JSON to a temp
 * file and hands the file to uploadToS3. uploadToS3 starts a background S3 transfer to a key built
 * from the signed-in user's sub and reports the outcome to the activity through a listener. Any
 * exception thrown before the upload starts is caught and only logged.
 */
package app.devices2

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import app.blind.DeviceDialogs
import auth.UserSession
import cloud.CloudHost
import com.amazonaws.auth.AnonymousAWSCredentials
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.smartshade_pro.R
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient
import com.amazonaws.services.s3.AmazonS3Client
import database.DeviceDatabase
import database.ZoneDatabase
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

fun exportDevices(activity: Activity) {
    try {
        val obj = buildDeviceJson(activity.applicationContext)

        // The sub is used as the temp-file prefix, and File.createTempFile needs a prefix of at
        // least three characters. A shorter sub throws IllegalArgumentException, which ends the
        // export in the catch below.
        val f = File.createTempFile(UserSession.sub, ".json") // creates local temp file

        Log.e("SSS Alexa", "Alexa JSON = $obj")

        val writer = BufferedWriter(
                OutputStreamWriter(FileOutputStream(f), StandardCharsets.UTF_8))

        writer.write(obj.toString()) // writes json to file
        // Closing flushes the buffered writer; without it the file could still be empty when it is
        // read back and uploaded.
        writer.close()

        // The file is read back only so its contents can be printed.
        val txt = "SSS Alexa Creating file Done. File = " + f.bufferedReader().use { it.readText() }
        println(txt)

        uploadToS3(activity, f)
    } catch (e: Exception) {
        // An exception whose message is null is swallowed without any log line.
        e.message?.let { Log.e("SSS Alexa", it) }
    }

}

@Throws(JSONException::class)
fun buildDeviceJson(context: Context): JSONObject {
    val ss = context.resources.getString(R.string.app_name)
    val obj = JSONObject()
    // The device database is opened and closed around each query in the loop, while zones are read
    // once up front.
    val deviceDb = DeviceDatabase(context)
    val zoneDB = ZoneDatabase(context)
    zoneDB.open()
    val zones = zoneDB.zones
    zoneDB.close()
    val name = Build.MODEL
    // name and model both hold Build.MODEL, so "nam" and "mod" always match.
    val model = Build.MODEL
    val version = Build.VERSION.RELEASE
    val IDV = "3A4432F1-FF95-4A32-99F9-9DAF3737A70A";

    obj.put("dbV", "1.0")

    obj.put("nam", name)
    obj.put("mod", model)
    obj.put("ver", version)
    obj.put("ID", IDV)
    val zonesArray = JSONArray()

    // A zone with no hub is left out entirely. A zone that has a hub but no Alexa-enabled devices
    // still appears, with an empty "devices" array.
    for (z in zones) {
        deviceDb.open()
        val hub = deviceDb.getHubForZone(z.zoneId)
        deviceDb.close()
        if (hub == null) {
            Log.e("SSS Alexa", "No hub in this zone with id " + z.zoneId + " and name =" + z.name)
            continue
        }
        val zJson = JSONObject()
        zJson.put("apNm", ss)
        zJson.put("zNm", z.name)
        zJson.put("zLoc", z.location)
        zJson.put("zLat", z.latitude.toString())
        zJson.put("zLon", z.longitude.toString())
        deviceDb.open()
        val zoneDevices = deviceDb.getDevicesByZone(z.zoneId)
        deviceDb.close()

        val zDeviceArray = JSONArray()
        for (device in zoneDevices) {
            Log.d("SSS Alexa", device.toString())
            if (device.isAlexaEnabled()) {
                val zoneDeviceItems = JSONObject()
                zoneDeviceItems.put("nam", device.typeLabel)
                // "dsc", "chn" and the four zero flags below are the same constants for every
                // device.
                zoneDeviceItems.put("dsc", "Fireplace")
                zoneDeviceItems.put("chn", 0)
                val tmpStr = device.address
                // Strips colons from the address, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
                val tmp2Str = tmpStr.replace(":", "")
                zoneDeviceItems.put("bMAC", tmp2Str)
                // hub id: hub name with "_" inserted after the fifth character, without the first four characters
                var tmpHubId = hub.name
                // The hub name needs at least five characters, or substring throws and the whole
                // export stops. For example, "ABCDEFGH" becomes "ABCDE_FGH" here, then "E_FGH" on
                // the next line.
                tmpHubId = tmpHubId.substring(0, 5) + "_" + tmpHubId.substring(5)
                tmpHubId = tmpHubId.substring(4)
                zoneDeviceItems.put("hbID", tmpHubId)
                zoneDeviceItems.put("man", ss)
                zoneDeviceItems.put("btN", device.name)
                zoneDeviceItems.put("sDy", 0)
                zoneDeviceItems.put("swM", 0)
                zoneDeviceItems.put("AAC", 0)
                zoneDeviceItems.put("Swp", 0)

                zDeviceArray.put(zoneDeviceItems)
            }
        }
        zJson.put("devices", zDeviceArray)
        zonesArray.put(zJson)

    }

    obj.put("zones", zonesArray)
    return obj
}

fun uploadToS3(activity: Activity, file: File?) {
    // A null file does nothing.
    if (file != null) {
        // The identity pool's client and the S3 client go to the cloud setting's server when it
        // is set, else to the region's own hosts.
        val identityClient = AmazonCognitoIdentityClient(AnonymousAWSCredentials())
        identityClient.setRegion(Region.getRegion(Regions.US_EAST_1))
        // Credentials come from the identity pool through an identity client that signs with
        // anonymous credentials.
        val credentialsProvider = CognitoCachingCredentialsProvider(
                activity.applicationContext, null,
                "us-east-1:YOUR_IDENTITY_POOL_ID", null, null,
                CloudHost.endpoint(identityClient), null)

        val s3ClientObj = CloudHost.endpoint(AmazonS3Client(credentialsProvider))
        val transferUtility = TransferUtility(s3ClientObj,
                activity.applicationContext)
        // Each user always writes to the same key, e.g. sub "abc" gives
        // "device_lists/devices_abc.json", so a new export replaces the previous one.
        val observer = transferUtility.upload(
                "YOUR_S3_BUCKET" /* The bucket to upload to */,
                "device_lists/devices_" + UserSession.sub + ".json" /* The key for the uploaded object */,
                file /* The file where the data to upload exists */)

        Log.d("SSS Alexa", "uploadtos3: sub = " + UserSession.sub)

        // The listener is attached after the upload has been started.
        observer.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                // COMPLETED shows an alert and FAILED shows a toast; every other state is only
                // logged.
                if (state == TransferState.COMPLETED) {
                    println("SSS Alexa Upload succeed.")
                    DeviceDialogs.showActivityAlert(activity, "Complete", "Device profile updated.")
                } else if (state == TransferState.FAILED) {
                    android.widget.Toast.makeText(activity.applicationContext, "Failed to upload", android.widget.Toast.LENGTH_LONG).show()

                    Log.d("SSS Alexa", "onStateChanged: failed to upload")
                } else {
                    Log.d("SSS Alexa", "onStateChanged: $state")
                }

            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                Log.d("SSS Alexa", "onProgressChanged: ")
            }

            // Errors are logged only; the user sees nothing unless the state also becomes FAILED.
            override fun onError(id: Int, ex: Exception) {
                Log.e("SSS Alexa", "onError: $ex")
            }
        })
    }
}
