// Stand-in for the Kiip SDK's Kiip class: only the members this project calls; no network.
package me.kiip.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class Kiip {
	public interface Callback {
		void onFinished(Kiip kiip, Poptart poptart);
		void onFailed(Kiip kiip, Exception exception);
	}

	public interface OnContentListener {
		void onContent(Kiip kiip, String momentId, int quantity, String transactionId, String signature);
	}

	private static Kiip sInstance = null;

	private final boolean mKeysSet;
	OnContentListener mContentListener = null;

	private Kiip(String appKey, String appSecret) {
		mKeysSet = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
	}

	public static void init(Application application, String appKey, String appSecret) {
		sInstance = new Kiip(appKey, appSecret);
	}

	public static Kiip getInstance() {
		return sInstance;
	}

	/**
	 * Session calls do nothing and never call back here, whereas Kiip reports them through the
	 * callback.
	 */
	public void startSession(Callback callback) {
	}

	public void endSession(Callback callback) {
	}

	/** Answers with a Poptart to show, or with null when there is none (no app key or secret). */
	public void saveMoment(String momentId, Callback callback) {
		new Handler(Looper.getMainLooper()).post(() ->
				callback.onFinished(this, mKeysSet ? new Poptart(this, momentId) : null));
	}

	public void setOnContentListener(OnContentListener listener) {
		mContentListener = listener;
	}
}
