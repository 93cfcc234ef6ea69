/*
 * Hosts the banner ad inside an activity and drives its reload cycle on a Handler tied to the
 * thread that built the view. Config arrival, through the constructor or doConfigLoaded, sets the
 * refresh rate and starts a load with scheduleBannerUpdate. That posts a runnable that calls
 * loadBannerAd, which asks AdHandler for a banner. A network then hands its view back through
 * showBannerAd or addBannerAdView, which posts pushSubView and queues the next reload after the
 * refresh delay. Failures retry at once until a cap, then wait the delay, while visibility, focus
 * and touch callbacks pause reloads when hidden and turn a tap followed by leaving the screen into
 * a click report.
 */
package com.xi.adhandler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xi.adhandler.obj.AdConfigExtra;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.AdHandlerUtils;
import com.xi.adhandler.util.XILog;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/*************************************************************************************************************/
/*************************************************************************************************************/
final class AdLayout extends RelativeLayout {
    private static String TAG = "AdLayout" ;

    //###########################################################
    private static final int MIN_REFRESH_RATE = 15 ;

    //###########################################################
    private final Handler  mAdLayoutHandler = new Handler();

    /**
     * Most recently posted reload, kept so cancelBannerUpdate can remove it; each
     * scheduleBannerUpdate replaces it.
     */
    private Runnable mBannerLoaderRunnable = null ;
    private boolean mAutoRefresh = true ;
    /**
     * Set when a reload was skipped because the banner was hidden or clicked; onVisibilityChange
     * consumes it to restart the cycle.
     */
    private boolean mReloadBannerOnVisible = false ;
    /**
     * True only while a delayed reload is pending; immediate schedules leave it false, so
     * cancelBannerUpdate does not remove those.
     */
    private boolean mBannerUpdateScheduled = false ;
    /**
     * Consecutive load failures since the last shown banner; it never rises above mMaxFailureCount
     * and showBannerAd resets it.
     */
    private int  mFailureCount = 0 ;

    private WeakReference<Activity> mActivityRef = new WeakReference<Activity>(null) ;
    private AdNetworkSettings mActiveNetworkSettings = null ;
    /**
     * Set by a touch release and read when the view loses visibility or focus, so a tap that leads
     * away from the screen counts as a click.
     */
    private boolean mBannerClicked = false ;

    private AtomicBoolean  mConfigLoaded = new AtomicBoolean(false) ;
    /**
     * Defaults used until onConfigLoaded reads the config: a 30 second refresh and five failures
     * before retries become delayed.
     */
    private AtomicInteger  mRefreshRate = new AtomicInteger(30) ;
    private AtomicInteger  mMaxFailureCount = new AtomicInteger(5) ;

    //###########################################################
    private static WeakReference<AdLayout> sAdLayoutRef = new WeakReference<AdLayout>(null) ;

    //###########################################################
    public static AdLayout get() {
        // Returns null when no layout was built yet, after shutdown, or once the last constructed
        // layout has been collected.
        return sAdLayoutRef.get() ;
    }

    //###########################################################
    public static void shutdown() {
        AdLayout adLayout = get() ;
        if ( adLayout != null ) {
            adLayout.onDestroy() ;
            // Cleared after onDestroy so later get calls, and any banner runnable still queued,
            // find no layout.
            sAdLayoutRef = new WeakReference<AdLayout>(null) ;
        }
    }

    //###########################################################
    public static void doConfigLoaded() {
        // Called from the config loader's thread; onConfigLoaded runs on the layout's own thread.
        final AdLayout adLayout = get() ;
        // With no layout yet nothing is posted; the constructor then picks up the loaded config
        // itself through checkConfigLoaded.
        if ( adLayout != null ) {
            adLayout.mAdLayoutHandler.post( new Runnable() {
                @Override
                public void run() {
                    adLayout.onConfigLoaded() ;
                }
            } ) ;
        }
    }

