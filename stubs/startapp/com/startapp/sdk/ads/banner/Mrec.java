// Stand-in for StartApp's Mrec banner (no ads here): an empty view that never fills.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Mrec extends FrameLayout {

    /**
     * StartApp's Mrec loads a medium-rectangle ad; this one stays empty.
     */
    public Mrec(Context context) {
        super(context);
    }
}
