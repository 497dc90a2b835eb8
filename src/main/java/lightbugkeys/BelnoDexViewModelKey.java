package lightbugkeys;

/**
 * The graph's key for BelnoDexViewModel: its fully qualified class name, the same string
 * under which HiltComponents maps the ViewModel's provider.
 */
public final class BelnoDexViewModelKey {
  private BelnoDexViewModelKey() {
  }

  public static String provide() {
    return "com.belrario.Device.belnodex.viewmodel.BelnoDexViewModel";
  }
}