    //###########################################################
    public AdLayout(Activity activity) {
        super(activity) ;

        XILog.d(TAG, "AdLayout Ctor") ;

        // An empty centred child is added first; pushSubView removes it, with any other children,
        // when a loaded banner arrives.
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.setLayoutParams(params);
        addView(relativeLayout);

        mActivityRef = new WeakReference<Activity>(activity) ;
        // Makes this instance the one get returns, replacing any earlier layout.
        sAdLayoutRef = new WeakReference<AdLayout>(this) ;

        setHorizontalScrollBarEnabled( false ) ;
        setVerticalScrollBarEnabled( false ) ;

        // Covers a config that finished before this view existed, when doConfigLoaded would have
        // found no layout to notify.
        if ( AdHandler.checkConfigLoaded("AdLayout Ctor") ) {
            XILog.i(TAG, "Config is already loaded") ;
            onConfigLoaded() ;
        }
    }

    //###########################################################
    protected void onConfigLoaded() {
        // A null extra leaves the default rate, the default failure cap and the loaded flag false,
        // so shouldRequestBanner refuses and only the delayed or visibility paths run.
        AdConfigExtra extra = AdHandler.getConfigExtra() ;
        if ( extra != null ) {
            XILog.d(TAG, "onConfigLoaded RefreshRate: " + extra.refreshRate + " MaxFailureCount: " + extra.bannerMaxFailures) ;
            mConfigLoaded.set( true ) ;
            if ( extra.refreshRate >= MIN_REFRESH_RATE ) {
                mRefreshRate.set( extra.refreshRate ) ;
            } else {
                mRefreshRate.set( MIN_REFRESH_RATE ) ;
            }
            mMaxFailureCount.set( extra.bannerMaxFailures ) ;
        }

        // Configured, visible and online: load at once. Hidden: wait for onVisibilityChange. Shown
        // but offline or unconfigured: retry after the refresh delay.
        if ( shouldRequestBanner() ) {
            scheduleBannerUpdate( false ) ;
        } else {
            if (!isVisible()) {
                XILog.v(TAG, "onConfigLoaded Banner is not Visible - will Reload on Show") ;
                mReloadBannerOnVisible = true;
            } else {
                scheduleBannerUpdate( true ) ;
            }
        }
    }

    //###########################################################
    public void onDestroy() {
        XILog.d(TAG, "onDestroy " + toString() ) ;

        // Stops any pending delayed reload before the child views are dropped and the layout is
        // detached from its parent.
        cancelBannerUpdate() ;
        mBannerClicked = false ;
        removeAllViews() ;

        ViewGroup parent = (ViewGroup)this.getParent() ;
        if ( parent != null ) {
            parent.removeView( this );
        }
    }

    //###########################################################
    public final void setAutoRefresh(boolean autoRefresh) {
        // Only delayed schedules check this, so immediate loads and failure retries still run when
        // it is false.
        this.mAutoRefresh = autoRefresh ;
    }

    //###########################################################
    //###########################################################
    //###########################################################
    private static class ShowBannerAdRunnable implements Runnable {
        private ViewGroup mBannerView = null ;
        private boolean   mBannerLoaded ;

        public ShowBannerAdRunnable(ViewGroup bannerView, boolean bannerLoaded) {
            this.mBannerView = bannerView ;
            this.mBannerLoaded = bannerLoaded ;
        }

        @Override
        public void run() {
            try {
                // Looks up the current layout when it runs rather than holding one, so a banner
                // delivered after shutdown is dropped.
                AdLayout adLayout = AdLayout.get() ;
                if (adLayout != null && this.mBannerView != null) {
                    adLayout.pushSubView(this.mBannerView, this.mBannerLoaded);
                }
            } catch (Exception e) {
                XILog.e(TAG, "ShowBannerAdRunnable Exception", e) ;
            }
        }
    }

    //###########################################################
    public final void addBannerAdView(ViewGroup bannerView, boolean bannerLoaded ) {
        if ( bannerView != null ) {
            // Posted so the view change runs on the layout's handler thread whichever thread calls
            // this method.
            this.mAdLayoutHandler.post( new ShowBannerAdRunnable(bannerView, bannerLoaded) );

            // A loaded banner starts the next refresh countdown; a view passed as not loaded is
            // shown without one.
            if ( bannerLoaded ) {
                scheduleBannerUpdate( true ) ;
            }
        } else {
            XILog.w(TAG, "addBannerAdView bannerView is null") ;
        }
    }

