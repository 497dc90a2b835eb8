package smartrfkeys;

/**
 * The graph's key for SmartRFRemoteViewModel: its fully qualified class name, the same string
 * under which HiltComponents maps the ViewModel's provider.
 */
public final class SmartRFRemoteViewModelKey {
  private SmartRFRemoteViewModelKey() {
  }

  public static String provide() {
    return "com.belrario.Device.smartrf.viewmodel.SmartRFRemoteViewModel";
  }
}
