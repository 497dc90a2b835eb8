/*
 * A connection outcome: idle, failed, or succeeded with the device's name and address.
 */
package device.model

sealed class ConnectResult {
    data class Success(
        val deviceName: String,
        val deviceAddress: String,
    ) : ConnectResult()

    object Idle : ConnectResult()
    object Failure : ConnectResult()
}
