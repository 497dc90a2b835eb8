package registers;

/**
 * The register map of a thermostat model. The TST map is the only one known, so every model
 * gets it.
 */
public final class RegisterMapFactory {

    private RegisterMapFactory() {
    }

    public static RegisterMap forModel(String model) {
        return new TstRegisterMap();
    }
}
