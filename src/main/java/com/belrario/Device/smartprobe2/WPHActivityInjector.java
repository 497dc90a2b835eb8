package com.belrario.Device.smartprobe2;

/**
 * Injects a WPHActivity; obtained from the generated component of HiltWPHActivity.
 */
public interface WPHActivityInjector {
    /**
     * Called once per activity instance, from HiltWPHActivity.injectOnce.
     */
    void inject(WPHActivity activity);
}