    //###########################################################
    public final void showBannerAd(ViewGroup adView, AdNetworkSettings adNetworkSettings) {
        // A success resets the failure streak and records the network used later for impression
        // and click events.
        this.mFailureCount = 0 ;
        this.mActiveNetworkSettings = adNetworkSettings ;
        addBannerAdView( adView, true ) ;
    }

    //###########################################################
    private boolean isVisible() {
        // Needs both being shown in the hierarchy and the window holding focus, so a dialog over
        // the activity also counts as hidden.
        return isShown() && hasWindowFocus() ;
    }

    //###########################################################
    private void cancelBannerUpdate() {
        // The flag tracks only delayed reloads, so an immediate one already posted still runs.
        if ( mBannerUpdateScheduled ) {
            XILog.v(TAG, "cancelBannerUpdate") ;
            if ( mBannerLoaderRunnable != null ) {
                mAdLayoutHandler.removeCallbacks( mBannerLoaderRunnable );
                mBannerLoaderRunnable = null ;
            }

            mBannerUpdateScheduled = false;
        }
    }

    //###########################################################
    private void scheduleBannerUpdate( boolean delayed ) {
        // Zero posts the load at once; a delayed call uses the refresh rate, so 30 seconds becomes
        // a 30000 ms delay.
        int numSec = 0 ;
        if ( delayed ) {
            // With auto refresh off no delayed reload is queued, and the cycle stops until an
            // immediate schedule happens.
            if ( !mAutoRefresh ) {
                return ;
            }
            numSec = mRefreshRate.get() ; // reload banner every N seconds
            mBannerUpdateScheduled = true ;
        }

        XILog.v(TAG, "scheduleBannerUpdate in [" + numSec + "] sec") ;

        // Overwrites the stored runnable, so only the latest scheduled reload can be cancelled.
        mBannerLoaderRunnable = new Runnable() {
            @Override
            public void run() {
                loadBannerAd() ;
            }
        } ;

        mAdLayoutHandler.postDelayed( mBannerLoaderRunnable, numSec * 1000 );
    }

    //###########################################################
    public final void onBannerAdLoadFailed() {
        // With a cap of 5, failures one to four retry at once and the fifth and later ones wait
        // the refresh delay; with a cap of 0 every retry waits.
        if ( mFailureCount < mMaxFailureCount.get() ) {
            mFailureCount++ ;
        }

        if ( mFailureCount >= mMaxFailureCount.get() ) {
            XILog.w(TAG, "Max Failure Count [" + mMaxFailureCount.get() + "] reached - reload Banner after delay" ) ;
        }

        scheduleBannerUpdate( mFailureCount >= mMaxFailureCount.get() ) ;
    }

    //###########################################################
    private boolean shouldRequestBanner() {
        boolean shouldRequest = false ;

        boolean isVisible = isVisible() ;

        if ( mConfigLoaded.get() && isVisible && AdHandlerUtils.isOnline( mActivityRef.get() ) ) {
            shouldRequest = true ;
        } else {
            if ( !mConfigLoaded.get() ) {
                XILog.i(TAG, "shouldRequestBanner Config is not Loaded") ;
            } else if ( !isVisible ) {
                XILog.i(TAG, "shouldRequestBanner Banner is not Visible") ;
            } else {
                XILog.i(TAG, "shouldRequestBanner Network is Offline") ;
            }
        }

        return shouldRequest;
    }

    //###########################################################
    private void loadBannerAd() {
        boolean schedule = false ;

        if ( shouldRequestBanner() ) {
            // Cleared so impression and click events are not sent for the previous network until
            // showBannerAd records the new one.
            this.mActiveNetworkSettings = null ;
            // A refused request is retried after the refresh delay; an accepted one leaves it to
            // showBannerAd or onBannerAdLoadFailed to continue the cycle.
            if ( !AdHandler.loadBannerAd( mActivityRef.get() ) ) {
                schedule = true ;
            } else {
                schedule = false ;
            }
        } else {
            // Hidden: park the reload until visible. Visible but offline or unconfigured: retry
            // after the delay.
            if ( !isVisible() ) {
                XILog.v(TAG, "loadBannerAd Banner is not Visible - will Reload on Show") ;
                mReloadBannerOnVisible = true;
            } else {
                schedule = true ;
            }
        }

        // Cleared because this run was the pending delayed reload, whether or not another one
        // follows.
        mBannerUpdateScheduled = false ;

        if ( schedule ) {
            XILog.v(TAG, "loadBannerAd Schedule Banner Ad Load") ;
            // Existing banner views are dropped while waiting for the retry.
            removeAllViews() ;
            scheduleBannerUpdate( true );
        }
    }

