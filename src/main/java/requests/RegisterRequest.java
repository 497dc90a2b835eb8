package requests;

import messages.RequestItem;

import java.util.HashMap;
import java.util.Map;

/**
 * One register read or write posted to the thermostat's register service: the service's URL and
 * the form fields (cmd, addr, val) sent with it. The device answers {"status": .., "val": ..}.
 */
public class RegisterRequest extends RequestItem {

    private final String url;
    private final HashMap<String, String> params = new HashMap<>();

    public RegisterRequest(String url) {
        this.url = url;
    }

    /** Adds a form field; the value is sent, and read back, as its decimal text. */
    public RegisterRequest addParam(String name, int value) {
        params.put(name, String.valueOf(value));
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
