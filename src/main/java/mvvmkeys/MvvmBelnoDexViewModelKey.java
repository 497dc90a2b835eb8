package mvvmkeys;

/**
 * The graph's key for BelnoDexViewModel: its fully qualified class name, the same string
 * under which HiltComponents maps the ViewModel's provider.
 */
public final class MvvmBelnoDexViewModelKey {
  private MvvmBelnoDexViewModelKey() {
  }

  public static String provide() {
    return "com.belrario.mvvm.viewmodel.BelnoDexViewModel";
  }
}
