/*
 * Singleton that drives a cross-reference interstitial: it picks a store, fetches configuration,
 * preloads the ad page and then launches AdBannerCRActivity with it. initCR must run first. It
 * records the app id, size and application context, then starts an AsyncTask on the UI thread to
 * fetch JSON parameters. prepareCR starts a second AsyncTask that downloads the HTML page. Its
 * Handler caches the page in static mPreloadUrl, notifies the listener and starts a background
 * image download.
 */
package com.xi.crossreference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.xi.crossreference.utils.CRParamParser;
import com.xi.crossreference.utils.obj.CRConfigParams;
import com.xi.utils.XIAdUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XimadCRBanner {
    private static XimadCRBanner sInstance = new XimadCRBanner();
    /**
     * Set by the thread that startDownloadCrossreferenceBitmap starts, and cleared before each new
     * download.
     */
    protected static Bitmap CROSSREFERENCE_CASHED_BITMAP = null;
    /**
     * Holds the downloaded page HTML, not a URL. While it is non-null, prepareCR reports success
     * without fetching again.
     */
    protected static String mPreloadUrl = null;

    private final String TAG = XimadCRBanner.class.getSimpleName();
    private String mShortName = null;
    private String mPlatformName = null;
    private Context mContext = null;
    private CRMarket mMarket = null;
    private int mWidth = 0;
    private int mHeight = 0;
    private AdInterstitialListener mListener = null;
    private AdLoadUrlAsyncTask mAdLoadUrlTask = null;
    private UrlAsyncTask mUrlParamTask = null;

    private XimadCRBanner() {
    };

    public static XimadCRBanner getInstance() {
        return sInstance;
    }

    protected AdInterstitialListener getListener() {
        return mListener;
    }

    public void setListener(AdInterstitialListener listener) {
        this.mListener = listener;
    }

    public void initCR(final Activity context, String shortName, String platform, int w, int h) {
        Log.i(TAG, "Init CrossReference with shortName: [" + shortName + "] platform [" + platform + "] w [" + w + "] h [" + h + "]");

        // Only the first call takes effect; later calls, even with other arguments, just log.
        if (mShortName == null || mPlatformName == null) {
            mContext = context.getApplicationContext();
            mShortName = shortName;
            mPlatformName = platform;

            if (mMarket == null) {
                initMarket(mContext, platform);
            }

            mWidth = w;
            mHeight = h;

            // Runs on the UI thread, so the handler binds to the main Looper and the AsyncTask is
            // started from the UI thread, as AsyncTask requires.
            context.runOnUiThread(new Runnable() {

                public void run() {
                    // load cross reference params
                    UrlHandler handler = new UrlHandler();
                    if (mUrlParamTask == null) {
                        mUrlParamTask = new UrlAsyncTask(handler);
                        // This request sends the detected market's name, while prepareCR's page
                        // request sends the platform string passed in.
                        String url = String.format("http://opt.adserver.example:8002/cr/json?platform=%s&appid=%s&width=%s&height=%s",
                                mMarket.getName(), mShortName, mWidth, mHeight);
                        mUrlParamTask.execute(url);
                    }
                }
            });
        }
    }

    public void prepareCR(Activity activity, AdInterstitialListener listener) {
        mListener = listener;

        // The size is set only by initCR, so before that this returns silently after storing the
        // listener, and no callback fires.
        if (mWidth == 0 || mHeight == 0) {
            return;
        }

        // A page cached earlier answers at once, on the caller's thread. Otherwise a request
        // starts only if none is already in flight.
        if (mPreloadUrl != null) {
            if (listener != null) {
                listener.onAdDidLoad();
            }
        } else if (mAdLoadUrlTask == null) {

            activity.runOnUiThread(new Runnable() {

                public void run() {
                    // load cross reference html page
                    AdLoadUrlHandler handler = new AdLoadUrlHandler();
                    mAdLoadUrlTask = new AdLoadUrlAsyncTask(handler);
                    String url = String.format("http://opt.adserver.example:8002/cr/html?platform=%s&appid=%s&width=%s&height=%s",
                            mPlatformName, mShortName, mWidth, mHeight);
                    mAdLoadUrlTask.execute(url);
                }
            });
        }
    }

    /**
     * Does nothing until a page has been cached. initCR must have run, since startCrossreference
     * uses the context and market it sets.
     */
    public void ShowCR() {
        if (mPreloadUrl != null) {
            startCrossreference(mPreloadUrl);
        }
    }

    protected CRMarket selectMarket(Context pContext, CRMarket... pMarkets) {
        for (CRMarket market : pMarkets) {
            if (market.checkMarket(pContext)) {
                return market;
            }
        }
        return null;
    }

    public void initMarket(Context pContext, String platform) {

        // Markets are tried in declaration order, NOOK then AMAZON then ANDROID, and the last one
        // is the fallback when no store app is installed. Example: a device with both the Amazon
        // store and the Play Store installed gets AMAZON.
        if (mMarket == null) {
            CRMarket[] markets = CRMarket.values();
            CRMarket market = null;

            if (markets.length == 1) {
                market = markets[0];
            }
            if (market == null) {
                market = selectMarket(pContext, markets);
            }
            if (market == null) {
                market = markets[markets.length - 1];
            }
            mMarket = market;
            // check platform in cross reference
            if (!market.getName().equalsIgnoreCase(platform)) {
                // A mismatch is only logged; the detected market is still used.
                Log.e(TAG, "Critical error. Invalid platform. SDK think that " + market.getName() + " programmist think that " + platform);
            }
        }
    }

    public void startCrossreference(String preloadHtml) {

        Intent intent = new Intent(mContext, AdBannerCRActivity.class);
        // NEW_TASK is required because mContext is the application context, not an Activity;
        // SINGLE_TOP reuses the activity if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("width", mWidth);
        intent.putExtra("height", mHeight);
        intent.putExtra("appid", mShortName);
        intent.putExtra("url", preloadHtml);
        intent.putExtra("market", mMarket.toString());
        mContext.startActivity(intent);
    }

    public class AdLoadUrlAsyncTask extends AsyncTask<String, Void, String> {
        private String mUrl = null;
        private Handler mHandler;

        public AdLoadUrlAsyncTask(Handler handler) {
            mHandler = handler;
        }

        private String preLoadHtml(String url) throws IOException {
            Log.d(TAG, "Compiled url " + url);
            String htmlText = XIAdUtils.fetchHttpUrl(url, null, true);
            return htmlText;
        }

        /**
         * Returns true, meaning usable, when "html" appears anywhere in any case. For example, a
         * body containing "<HTML>" passes and a plain-text error body does not.
         */
        public boolean invalidateHtml(String html) {
            try {
                Pattern p = Pattern.compile("html", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(html);
                if (m.find()) {
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "invalidateHtml Exception" + e);
            }
            Log.i(TAG, "Url Invalidate \n" + mUrl + " \n html \n" + html);
            return false;
        }

        @Override
        protected String doInBackground(String... url) {

            String preloadString = null;
            try {
                preloadString = preLoadHtml(url[0]);
            } catch (Exception e) {
                Log.e(TAG, "Can't preload html page: " + e);
            }

            return preloadString;
        }

        @Override
        protected void onPostExecute(String resultHtml) {
            // A null result (the fetch threw), an empty one and a non-HTML one are all sent as the
            // "-1" sentinel, which the handler turns into onAdFailedToLoad.
            if (resultHtml == null || resultHtml.equals("") || !invalidateHtml(resultHtml)) {
                Message msg = Message.obtain(mHandler);
                msg.obj = "-1";
                msg.sendToTarget();
                return;
            }
            Log.i(TAG, "Url validate \n");
            Message msg = Message.obtain(mHandler);
            msg.obj = resultHtml;
            msg.sendToTarget();
        }
    }

    class AdLoadUrlHandler extends Handler {

        public AdLoadUrlHandler() {
        }

        public void startDownloadCrossreferenceBitmap(String preloadHtml) {
            // An earlier page's image is not this page's; the page may show before this one loads.
            CROSSREFERENCE_CASHED_BITMAP = null;
            String imgRegex = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
            String regexUrl = "\\(?\\b(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
            Pattern p = Pattern.compile(imgRegex);
            Pattern pUrl = Pattern.compile(regexUrl);
            Matcher m = p.matcher(preloadHtml);

            if (m.find()) {
                String urlFullImage = m.group();
                Matcher urlMatcher = pUrl.matcher(urlFullImage);
                if (urlMatcher.find()) {
                    final String urlImage = urlMatcher.group();
                    Thread bmDownladeThread = new Thread(new Runnable() {

                        public void run() {
                            CROSSREFERENCE_CASHED_BITMAP = XIAdUtils.downloadBitmap(urlImage);
                            Log.i("CR", "CR bitmap loaded");
                        }
                    });
                    bmDownladeThread.start();

                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            String preloadHtml = (String) msg.obj;
            // Cleared first, so any finished load, failed or not, lets the next prepareCR start a
            // new request.
            mAdLoadUrlTask = null;

            if (preloadHtml.equals("-1")) {
                if (mListener != null) {
                    mListener.onAdFailedToLoad();
                }
                return;
            }
            if (preloadHtml.equals("")) {
                return;
            }

            mPreloadUrl = preloadHtml;
            if (mListener != null) {
                mListener.onAdDidLoad();
            }

            startDownloadCrossreferenceBitmap(preloadHtml);
        }
    }

    public class UrlAsyncTask extends AsyncTask<String, Void, CRConfigParams> {
        private Handler mHandler;

        public UrlAsyncTask(Handler handler) {
            mHandler = handler;
        }

        @Override
        protected CRConfigParams doInBackground(String... url) {
            CRParamParser paramParser = new CRParamParser(url[0]);
            return paramParser.fetchParams();
        }

        @Override
        protected void onPostExecute(CRConfigParams resultParams) {
            Message msg = Message.obtain(mHandler);
            msg.obj = resultParams;
            msg.sendToTarget();
            // Cleared after posting; initCR's guard still keeps a second configuration fetch from
            // starting.
            mUrlParamTask = null;
        }
    }

    class UrlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            CRConfigParams newConfigParams = (CRConfigParams) msg.obj;
            if (newConfigParams != null) {
                newConfigParams.getDelay();
                newConfigParams.getPeriod();
            }
        }
    }
}
