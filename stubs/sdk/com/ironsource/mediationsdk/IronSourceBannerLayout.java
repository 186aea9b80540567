// Stand-in for the IronSource ad SDK (no registry serves it): the view a banner would be shown in.
// It stays empty, since the stand-in has no ads.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener mBannerListener;

    public IronSourceBannerLayout(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        mBannerListener = listener;
    }

    public BannerListener getBannerListener() {
        return mBannerListener;
    }
}
