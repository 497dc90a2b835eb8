package com.belrario.mvvm.ui;

/**
 * The generated activity component implements this, and BaseActivity.injectOnce casts to it.
 */
public interface UiStateCallbacks {
  void injectNavMainActivity(NavMainActivity activity);
}
