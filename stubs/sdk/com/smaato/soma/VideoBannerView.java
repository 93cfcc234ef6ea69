// Stand-in for the Smaato SDK's VideoBannerView: a real view with only the members this project
// calls; no network. A successful request prepares the video, and start() plays it to the end.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VideoBannerView extends BaseView implements VideoInterface {
	private VideoListener mVideoListener = null;

	public VideoBannerView(Context context) {
		super(context);
	}

	public void setVideoListener(VideoListener listener) {
		mVideoListener = listener;
	}

	@Override
	public void asyncLoadNewBanner() {
		super.asyncLoadNewBanner();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (hasIds() && mVideoListener != null) mVideoListener.onVideoPrepared(this);
		});
	}

	@Override
	public void start() {
		// Nothing plays on screen, unlike the SDK; only the finish is reported, on the next
		// main-thread turn.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mVideoListener != null) mVideoListener.onVideoFinished(this);
		});
	}
}
