package callbacks;

/**
 * Receives the error message of a failed server request (network.ApiClient), on the main thread.
 */
public interface ErrorCallback {
    void onError(String error);
}
