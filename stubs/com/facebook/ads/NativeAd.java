// Stand-in for the Facebook audience network's NativeAd (the ad service is not rebuilt), under the
// short member names the adapters call: b() loads, c() destroys, e() is the cover image, f() the
// title, g() the call to action. A load answers on the main thread: a placement id fills, an empty
// one fails with AdError.NO_FILL. The cover is a plain solid image.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void b() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                } else {
                    loaded = true;
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    /** Destroys the ad. */
    public void c() {
        destroyed = true;
    }

    /** The cover image, once loaded. */
    public Image e() {
        return loaded ? new Image(600, 314) : null;
    }

    /** The title. */
    public String f() {
        return loaded ? "Ad " + placementId : null;
    }

    /** The call to action. */
    public String g() {
        return loaded ? "Install" : null;
    }

    /** A tap on the view counts as a click on the ad. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image != null) {
            view.setImageBitmap(image.bitmap());
        }
    }

    /** An image of the ad: b() is its width, c() its height. */
    public static class Image {
        private final int width;
        private final int height;

        public Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int b() {
            return width;
        }

        public int c() {
            return height;
        }

        Bitmap bitmap() {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF90CAF9);
            return bitmap;
        }
    }
}
