package model

/**
 * What the probe hub's screens show, as read from the hub's cloud shadow.
 */
sealed class ProbeState {

    /**
     * Nothing read yet, or a read or a command is under way.
     */
    object Idle : ProbeState()

    /**
     * The hub's probes, in the hub's order.
     */
    data class Success(
        val deviceId: String,
        val probes: List<Probe>
    ) : ProbeState()

    data class Error(
        val message: String?
    ) : ProbeState()
}

/**
 * One probe of the hub. Temperatures are whole degrees Fahrenheit, as the hub reports them; 999
 * means the probe sends no reading.
 */
data class Probe(
    val name: String,
    val foodTemperature: Int,
    val ovenTemperature: Int,
    val targetTemperature: Int,
    val batteryLevel: Int
)
