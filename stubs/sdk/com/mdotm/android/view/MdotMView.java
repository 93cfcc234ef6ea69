// Stand-in for the MdotM SDK's MdotMView banner: only the members this project calls; no network.
package com.mdotm.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.mdotm.android.listener.MdotMAdEventListener;
import com.mdotm.android.model.MdotMAdRequest;

/**
 * Loading succeeds only for a non-empty app key, answered on the main thread.
 */
public class MdotMView extends FrameLayout {

    public MdotMView(Context context, MdotMAdEventListener listener) {
        super(context);
    }

    public void loadBannerAd(final MdotMAdEventListener listener, MdotMAdRequest request) {
        final boolean hasKey = !TextUtils.isEmpty(request.getAppKey());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (hasKey) listener.onReceiveBannerAd();
                else listener.onFailedToReceiveBannerAd();
            }
        });
    }
}
