/*
 * Serves banner and interstitial ads from the com.xi.ad and com.xi.crossreference libraries
 * through the AdAdapter framework. onCreate sets up the shared XimadCRBanner singleton with the
 * app short name, platform and screen size. Interstitial loading and showing then use that same
 * singleton through prepareCR and ShowCR. Each banner load builds a new AdLayout, sized by the
 * base class and with auto refresh off. Both paths turn library callbacks into the base class's
 * handle methods, and releaseAd detaches the listeners.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.xi.ad.AdLayout;
import com.xi.ad.IAdListener;
import com.xi.ad.utils.AdUtils;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.obj.Gender;
import com.xi.adhandler.util.XIDevice;
import com.xi.adhandler.util.XILog;
import com.xi.crossreference.AdInterstitialListener;
import com.xi.crossreference.XimadCRBanner;

/* Network Type: Banner, Interstitial
 */
public final class XimadAdapter extends AdAdapter
{
	public static final String SDK_CLASS_NAME = "com.xi.ad.AdLayout";
	public static final String SDK_NAME = "Ximad";
	private static final String TAG = "XimadAdapter";
	/**
	 * Banner view built by loadBannerAd; interstitials go through the XimadCRBanner singleton and
	 * use no field.
	 */
	private AdLayout mXimadAd = null;

	@Override
	public String getSdkVersion()
	{
		return AdUtils.getVersion();
	}

	@Override
	public int getSupportedNetworkTypes()
	{
		return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
	}

	public XimadAdapter(AdNetworkSettings networkSettings, Activity activity)
	{
		super(networkSettings, activity);
	}

	@Override
	public void onCreate(Activity activity, AdNetworkSettings networkSettings)
	{
		Point screenSize = XIDevice.getScreenSize(activity);
		int screenWidth = screenSize.x;
		int screenHeight = screenSize.y;

		// loadInterstitialAd and showInterstitialAd use this same singleton, so they depend on
		// this setup having run.
		XimadCRBanner.getInstance().initCR(activity, AdHandler.getAppShortName(), AdHandler.getPlatform(),
		                                   screenWidth, screenHeight);
		AdUtils.setLibVersion(AdHandler.getVersion());
	}

	@Override
	public boolean loadBannerAd(Activity activity)
	{
		try
		{
			final AdNetworkSettings networkSettings = getNetworkSettings();
			final int width = getBannerWidth();
			final int height = getBannerHeight();
			// The request values are fixed: user id "0", order 1, age 0, unknown gender and test
			// mode off. Only the size, text color, app name, platform and location come from the
			// handler or the settings.
			mXimadAd = new AdLayout(
					activity,
					AdHandler.getAppShortName(),
					AdHandler.getPlatform(),
					"0",                    // User id
					width, height,          // Ad width and height
					AdHandler.getTextColor(), // Ad text color
					1,                      // Order
					0,                      // Age
					Gender.UNKNOWN.getGenderString(), // Gender: unknown
					networkSettings.location, // Location fetching
					false);                 // Test mode on/off

			mXimadAd.setLayoutParams(getBannerLayoutParams());

			// Set AutoRefresh off.
			mXimadAd.setAutoRefresh(false);
		}
		catch (IllegalArgumentException e)
		{
			XILog.w(TAG, "Error", e);
			// A bad argument is reported as a load failure. The method still returns true because
			// the failure has already been signalled through handleAdLoadFailed.
			handleAdLoadFailed();
			return true;
		}

		// Attach an ad listener
		mXimadAd.setAdListener(new IAdListener()
		{
			@Override
			public void onAdFailedToLoad(AdLayout ad)
			{
				XILog.w(TAG, "onAdFailedToLoad");
				// The user agent and response URL are logged to help trace server failures.
				final String responseUrl = ad.getResponseUrl();
				XILog.d(TAG, "Network: XIMAD Server failure\n\n" +
				             "User Agent: " + ad.getUserAgent() + "\n\n" +
				             "Response URL: " + responseUrl + "\n\n");

				handleAdLoadFailed();
			}

			@Override
			public void onAdDidLoad(AdLayout ad)
			{
				XILog.d(TAG, "onAdDidLoad");
				XILog.d(TAG, "User Agent: " + ad.getUserAgent() + "\n\n" +
				             "Response URL: " + ad.getResponseUrl() + "\n\n" +
				             "XILog  XIMAD Server: " + ad.getXimadAd() + "\n\n");

				// Once an ad has loaded, the listener is detached. The view is then made visible
				// and tagged with getFakeNetwork() before it is passed on as the banner.
				ad.setAdListener(null);
				ad.setVisibility(View.VISIBLE);
				ad.setTag(ad.getFakeNetwork());

				handleAdLoaded(ad);
			}

			@Override
			public void onAdClosed()
			{
				XILog.d(TAG, "onAdClosed");
				handleAdClosed();
			}

			@Override
			public void onAdClicked()
			{
				// Ad was clicked (or tapped).
				XILog.d(TAG, "onAdClicked");
				handleAdClicked();
			}
		});

		// The listener is attached before loadAd so that the load result reaches it.
		mXimadAd.loadAd();

		return true;
	}

	@Override
	public boolean loadInterstitialAd(Activity activity)
	{
		// Each load passes a new listener to prepareCR. Here onAdDisplayed maps to handleAdShown,
		// which the banner path never calls.
		XimadCRBanner.getInstance().prepareCR(activity, new AdInterstitialListener()
		{
			@Override
			public void onAdDidLoad()
			{
				XILog.d(TAG, "onAdDidLoad");
				handleAdLoaded();
			}

			@Override
			public void onAdFailedToLoad()
			{
				XILog.w(TAG, "onAdFailedToLoad");
				handleAdLoadFailed();
			}

			@Override
			public void onAdClosed()
			{
				XILog.d(TAG, "onAdClosed");
				handleAdClosed();
			}

			@Override
			public void onAdClicked()
			{
				XILog.d(TAG, "onAdClicked");
				handleAdClicked();
			}

			@Override
			public void onAdDisplayed()
			{
				XILog.d(TAG, "onAdDisplayed");
				handleAdShown();
			}
		});

		return true;
	}

	@Override
	public boolean showInterstitialAd(Activity activity)
	{
		// Shows whatever prepareCR has readied on the shared singleton.
		XimadCRBanner.getInstance().ShowCR();

		return true;
	}

	@Override
	public void releaseAd()
	{
		// Cleared only for an interstitial adapter, so a banner release leaves the listener of a
		// prepared interstitial in place.
		if (getNetworkType() == AdAdapterWrapper.AD_NETWORK_INTER)
		{
			XimadCRBanner.getInstance().setListener(null);
		}

		// Detaches the banner listener and drops the view so that a released adapter gets no more
		// banner callbacks.
		if (mXimadAd != null)
		{
			mXimadAd.setAdListener(null);
			mXimadAd = null;
		}
	}

}
