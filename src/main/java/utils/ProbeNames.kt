package utils

/**
 * The name a probe is shown under: a probe advertising as "BBQ ProbeE 3" is shown as "MPS-003";
 * other names stay as they are. The prefix is matched without regard to case.
 */
fun probeDisplayName(name: String): String =
    if (name.startsWith(PROBE_ADVERTISED_PREFIX, ignoreCase = true))
        PROBE_DISPLAY_PREFIX + name.substring(PROBE_ADVERTISED_PREFIX.length)
    else
        name

private const val PROBE_ADVERTISED_PREFIX = "BBQ ProbeE "
private const val PROBE_DISPLAY_PREFIX = "MPS-00"
