package mvvmkeys;

/**
 * The graph's key for GenericWiFiSetupViewModel: its fully qualified class name, the same string
 * under which HiltComponents maps the ViewModel's provider.
 */
public final class GenericWiFiSetupViewModelKey {
  private GenericWiFiSetupViewModelKey() {
  }

  public static String provide() {
    return "com.belrario.mvvm.viewmodel.GenericWiFiSetupViewModel";
  }
}
