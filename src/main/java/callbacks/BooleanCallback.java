package callbacks;

/**
 * Receives a yes/no result, e.g. whether the device is connected once a screen is ready.
 */
public interface BooleanCallback {
    void onResult(Boolean result);
}
