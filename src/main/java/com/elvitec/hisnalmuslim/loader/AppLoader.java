/*
 * Loads the current app record on a background thread as soon as the object is built, then hands
 * the result to the callback on the main thread.
 */
package com.elvitec.hisnalmuslim.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.elvitec.hisnalmuslim.struct.str_app;
import com.elvitec.hisnalmuslim.util.AppVersionUtil;

public class AppLoader {

    private Context context;
    private AppCallback callback;

    public AppLoader(Context context, AppCallback callback) {
        this.context = context;
        this.callback = callback;

        loadApp();
    }

    private void loadApp() {

        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting behind them on the serial executor.
        new AsyncTask<Void, Void, str_app>() {

            @Override
            protected str_app doInBackground(Void... params) {

                return queryApp(params);
            }

            @Override
            protected void onPostExecute(str_app data){

                deliverApp(data);
            }

            protected str_app queryApp(Void... params) {

                return AppVersionUtil.findCurrentApp(context);
            }

            protected void deliverApp(str_app data) {
                super.onPostExecute(data);

                // The result from findCurrentApp is passed on unchecked, and the callback runs
                // even if the caller has gone away since the object was built.
                callback.onAppLoaded(data);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface AppCallback {
        void onAppLoaded(str_app data);
    }
}