    //###########################################################
    // Note: just to push subview on the stack
    private void pushSubView(ViewGroup adView, boolean adLoaded) {
        XILog.v(TAG, "pushSubView: [" + mActiveNetworkSettings + "]") ;

        // Only a loaded banner replaces what is shown; a view passed as not loaded is added beside
        // the existing children.
        if ( adLoaded ) { // remove old views
            removeAllViews() ;
        }

        // remove it firstly, in case it already exists
        ViewGroup parent = (ViewGroup)adView.getParent() ;
        if ( parent != null ) {
            parent.removeView( adView );
        }
        addView( adView ) ;

        // make banner transparent
        setBackgroundDrawable(null);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // An impression is sent once per loaded banner shown, and only when a network was
        // recorded.
        if ( adLoaded && mActiveNetworkSettings != null ) {
            AdStatistics.sendImpressionEvent( mActiveNetworkSettings ) ;
        }
    }

    //###########################################################
    public final void handleClickEvent(AdNetworkSettings adNetworkSettings) {
        // A null network, as when the shown banner did not come through showBannerAd, records
        // nothing.
        if ( adNetworkSettings != null ) {
            XILog.i( TAG, "Ad " + adNetworkSettings + "] Click" ) ;
            XILog.addText( "Ad " + adNetworkSettings.eventString( "AD_CLICK" ), false ) ;

            AdHandler.sendAppEvent( AdEvent.BANNER_AD_CLICKED, adNetworkSettings ) ;
            AdStatistics.sendClickEvent( adNetworkSettings ) ;
            // Reloads stop while the user is away; the flag resumes them when the layout is
            // visible again.
            cancelBannerUpdate() ;
            mReloadBannerOnVisible = true;
        }
    }

    //###########################################################
    private void onVisibilityChange() {
        // Runs from both the visibility and the window focus callbacks, so one transition may call
        // it twice; clearing the flags makes the second call do nothing.
        if (isVisible()) {
            mBannerClicked = false ;
            XILog.i(TAG, "Banner is now Visible") ;
            if ( mReloadBannerOnVisible) {
                mReloadBannerOnVisible = false;
                // Requests at once if the conditions now allow it, otherwise waits the refresh
                // delay.
                scheduleBannerUpdate( !shouldRequestBanner() ) ;
            }
        } else {
            // A touch release followed by losing visibility or focus is taken as the user leaving
            // through the ad.
            if ( mBannerClicked ) {
                handleClickEvent( mActiveNetworkSettings ) ;
                mBannerClicked = false;
            }
        }
    }

    //###########################################################
    @Override
    protected void onVisibilityChanged (View changedView, int visibility ) {
        super.onVisibilityChanged(changedView, visibility);
        onVisibilityChange() ;
    }

    //###########################################################
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        onVisibilityChange() ;
    }

    //###########################################################
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only records the release; onVisibilityChange confirms the click.
        if ( ev.getAction() == MotionEvent.ACTION_UP) {
            mBannerClicked = true ;
        }

        return super.dispatchTouchEvent(ev);
    }

    //###########################################################
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // With no recorded network the layout handles the tap itself: a touch down opens a store
        // search, chosen by the platform value, in a new task.
        if ( mActiveNetworkSettings == null ) {
            Intent bannerClickIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(AdHandler.getPlatform().equals("amazon") ?
                        "http://www.amazon.com/s/ref=bl_sr_mobile-apps?" +
                        "_encoding=UTF8&field-brandtextbin=ExampleStudio%20INC&node=2350149011"
                        : "market://search?q=ExampleStudio"));
            bannerClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if ( ev.getAction() == MotionEvent.ACTION_DOWN) {
                Activity activity = mActivityRef.get() ;
                // Opens only if a background drawable is set and the activity is still reachable.
                if (getBackground() != null && activity != null) {
                    activity.startActivity(bannerClickIntent);
                }
            }
        }

        // Returning false never takes the gesture, so child banner views still receive every
        // touch.
        return false ;
    }
}
