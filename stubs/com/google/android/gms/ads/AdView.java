/* Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A real view, sized by its AdSize; loadAd fires loaded, impression and a paid event. */
public class AdView extends View {

    private String adUnitId = "";
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Unlike the SDK, which throws IllegalStateException when loadAd is called before the ad size
     * and ad unit id are set, this stub never checks the size and turns an empty id into a load
     * failure.
     */
    public void loadAd(AdRequest request) {
        StandIn.post(() -> {
            AdListener listener = adListener;
            if (listener == null) {
                return;
            }
            LoadAdError error = StandIn.loadError(adUnitId);
            if (error != null) {
                listener.onAdFailedToLoad(error);
                return;
            }
            listener.onAdLoaded();
            listener.onAdImpression();
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(StandIn.paidValue());
            }
        });
    }

    /**
     * Empty in this stub, unlike the SDK, where pause and resume stop and restart the ad view's
     * extra processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    /** A destroyed banner reports nothing more. */
    public void destroy() {
        adListener = null;
        onPaidEventListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }
}
