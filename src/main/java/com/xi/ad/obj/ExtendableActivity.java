package com.xi.ad.obj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtendableActivity extends Activity {
	public static final String UA_MESSAGE = "user_agent_message";
	public static final String URL_MESSAGE = "url_message";

	private WebView mWebView;
	public final static String class_tag = ExtendableActivity.class.getName();

	/**
	 * Called when the activity is first created.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which only the else branch calls; a window feature
		// cannot be requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// The user agent comes from the UA_MESSAGE extra, so the page sees whatever agent string
		// the caller supplied.
		mWebView.getSettings().setUserAgentString(
				getIntent().getStringExtra(UA_MESSAGE));
		mWebView.setSaveEnabled(true);
		mWebView.setFocusable(true);
		String url = getIntent().getStringExtra(URL_MESSAGE);
		mWebView.setWebViewClient(new FullScreenWebViewClient());
		// Store URLs are never rendered: the URL is posted to hand and the activity finishes at
		// once. The message still runs after finish() because hand is bound to the main thread's
		// looper, not to the activity's lifetime.
		if (url.startsWith("https://play.google.com")) {			
			Message msg = new Message();			
			msg.obj = url;
			hand.sendMessage(msg);
			finish();
		} else {
			mWebView.loadUrl(url);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);		

			setContentView(mWebView, params);
		}

	}
	
	/**
	 * Runs on the main thread for messages whose obj is a URL string. It starts the intent from
	 * the application context, which needs FLAG_ACTIVITY_NEW_TASK because that context is not an
	 * activity, and which still works after this activity has finished.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			String url = (String) msg.obj;

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			//The possibility to handle opening of google play by ourselves
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplication().startActivity(intent);
		}
	};

	/**
	 * Handles every navigation inside the WebView. shouldOverrideUrlLoading always returns true,
	 * so the WebView never loads a link on its own: each branch either calls view.loadUrl itself
	 * or leaves the page.
	 */
	@SuppressWarnings("deprecation")
	private class FullScreenWebViewClient extends WebViewClient {

		/** checks if the current device is a Nook device.
		 * 
		 * @param context
		 * @return true if it is a nook device, false otherwise
		 */
		private boolean isNookDevice(Context context) {
			// Scans all installed packages for one fixed package name, and does so again on every
			// call, so each clicked link repeats the scan.
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> packges = pm.getInstalledPackages(0);
			for(PackageInfo packageInfo : packges) {
				if(packageInfo.packageName.equals("com.bn.nook.shop"))
					return true;
			}
			return false;
		}

		/**
		 * This is a helper method that extracts the product ean from barnesandnoble URL
		 * 
		 * @param barnesandnobleURL - a URL pointing to a location barnesandnoble.com
		 * @return the product ean if present into the URL, empty string otherwise
		 */
		private String getEanByUrl(URL barnesandnobleURL) {
			// Tries a path segment first: for .../e/12345 the match /e/12345 becomes 12345. Only
			// word characters are taken, so the segment ends at the next slash or question mark.
			Pattern pattern = Pattern.compile("/e/\\w+");
			Matcher matcher = pattern.matcher(barnesandnobleURL.toString());
			String nookEan="";
			if(matcher.find())
				nookEan = matcher.group().replace("/e/","");
			else {
				Log.w(class_tag, "Nook ean is empty!");
				// Fallback looks for an ean query parameter made of digits; for a URL ending in
				// ?ean=97812 the result is 97812. If neither pattern matches, the empty string is
				// returned, which the caller treats as no ean.
				pattern = Pattern.compile("\\bean=(\\d+)(?:$|\\D)");
				matcher = pattern.matcher(barnesandnobleURL.toString());
				if(matcher.find())
					nookEan = matcher.group().replace("ean=","");
			}
			return nookEan;
		}

		/**
		 * Give the host application a chance to take over the control when a new url is about to be
		 * loaded in the current WebView. If WebViewClient is not provided, by default WebView will
		 * ask Activity Manager to choose the proper handler for the url. If WebViewClient is provided,
		 * return true means the host application handles the url, while return false means the
		 * current WebView handles the url.
		 * 
		 * @param view - The WebView that is initiating the callback.
		 * @param s_url - The url to be loaded.
		 * @return true if the host application wants to leave the current WebView and handle the url
		 * itself, otherwise return false.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String s_url) {
			if(isNookDevice(ExtendableActivity.this)) {
				String ean = "";
				try {
					URL url = new URL(s_url);
					HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
					// Redirects are not followed, so the Location header of the first response can
					// be read; the ean is taken from that redirect target rather than from the
					// clicked link.
					ucon.setInstanceFollowRedirects(false);
					URL secondURL = new URL(ucon.getHeaderField("Location"));
					ean = getEanByUrl(secondURL);
				} catch (MalformedURLException e) {
					Log.e(class_tag, "MalformedURLException in shouldOverrideUrlLoading()", e);
					try {
						URL url = new URL(s_url);
						ean = getEanByUrl(url);
					} catch (MalformedURLException ex) {
						Log.e(class_tag, "Second MalformedURLException in  shouldOverrideUrlLoading()", ex);
					}
				} catch (IOException e) {
					Log.e(class_tag, "IOException in shouldOverrideUrlLoading()", e);
				}
				// With an ean, the store-details intent is started and the WebView stays on its
				// current page; without one, the link loads in the WebView.
				if(ean.length()!=0) {
					Intent i = new Intent();
					i.setAction("com.bn.sdk.shop.details");
					i.putExtra("product_details_ean",ean);
					startActivity(i);
				} else {
					view.loadUrl(s_url);
				}
			} else {
				//googleplay market link 
				if (s_url.startsWith("market://")) {
					Message msg = new Message();						
					msg.obj = s_url;
					hand.sendMessage(msg);
					finish();
				} else {
					view.loadUrl(s_url);
				}
			}			
			return true;
		}
	}
}
