package contextmodule;

import android.content.Context;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

/**
 * The context binding of the hand-wired graph: every context-taking binding in HiltComponents
 * receives the application context of its ApplicationContextModule, through Hilt's own factory.
 */
public final class ContextProvider {
  private ContextProvider() {
  }

  public static Context provideContext(ApplicationContextModule applicationContextModule) {
    return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
  }
}
