package wphkeys;

/**
 * The graph's key for WPHViewModel: its fully qualified class name, the same string
 * under which HiltComponents maps the ViewModel's provider.
 */
public final class WPHViewModelKey {
  private WPHViewModelKey() {
  }

  public static String provide() {
    return "com.belrario.Device.wph.viewmodel.WPHViewModel";
  }
}
