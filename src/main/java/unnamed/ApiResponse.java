package unnamed;

/**
 * Envelope of every backend reply, parsed by Gson. Code 200 means success; the payload is in body.
 */
public class ApiResponse<T> {

    private int code;
    private String message;
    private T body;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getBody() {
        return body;
    }
}
