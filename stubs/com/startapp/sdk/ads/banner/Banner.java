// Stand-in for StartApp SDK 4.x's Banner (StartApp is not served here): a banner view that stays empty;
// showBanner/hideBanner only show or hide the view.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class Banner extends RelativeLayout {

    /** The layouts' constructor. */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }
}
