/*
 * Fetches the promoted-apps list on a background thread as soon as the object is built and
 * delivers it to the callback on the main thread. Nothing can be cancelled or retried; a new
 * instance is needed for each load.
 */
package com.elvitec.hisnalmuslim.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.elvitec.hisnalmuslim.struct.str_app_promo;
import com.elvitec.hisnalmuslim.util.AppVersionUtil;

import java.util.List;

public class PromoLoader {

    private Context context;
    private PromoCallback callback;

    public PromoLoader(Context context, PromoCallback callback) {
        this.context = context;
        this.callback = callback;

        loadPromos();
    }

    private void loadPromos() {
        // The thread-pool executor runs this task in parallel with other AsyncTasks instead of
        // queuing it behind them.
        new AsyncTask<Void, Void, List<str_app_promo>>() {

            @Override
            protected List<str_app_promo> doInBackground(Void... params) {

                return queryPromos(params);
            }

            @Override
            protected void onPostExecute(List<str_app_promo> data){

                deliverPromos(data);
            }

            protected List<str_app_promo> queryPromos(Void... params) {

                return AppVersionUtil.getPromoApps(context);
            }

            protected void deliverPromos(List<str_app_promo> data) {
                // AsyncTask's base onPostExecute does nothing, so this call has no effect on
                // delivery.
                super.onPostExecute(data);

                // The list from getPromoApps is passed on unchecked, and the context and callback
                // stay referenced until the task finishes.
                callback.onPromosLoaded(data);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface PromoCallback {
        void onPromosLoaded(List<str_app_promo> data);
    }
}
