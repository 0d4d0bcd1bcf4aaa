// Stand-in for the Facebook audience network's NativeAd (the ad service is not rebuilt), with the
// SDK's member names: loadAd, destroy, getAdCoverImage, getAdTitle, getAdCallToAction. A load
// answers on the main thread: a placement id fills, an empty one fails with AdError.NO_FILL. The
// cover is a plain solid image.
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
    public void loadAd() {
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
    public void destroy() {
        destroyed = true;
    }

    /** The cover image, once loaded. */
    public Image getAdCoverImage() {
        return loaded ? new Image(600, 314) : null;
    }

    /** The title. */
    public String getAdTitle() {
        return loaded ? "Ad " + placementId : null;
    }

    /** The call to action. */
    public String getAdCallToAction() {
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

    /** An image of the ad, with its width and height. */
    public static class Image {
        private final int width;
        private final int height;

        public Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        Bitmap bitmap() {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF90CAF9);
            return bitmap;
        }
    }
}
