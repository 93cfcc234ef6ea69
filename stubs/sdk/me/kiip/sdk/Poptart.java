// Stand-in for the Kiip SDK's Poptart (a reward to show): only the members this project calls;
// shows nothing on screen.
package me.kiip.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class Poptart {
	private final Kiip mKiip;
	private final String mMomentId;
	private DialogInterface.OnShowListener mShowListener = null;
	private DialogInterface.OnDismissListener mDismissListener = null;

	Poptart(Kiip kiip, String momentId) {
		mKiip = kiip;
		mMomentId = momentId;
	}

	public void setOnShowListener(DialogInterface.OnShowListener listener) {
		mShowListener = listener;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mDismissListener = listener;
	}

	/** Reports shown, then the reward to the content listener, then dismissed. */
	public void show(Context context) {
		new Handler(Looper.getMainLooper()).post(() -> {
			// Listeners get a null dialog here, where an Android dialog passes itself.
			if (mShowListener != null) mShowListener.onShow(null);
			if (mKiip.mContentListener != null) mKiip.mContentListener.onContent(mKiip, mMomentId, 1, "0", "");
			if (mDismissListener != null) mDismissListener.onDismiss(null);
		});
	}
}
