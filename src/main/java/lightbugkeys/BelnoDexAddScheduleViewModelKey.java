package lightbugkeys;

/**
 * The graph's key for BelnoDexAddScheduleViewModel: its fully qualified class name, the same string
 * under which HiltComponents maps the ViewModel's provider.
 */
public final class BelnoDexAddScheduleViewModelKey {
  private BelnoDexAddScheduleViewModelKey() {
  }

  public static String provide() {
    return "com.belrario.Device.belnodex.viewmodel.BelnoDexAddScheduleViewModel";
  }
}
