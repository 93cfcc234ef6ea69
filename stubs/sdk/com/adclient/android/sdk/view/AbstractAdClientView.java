// Stand-in for the Epom ad client SDK's AbstractAdClientView class: only the members this project calls; no network.
// A load succeeds when the configuration holds a non-empty KEY.
package com.adclient.android.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.adclient.android.sdk.listeners.ClientAdListener;
import com.adclient.android.sdk.type.ParamsType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractAdClientView extends FrameLayout {
	final List<ClientAdListener> mListeners = new CopyOnWriteArrayList<ClientAdListener>();
	Map<ParamsType, Object> mConfiguration = null;

	AbstractAdClientView(Context context) {
		super(context);
	}

	public void setConfiguration(Map<ParamsType, Object> configuration) {
		mConfiguration = configuration;
	}

	public void addClientAdListener(ClientAdListener listener) {
		mListeners.add(listener);
	}

	public void removeClientAdListener(ClientAdListener listener) {
		mListeners.remove(listener);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}

	boolean hasKey() {
		Object key = mConfiguration != null ? mConfiguration.get(ParamsType.KEY) : null;
		return key != null && key.toString().length() > 0;
	}

	static void postMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
