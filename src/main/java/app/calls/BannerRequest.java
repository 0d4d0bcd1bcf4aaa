/*
 * Binds to BannerLoadingService on construction; on connection hands it an AdLoader for the
 * intent's zone, has it start the caller id activity with the same intent, then unbinds. The
 * static getters read the intent's extras, with defaults when absent.
 */
package app.calls;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.calldorado.android.ad.BannerLoadingService;

/**
 * Hands an AdLoader for the call's zone to the bound BannerLoadingService and has that service
 * open the caller id screen, whose AdView loads the zone's banner.
 */
public class BannerRequest {

    static final String DEFAULT_ZONE = "aftercall";

    public BannerRequest(final Context context, final Intent intent) {
        final AdLoader adLoader = new AdLoader(getZone(intent));
        context.bindService(new Intent(context, BannerLoadingService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Any other binder gets nothing from this request, yet the connection is still
                // released below.
                if (binder instanceof BannerLoadingService.LocalBinder) {
                    BannerLoadingService service = ((BannerLoadingService.LocalBinder) binder).getService();
                    service.setAdLoader(adLoader);
                    service.startCallerIdActivity(intent, BannerRequest.class.getSimpleName());
                }
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public static String getZone(Intent intent) {
        String zone = intent.getStringExtra("zone");
        // An intent without a "zone" extra, or with a null one, yields "aftercall".
        return zone != null ? zone : DEFAULT_ZONE;
    }

    public static int getScreenType(Intent intent) {
        return intent.getIntExtra("screen_type", 0);
    }
}
