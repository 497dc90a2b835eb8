package mvvmkeys;

/**
 * The graph's key for WPHViewModel: its fully qualified class name, the same string
 * under which HiltComponents maps the ViewModel's provider.
 */
public final class MvvmWPHViewModelKey {
  private MvvmWPHViewModelKey() {
  }

  public static String provide() {
    return "com.belrario.mvvm.viewmodel.WPHViewModel";
  }
}
