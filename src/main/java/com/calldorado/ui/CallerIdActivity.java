package com.calldorado.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import app.calls.CalldoradoApplication;

import com.calldorado.android.ad.AdView;

/**
 * The caller id screen after a call: the header and, unless the user is premium, the banner of the
 * zone given in the "zone" extra.
 */
public class CallerIdActivity extends Activity {

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(new HeaderView(this, null, false));
        String zone = extras.getString("zone");
        if (zone != null && !CalldoradoApplication.getInstance(this).getConfig().isPremium()) {
            adView = new AdView(this, zone, false, extras.getBoolean("isIncoming"), extras.getBoolean("isBusiness"), false, false);
            root.addView(adView);
        }
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
