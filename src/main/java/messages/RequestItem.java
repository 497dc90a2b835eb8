package messages;

/**
 * One request of a message and what came back for it: the reply text once it has arrived, or
 * the mark that it failed.
 */
public class RequestItem {

    private String response;
    private boolean failed;

    public void setResponse(String response) {
        this.response = response;
        this.failed = false;
    }

    public boolean hasResponse() {
        return response != null;
    }

    public String getResponse() {
        return response;
    }

    /** No reply will come: the request could not be sent or was refused. */
    public void markFailed() {
        this.response = null;
        this.failed = true;
    }

    public boolean isFailed() {
        return failed;
    }
}
