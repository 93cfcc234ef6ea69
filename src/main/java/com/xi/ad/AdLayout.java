/*
 * Shows server-supplied HTML ads in a WebView and keeps fetching new ones. checkAndLoadAd queues
 * two tasks on a one-thread scheduler: a ManagerInitRunnable while no AdManager exists, and a
 * LoadAdRunnable. The LoadAdRunnable fetches through AdManager and hands the markup to
 * showReceivedAd. showReceivedAd sizes the WebView from the ad's images, loads the markup on the
 * UI thread and notifies the IAdListener. With autoRefresh on, it then calls checkAndLoadAd again
 * with a delay, which forms a loop. The loop stops when the view lacks its window or is not
 * visible, and isDisplayed stays false so the next focus gain restarts it.
 */
package com.xi.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.xi.ad.obj.ExtendableActivity;
import com.xi.ad.utils.AdLog;
import com.xi.ad.utils.AdUtils;
import com.xi.ad.utils.LocationUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdLayout extends RelativeLayout{

	private final String TAG = AdLayout.class.getSimpleName();
	
	private String mVersion;
	private WebView mWebView;
	private int mBgColor; 
	private int mTextColor;
	private AdManager mAdManager;
	/**
	 * When true, each shown ad schedules the next fetch from showReceivedAd.
	 */
	private boolean autoRefresh = true;
	/**
	 * Gate for checkAndLoadAd. stopAds, focus loss and detaching clear it; init and focus gain set
	 * it.
	 */
	private boolean hasWindow;
	private String userAgent;
	private String responseUrl;
	/**
	 * Becomes false only when checkAndLoadAd finds the view without its window or hidden.
	 * onWindowFocusChanged then restarts loading on the next focus gain.
	 */
	private boolean isDisplayed;
	/**
	 * Network name parsed from the last response that AdManager did not flag as empty.
	 */
	private String network;
	/**
	 * One thread runs both manager creation and ad loading. A ManagerInitRunnable scheduled ahead
	 * of a LoadAdRunnable with the same delay therefore finishes first. The thread ends after a
	 * second with nothing queued, and the next schedule starts a new one.
	 */
	private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
	{
		scheduler.setKeepAliveTime(1, TimeUnit.SECONDS);
		scheduler.allowCoreThreadTimeOut(true);
	}
	private IAdListener mAdListener;

	// Scheme section
	   private int mAge = 0;
	   private String mUserID = "";
	   private String mAppID = "";
	   private String mPlathormID = "";
	   /**
	    * Sent with each request as text. Empty while location is off; refreshed on each load while
	    * mAllowLocation is set.
	    */
	   private String mLongtitude="";
	   private String mLatitude="";
	   private String mGender="";
	   private int mOrder; 
	   private boolean mAllowLocation = false ;
	   private boolean mTestMode;

	   /**
	    * Static, so every AdLayout shares the size given to the most recently constructed one.
	    */
	   private static int mWidth=0;
	   private static int mHeight=0;
	   
	   // XIAdActivity section
	   private WeakReference<Activity> activityReference;
	   public static final String class_tag=AdLayout.class.getName();
	   private ProgressDialog mProgressDialog;

	   private String mXimadAd;
	   
	    
	   /**
	    * init must run first because it sets activityReference, which setAllowLocation and
	    * initProgressDialog read.
	    */
	   public AdLayout(Activity activity, String xi_ad_id, String plathormID, String userId, int width, int height, int fontcolor, int order,  int age, String gender, boolean allow_location, boolean isTesting) {
	      super(activity);
	      mAge=age;
	      mGender=gender;
	      mOrder=order;
	      mAppID=xi_ad_id;
	      mPlathormID=plathormID;
	      mUserID=userId;
	      mTestMode=isTesting;
	      mWidth=width;
	      mHeight=height;
	      init(activity, fontcolor);

	      setAllowLocation(allow_location);

	      initProgressDialog();
	   }
	   
	   public String getXimadAd(){
	      return mXimadAd;
	   }

	/**
	 * Only clears hasWindow. The next checkAndLoadAd, including the one an in-flight ad triggers,
	 * then schedules nothing and marks the view as not displayed.
	 */
	public void stopAds() {
		hasWindow = false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		hasWindow = hasWindowFocus;
		// Loads only after a check has stopped the loop. init sets isDisplayed to true, so focus
		// alone never triggers the first ad and loadAd must be called.
		if (hasWindow) {
			if (!isDisplayed) {
				isDisplayed = true;
				loadAd();
			} 
		}
		 else {
			// Losing focus empties the WebView's child views, and with hasWindow false the next
			// refresh check schedules nothing.
			mWebView.removeAllViews();
		}
	}

	
	/** Initialising progress dialog */
	
	private void initProgressDialog() {
	      mProgressDialog = new ProgressDialog(activityReference.get());
	      mProgressDialog.setIndeterminate(true);
	      mProgressDialog.setCancelable(true);
	}

	private void init(Activity activity, int fontcolor) {
		activityReference = new WeakReference<Activity>(activity);

		mTextColor = fontcolor;
		mBgColor = getResources().getColor(android.R.color.holo_blue_bright);
		if (activity != null) {
			mVersion = AdUtils.getAppVersion(activity);

			mWebView = new WebView(activity);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.setSaveEnabled(true);
			mWebView.setFocusable(true);
			
			RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);
			
			mWebView.setWebViewClient(new XimadWebViewClient());
			addView(mWebView, webViewParams);

			// Read once here; sent with every fetch and passed to ExtendableActivity on clicks.
			userAgent = mWebView.getSettings().getUserAgentString();

			// Both start true, so an explicit loadAd can run at once.
			isDisplayed = true;
			hasWindow = true;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		hasWindow = false;
	}

	
	/** Opening ExtendableActivity for read full info about ad */
	private class XimadWebViewClient extends WebViewClient{
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			if ( mProgressDialog.isShowing() ) {
			   mProgressDialog.dismiss();
			}
		}
	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String s_url) {
			// Link navigation inside the ad opens ExtendableActivity with the URL and this
			// WebView's user agent instead. Returning true keeps the WebView from navigating
			// itself. If any step throws, the error is logged and the default handling applies.
			if (getParent() instanceof View) {
				try {
					Intent intent = new Intent(activityReference.get(), ExtendableActivity.class);
					intent.putExtra(ExtendableActivity.URL_MESSAGE, s_url);
					intent.putExtra(ExtendableActivity.UA_MESSAGE, userAgent);
					activityReference.get().startActivity(intent);
					if (mAdListener != null) {
						mAdListener.onAdClicked();
					}
	
					return true;
				} catch (Exception e) {
					Log.e(TAG, "Could not handle click to " + s_url, e);
				}
			}
			return super.shouldOverrideUrlLoading(view, s_url);
		}
	}

	// Initializing and send request to server.
	 
	public void loadAd() {
		// Fetches immediately; the refresh loop uses the delayed variant.
		checkAndLoadAd(false);
	}

	private void checkAndLoadAd(boolean isDelay) {
		if (hasWindow && getVisibility() == View.VISIBLE) { 
			if (mAdManager == null) {
			   // Calls made before the queued creation runs can queue more of these;
			   // ManagerInitRunnable ignores all but the first.
			   scheduler.schedule(new ManagerInitRunnable(this, mUserID, mAppID, mPlathormID, mVersion, mTextColor, mOrder, mTestMode), 0, TimeUnit.SECONDS);
			}
			long delay = 0;
			// isDelay is true only from showReceivedAd, after a LoadAdRunnable has used the
			// manager, so mAdManager is set here. Example: an mTimeCycle of 30 waits 30 seconds.
			// The -1 default, which stays unless this manager fetched the params, falls back to
			// AdUtils.DEFAULT_TIMEOUT.
			if (isDelay) {
				if (mAdManager.mTimeCycle>0){
					delay = mAdManager.mTimeCycle;
				} else {
					delay = AdUtils.DEFAULT_TIMEOUT;
				}
				
			}
	
			if(mAllowLocation){
			   Location curLocation = LocationUtil.getCurrentLocation();
			   // Without a current fix, the previous coordinates stay in use.
			   if(curLocation!=null){
			      mLatitude=Double.toString(curLocation.getLatitude());
			      mLongtitude=Double.toString(curLocation.getLongitude());
			   }
			}

			// Colors, age, gender and coordinates are copied now, so later setter calls only
			// affect later schedules.
			scheduler.schedule(new LoadAdRunnable(this, mTextColor, mBgColor, mAge, mGender, mLatitude, mLongtitude),
					delay, TimeUnit.SECONDS);
		} else {
			isDisplayed = false;
		}
	}
	  
	   
	
	/** Scale WebView for correct show content  */

	private void scaleWebView(final String ad) throws IOException {
		
		// Finds every src attribute, downloads each image and keeps the largest width and height
		// seen. Images that fail to load fall back to the first height and width attributes
		// anywhere in the markup.
		Runnable runnable = new Runnable(){
		    @Override
			public void run(){
		    	// Group 2 is the value without its optional opening quote and ends at a space or
		    	// quote, so src="a.png" gives a.png.
		    	Pattern p = Pattern.compile("src\\s*=\\s*([\"'])?([^ \"']*)");
				Matcher m = p.matcher(ad);
				float pictureWidth = 0, pictureHeight = 0; 
				while (m.find()) {
					int groupcount = m.groupCount();
					for (int i = 1; i <= groupcount; i++) {
						String src = m.group(2);
						if (src != null) {
							Drawable drawable = null;
							Bitmap bitmap= null;
							try {
								Log.v(TAG, "Src link: " + src);
								InputStream is = (InputStream) new URL(src).getContent();
								drawable= Drawable.createFromStream(is, "src");
								is.close();
								// A drawable that is not a BitmapDrawable makes this cast throw,
								// which counts as a failed load.
								bitmap = ((BitmapDrawable) drawable).getBitmap();
							} catch (Exception e) {
								Log.v(TAG, "Ad Exception: " + e);
							}
							int localWidth = 0;
							int localHeight = 0;
							if ((drawable != null) && (bitmap != null)) {
								localWidth = bitmap.getWidth();
								localHeight = bitmap.getHeight();
								if (localWidth > pictureWidth)
									pictureWidth = localWidth;
								if (localHeight > pictureHeight)
									pictureHeight = localHeight;
							} else {
								// Image could not be loaded, fall back to the size attributes in the markup
								Pattern sizePattern = Pattern.compile("\\bheight=\"(\\d+)(?:$|\\D)");
								Matcher sizeMatcher = sizePattern.matcher(ad);
								String heightStr = "", widthStr = "";
								if (sizeMatcher.find()) {
										// The match includes the character after the digits;
										// stripping the prefix and quotes turns height="50" into
										// 50.
										heightStr = sizeMatcher.group().replace("height=\"", "");
										heightStr = heightStr.replace("\"", "");
								}
								sizePattern = Pattern.compile("\\bwidth=\"(\\d+)(?:$|\\D)");
								sizeMatcher = sizePattern.matcher(ad);
								if (sizeMatcher.find()) {
										widthStr = sizeMatcher.group().replace("width=\"", "").replace("\"", "");
								}

								// Only a found height uses the fallback. If width is absent,
								// parsing it throws after localHeight is set, so only the height
								// counts.
								if (heightStr.length() != 0) {
										try {
											localHeight = Integer.parseInt(heightStr);
											localWidth = Integer.parseInt(widthStr);
										} catch (Exception e) {
											Log.e(TAG, "Exception: " + e);
										}
										if (localHeight > pictureHeight)
											pictureHeight = localHeight;
										if (localWidth > pictureWidth)
											pictureWidth = localWidth;
								}
							}
						}
					}
				}
				final float pH = pictureHeight , pW = pictureWidth; 
		
				Activity activity = activityReference.get();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// scale is the WebView's current scale as a percentage. With a measured
						// height, hResize fits the ad to mHeight: mHeight 50 and a 320x100 image
						// give hResize 0.5, scaled_w 160 and, at scale 1.0, an initial scale of
						// 50.
						int scale = (int) (mWebView.getScale() * 100);
						float scaled_w = 0;
						if (pH > 1) {
							float hResize = mHeight / pH;
							scaled_w = pW * hResize;
							scale = (int) (mWebView.getScale() * 100 * hResize);
						}
						
						Resources r = getResources();
						// mWidth is taken as dp. The scaled width replaces it only when it lies
						// strictly between mWidth-120 and mWidth. With mWidth 320, a 300x50 image
						// at mHeight 50 gives 300 dp, while the 160 above keeps 320.
						int width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mWidth, r.getDisplayMetrics());
						
						if(scaled_w>(mWidth-120) && scaled_w<(mWidth)){
							width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scaled_w, r.getDisplayMetrics());
						}

						Log.v(TAG, "Scale w " + width);

						// These params replace the centred WRAP_CONTENT ones from init: full
						// parent height, centred horizontally.
						RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
								width, LayoutParams.MATCH_PARENT);
						webViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
						mWebView.setLayoutParams(webViewParams);
						mWebView.setInitialScale(scale);
					}
				});
		    }
		};
		new Thread(runnable).run();
	}


	/**
	 * LoadAdRunnable calls this on the scheduler thread. scaleWebView posts its layout change to
	 * the UI thread before the load below is posted, so the WebView is resized first. The static
	 * isResponseNull reflects the latest getAd of any manager and picks the listener callback. The
	 * next fetch is scheduled either way.
	 */
	void showReceivedAd(String nextAd) {
		if (AdManager.isResponseNull != true) {
			network = getNetworkFromResponse(nextAd);
		}
		try{
		scaleWebView(nextAd);
		} catch (Exception e) {
			   AdLog.d(class_tag, "Cant scale \n"+ e.toString());
		}
		mXimadAd=nextAd;
		Activity activity = activityReference.get();
		activity.runOnUiThread(new Runnable() {
			public void run() {
			      mWebView.loadDataWithBaseURL(null, mXimadAd, "text/html", "utf-8", null);
			}
		});

		if (!AdManager.isResponseNull) {
			if (mAdListener != null) {
				mAdListener.onAdDidLoad(this);
			}
		} else {
			if (mAdListener != null) {
				mAdListener.onAdFailedToLoad(this);
			}
		}
		if (autoRefresh) {
			checkAndLoadAd(true);
		}
	}

	/** Extracts the network name from the response, or null when it names none */
	
	private String getNetworkFromResponse(String nextAd) {
		// Spaces are removed first, so { "network" : "abc" } still matches as {"network":"abc"}
		// and gives abc. Characters are copied up to the next quote.
		String excludedWhitespaces = nextAd.replace(" ", "");
		String pattern = "{\"network\":\"";
		int startIndex = excludedWhitespaces.indexOf(pattern);
		if (startIndex < 0) {
			return null;
		}
		startIndex += pattern.length();
		StringBuilder stringBuilder = new StringBuilder("");
		for (; excludedWhitespaces.charAt(startIndex) != '"'; startIndex++) {
			stringBuilder.append(excludedWhitespaces.charAt(startIndex));
		}

		return stringBuilder.toString();
	}

	public void setAutoRefresh(boolean auto) {
		autoRefresh = auto;
	}

	public void setAdListener(IAdListener listener) {
		mAdListener = listener;
	}

	public void setBGColor(int bgColor) {
		mBgColor = bgColor;
	}

	public void setFontColor(int textColor) {
		mTextColor = textColor;
	}

	WeakReference<Activity> getActivityReference() {
		return activityReference;
	}

	void setAdManager(AdManager adManager) {
		mAdManager = adManager;
	}

	AdManager getAdManager() {
		return mAdManager;
	}

	/** Setter and Getter methods  */
	
	   public void setUserID(String uid){
	      this.mUserID=uid;
	   }
	   
	   public void setAppID(String appid){
	      this.mAppID=appid;
	   }
	   
	   public void setPlatformID(String pid){
	      this.mPlathormID=pid;
	   }
	   
	   public void setGender(String gender) {
	      if(gender!=null && gender.length()>0){
	         // Keeps only the lowercased first letter, so Male becomes m. Null or empty input
	         // leaves the old value.
	         this.mGender	= gender.toLowerCase().substring(0, 1);
	      }
	   }
	   
	   public void setAge(int age){
	      // Ages outside 1 to 99 are ignored and the previous value stays.
	      if(age>0 && age <100){
	         this.mAge		= age;
	      }
	   }
	   
	   public void setAllowLocation(boolean location){
	      this.mAllowLocation = location;
	      // Turning location on starts LocationUtil with the Activity. Turning it off removes its
	      // listeners and clears the coordinates so none are sent.
	      if(location){
	         Activity activity = activityReference.get();
	         LocationUtil.init(activity);
	      }
	      else
	      {
	         LocationUtil.removeAllLocationListeners();
	         mLatitude = "";
	         mLongtitude="";
	      }
	   }
	   
	   public void setLocation(double latitude, double longtitude){
	      // Disabling automatic location first stops checkAndLoadAd from overwriting these fixed
	      // coordinates.
	      setAllowLocation(false);
	      mLatitude    = Double.toString(latitude);
	      mLongtitude  = Double.toString(longtitude);
	   }

	   public String getUserAgent(){
	      return userAgent;
	   }

	   public String getResponseUrl(){
	      return responseUrl;
	   }
	   
	    void setResponseUrl(String url){
	      responseUrl = url;
	   }
	   
	   /**
	    * Returns the network last parsed in showReceivedAd, or null when the response named none.
	    */
	   public String getFakeNetwork(){
	      return network;
	   }
	   
}
