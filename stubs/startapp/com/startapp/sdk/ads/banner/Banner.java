// Stand-in for StartApp's Banner (no ads here): an empty view that never fills.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    /**
     * StartApp's Banner loads and shows an ad; this one stays empty.
     */
    public Banner(Context context) {
        super(context);
    }
}
