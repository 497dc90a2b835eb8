/*
 * Contract for a type that receives the running t2FiApplication instance so it can inject into it.
 */
package com.belrario;

public interface AppInitializer {
    void injectApplication(t2FiApplication myApp);
}
