/*
 * Stand-in for the ad SDK's banner view, which no registry serves and which is not rebuilt.
 * A plain View that the layout inflates; it fetches and shows no ad, and only logs a request.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd");
    }

    public void destroy() {
    }
}
