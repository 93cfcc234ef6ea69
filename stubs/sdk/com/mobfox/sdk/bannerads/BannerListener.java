// Stand-in for the MobFox SDK's BannerListener: only the callbacks this project implements.
package com.mobfox.sdk.bannerads;

import android.view.View;

public interface BannerListener {
    void onBannerLoaded(View banner);

    void onBannerError(View banner, Exception e);

    void onNoFill(View banner);

    void onBannerClicked(View banner);

    void onBannerClosed(View banner);

    void onBannerFinished();
}
