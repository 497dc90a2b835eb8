package mqtt;

import messages.RequestItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A message for one device: the device name, the command it carries (for example "read all
 * register values") and its requests in the order they are sent. Once sent, each request holds
 * its reply.
 */
public class MqttMessageListener {

    private final String name;
    private final String command;
    private final List<RequestItem> requests;

    public MqttMessageListener(String name, String command, List<RequestItem> requests) {
        this.name = name;
        this.command = command;
        this.requests = requests;
    }

    public String getName() {
        return name;
    }

    public String getCommand() {
        return command;
    }

    public List<RequestItem> getRequests() {
        return requests;
    }

    /** The replies received so far, in request order; requests without a reply are left out. */
    public List<String> getValues() {
        ArrayList<String> values = new ArrayList<>();
        for (RequestItem request : requests) {
            if (request.hasResponse()) {
                values.add(request.getResponse());
            }
        }
        return values;
    }
}
