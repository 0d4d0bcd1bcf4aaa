package app.calls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Waits on the main thread, a bounded number of checks, for the network to come, then tells its
 * callback whether it came.
 */
public class WaitTask {

    static final int CHECKS = 10;
    static final long INTERVAL_MS = 500;

    private final Context context;
    private final WaitCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int checks = 0;

    public WaitTask(Context context, WaitCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void execute() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checks++;
                boolean connected = ViewUtils.isNetworkConnected(context);
                if (connected || checks >= CHECKS) {
                    callback.onResult(connected);
                } else {
                    handler.postDelayed(this, INTERVAL_MS);
                }
            }
        }, INTERVAL_MS);
    }
}
