/*
 * Declares the member-injection call that BelnoDexBaseActivity makes on BelnoDexActivity.
 */
package com.belrario.Device.belnodex;

public interface BelnoDexInjector {
  void injectBelnoDexActivity(BelnoDexActivity activity);
}
