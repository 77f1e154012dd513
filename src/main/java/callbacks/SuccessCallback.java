package callbacks;

/**
 * Receives the body of a server reply (network.ApiClient), on the main thread.
 */
public interface SuccessCallback {
    void onSuccess(String response);
}
