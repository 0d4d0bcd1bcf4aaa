package app.calls;

/**
 * Told by a WaitTask whether the network came within its wait.
 */
public interface WaitCallback {
    void onResult(boolean connected);
}
