package mvvmkeys;

/**
 * The graph's key for NavMainViewModel: its fully qualified class name, the same string
 * under which HiltComponents maps the ViewModel's provider.
 */
public final class NavMainViewModelKey {
  private NavMainViewModelKey() {
  }

  public static String provide() {
    return "com.belrario.mvvm.viewmodel.NavMainViewModel";
  }
}
