/*
 * Sends settings to a BLE device by writing strings or bytes to GATT characteristics that
 * BleClient looks up by UUID. The device address comes from a Device stored under "Device" in the
 * SavedStateHandle. With an address, observeConnection connects using every UUID in allUuids;
 * without one, it emits only false. Most setters go through the private write helpers, which fetch
 * a characteristic, set its value and write it.
 */
package device.ble

import androidx.lifecycle.SavedStateHandle
import app.devices.Device
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import java.util.UUID

class BelnoDexBleRepository(
    private val bleClient: BleClient,
    savedStateHandle: SavedStateHandle
) {

    private val deviceAddress: String? = savedStateHandle.get<Device>("Device")?.address

    private companion object {
        private val primaryUuid = UUID.fromString("0000aa01-0000-1000-8000-00805f9b34fb")
        private val controlUuid = UUID.fromString("0000bb01-0000-1000-8000-00805f9b34fb")
        private val moodUuid = UUID.fromString("0000cc01-0000-1000-8000-00805f9b34fb")
        private val delayUuid = UUID.fromString("0000dd01-0000-1000-8000-00805f9b34fb")
        private val brightnessUuid = UUID.fromString("0000ee01-0000-1000-8000-00805f9b34fb")
        private val allUuids = listOf(primaryUuid, controlUuid, moodUuid, delayUuid, brightnessUuid)
    }

    fun observeConnection(scope: CoroutineScope): Flow<Boolean> {
        val address = deviceAddress
        return if (address != null) {
            bleClient.connect(address, allUuids, scope)
        } else {
            flowOf(false)
        }
    }

    fun disconnect() {
        bleClient.disconnect()
    }

    suspend fun setDelay(delay: Int) {
        // Pads to at least four characters, so 25 becomes "0025"; longer values are left unpadded,
        // and -5 becomes "00-5".
        val formattedDelay = delay.toString().padStart(4, '0')
        write(bleClient, delayUuid, formattedDelay)
    }

    suspend fun setModeTwo() {
        write(bleClient, controlUuid, byteArrayOf(2))
    }

    suspend fun setBrightness(brightness: Int) {
        // toByte keeps only the low eight bits, so 300 is sent as 44.
        write(bleClient, brightnessUuid, ByteArray(1) { brightness.toByte() })
    }

    suspend fun setColor(colorString: String) {
        write(bleClient, controlUuid, colorString)
    }

    suspend fun setSpeed(delay: Int) {
        // Pads to three characters here, so 7 becomes "007".
        val formattedDelay = delay.toString().padStart(3, '0')
        write(bleClient, brightnessUuid, formattedDelay)
    }

    suspend fun setModeThree() {
        write(bleClient, controlUuid, byteArrayOf(3))
    }

    suspend fun setMood(mood: Int) {
        write(bleClient, moodUuid, ByteArray(1) { mood.toByte() })
    }

    suspend fun setMusicGenre(delay: Int) {
        // Both writes run in order: first the mood byte, then the delay as unpadded text.
        write(bleClient, moodUuid, byteArrayOf(10))
        write(bleClient, delayUuid, delay.toString())
    }


    suspend fun setOff() {
        val colorChar = bleClient.getGATTCharacteristic(controlUuid)
        colorChar?.setValue("000,000,000")
        colorChar?.setValue(1, 0x11, 0)

        val brightnessChar = bleClient.getGATTCharacteristic(controlUuid)
        brightnessChar?.setValue(0x0, 0x11, 0)

        // Nothing is written unless both lookups return a characteristic.
        if (colorChar != null && brightnessChar != null) {
            bleClient.writeCharacteristic(colorChar)
            bleClient.writeCharacteristic(brightnessChar)
        }
    }

    suspend fun setModeOne() {
        write(bleClient, controlUuid, byteArrayOf(1))
    }

}

/**
 * Sends text; when the lookup returns null, nothing is set or written and no error is raised.
 */
private suspend fun write(bleClient: BleClient, uuid: UUID, text: String) {
    val characteristic = bleClient.getGATTCharacteristic(uuid)
    characteristic?.setValue(text)
    if (characteristic != null) {
        bleClient.writeCharacteristic(characteristic)
    }
}

/**
 * Byte-array counterpart of the text helper, with the same null handling.
 */
private suspend fun write(bleClient: BleClient, uuid: UUID, bytes: ByteArray) {
    val characteristic = bleClient.getGATTCharacteristic(uuid)
    characteristic?.setValue(bytes)
    if (characteristic != null) {
        bleClient.writeCharacteristic(characteristic)
    }
}
