package lightbugkeys;

/**
 * The graph's key for BelnoDexCustomMoodViewModel: its fully qualified class name, the same string
 * under which HiltComponents maps the ViewModel's provider.
 */
public final class BelnoDexCustomMoodViewModelKey {
  private BelnoDexCustomMoodViewModelKey() {
  }

  public static String provide() {
    return "com.belrario.Device.belnodex.viewmodel.BelnoDexCustomMoodViewModel";
  }
}
