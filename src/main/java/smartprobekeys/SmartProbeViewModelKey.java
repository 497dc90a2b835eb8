package smartprobekeys;

/**
 * The graph's key for SmartProbeViewModel: its fully qualified class name, the same string
 * under which HiltComponents maps the ViewModel's provider.
 */
public final class SmartProbeViewModelKey {
  private SmartProbeViewModelKey() {
  }

  public static String provide() {
    return "com.belrario.Device.smartprobe.viewmodel.SmartProbeViewModel";
  }
}
