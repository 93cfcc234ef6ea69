/*
 * Bridges a Unity game to the AdHandler ad SDK. It places a banner inside an overlay layout and
 * handles loading and showing of full-screen ads. Unity calls the public methods, and any view
 * work is posted to the activity's UI thread. AdOptInitQ builds the layouts and starts AdHandler.
 * It must come after the network, platform and log SetInt calls it depends on, and before banner
 * layout calls, which check for the container and otherwise only log a warning. SDK events come
 * back as Handler messages to HandleAdEvent, which updates the shared per-type loaded/expected
 * flags and forwards each event to Unity through UnityPlayer.UnitySendMessage. RemoveAds or the
 * shutdown event tears everything down so that a later AdOptInitQ can rebuild it.
 */
package com.xi.adoptlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;
import com.xi.adhandler.AdEvent;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.util.XIDevice;
import com.xi.adhandler.util.XILog;
import com.xi.adoptlib.AdOptConsts.AdEventType;
import com.xi.adoptlib.AdOptConsts.AdType;
import com.xi.adoptlib.AdOptConsts.MessageType;

import java.util.Arrays;

/**
 * Lazily created singleton. Both the constructor and Instance(Context) store the object in the
 * static field, and every call to Instance(Context) replaces the context that all later UI-thread
 * posts and AdHandler calls use.
 */
class AdOptimizer
{
	// Instance
	private static AdOptimizer Instance = null;

	// Activity context
	private static Context ReceivedContext = null;

	// Ad event handler
	private Handler _adEventHandler = null;

	// Layouts
	private RelativeLayout _parentLayout	= null;
	/**
	 * Holds the banner views given to AdHandler.init. Its being non-null is the test CheckInit
	 * uses for "initialized".
	 */
	private RelativeLayout _adContainer		= null;

	// Platform
	private String  _platform				= AdOptConsts.PLATFORM_ANDROID;
	// Google Advertising Id
	private String	_googleAid				= null;

	// Device orientation (up-right [portrait] or up-left [landscape])
	private boolean	_isPortrait				= true;
	private boolean _isUpside				= true;

	// Dimensions
	private int		_adContainerWidth		= 0;
	/**
	 * Unscaled banner size in pixels: AdHandler's size in dp converted with the display density.
	 * It stays 0 until AdOptInitQImpl or the ORIG_WIDTH/ORIG_HEIGHT getters fill it.
	 */
	private int		_adContainerHeight		= 0;
	/**
	 * Every setter writes the X and Y scales together, so they always hold the same value.
	 */
	private float	_scaleX					= 1.00f;
	private float	_scaleY					= 1.00f;
	private float	_bannerScaleMin			= 0.3f;
	private float   _bannerScaleMax			= 1.00f;
	/**
	 * Explicit position and alignment exclude each other per axis. Setting X or Y switches that
	 * axis's alignment to ALIGN_NONE, and setting an alignment clears the coordinate back to
	 * VALUE_NOT_SET.
	 */
	private int		_x						= AdOptConsts.VALUE_NOT_SET; // Left
	private int		_y						= AdOptConsts.VALUE_NOT_SET; // Top
	private int		_halign					= AdOptConsts.ALIGN_NONE;
	private int		_valign					= AdOptConsts.ALIGN_NONE;

	/**
	 * Kept before initialization as well, so AdOptInitQImpl can apply a visibility chosen earlier.
	 */
	private int		_visibility				= View.VISIBLE;

	// Rotation angle in degrees
	private int		_angle					= 0;

	// Transform
	private int		_bannerDx				= 0;
	/**
	 * Translation offsets worked out by SetAlign and applied by ApplyTransform. They make up for
	 * the centre-pivot scale and for the rotation.
	 */
	private int		_bannerDy				= 0;

	// Full screen ad type receiving results
	private boolean[] _fsAdReceived			= new boolean[AdType.RewardVideo.ordinal() + 1];
	/**
	 * Indexed by AdType ordinal, so only types whose ordinal is at most RewardVideo's fit.
	 * Received means an ad is cached and not yet shown. Expected means a show was requested before
	 * the ad arrived.
	 */
	private boolean[] _fsAdExpected			= new boolean[AdType.RewardVideo.ordinal() + 1];

	// Banner and interstitial networks
	private SparseBooleanArray _bannerNetworks			= null;
	/**
	 * Network ids collected by SetInt(20/19) and passed to AdHandler only during initialization. A
	 * null value means none were registered.
	 */
	private SparseBooleanArray _interNetworks			= null;

	// Private log enable option (independent of the SDK enable/disable log option)
	private Boolean	_isLogEnabled				= false;

	/**
	 * Registers the new object as the singleton, so direct construction also replaces the static
	 * instance.
	 */
	public AdOptimizer() {
		Instance = this;
	}

	/**
	 * A null context is stored as given. Later casts to Activity need this context to be an
	 * Activity.
	 */
	public static AdOptimizer Instance(Context activityContext) {
		ReceivedContext = activityContext;
		if(Instance == null) {
			Instance = new AdOptimizer();
		}
		return Instance;
	}

	/**
	 * The container check runs on the calling thread before the post. Two calls made before the
	 * first post runs both get through, but AdOptInitQImpl checks the container again, so only one
	 * of them builds the views.
	 */
	public void AdOptInitQ(final String xadAppShortName, final String xadAppVersion, final int adOrientation) {
        if(_adContainer == null){
		    ((Activity)ReceivedContext).runOnUiThread(new Runnable() {
			    @Override public void run() {
				    AdOptInitQImpl(xadAppShortName, xadAppVersion, adOrientation);
                    LogMessage("AdOptInitQ");
			    }
		    });
        } else {
            LogMessage("AdOptInitQ Warning: AdOptimizer is already initialized", MessageType.W);
        }
	}

	/**
	 * Applied asynchronously on the UI thread, so a GetInt right after this call may still return
	 * the old value.
	 */
	public void SetInt(final int prop, final int value) {
		LogMessage("SetInt (" + prop + ", " + value + ")");
		((Activity)ReceivedContext).runOnUiThread(new Runnable() {
			@Override public void run() {
				SetIntImpl(prop, value);
			}
		});
	}

	/**
	 * Returns -1 for props 1 and 2 and for any unknown prop. It also returns -1 for layout props
	 * before initialization. ORIG_WIDTH and ORIG_HEIGHT work even before init: they convert
	 * AdHandler's dp size on first use, for example 320 dp at density 2.0 gives 640 px, and cache
	 * the result.
	 */
	public int GetInt(int prop) {
		LogMessage("GetInt (" + prop + ")");
		int result = -1;

        // 1: device id, 2: sdk version
        if(prop != 1 && prop != 2){
            if(prop == AdOptConsts.ORIG_WIDTH){ // banner full width
                if(_adContainerWidth == 0){
                    _adContainerWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdHandler.getBannerWidth((Activity) ReceivedContext), ReceivedContext.getResources().getDisplayMetrics());
                }
                result = _adContainerWidth;
            } else if(prop == AdOptConsts.ORIG_HEIGHT){ // banner full height
                if(_adContainerHeight == 0){
                    _adContainerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdHandler.getBannerHeight((Activity) ReceivedContext), ReceivedContext.getResources().getDisplayMetrics());
                }
                result = _adContainerHeight;
            } else if( CheckInit("GetInt(" + prop + ")")) {
                if(prop == AdOptConsts.VISIBLE) { // banner visible
                    // Converts the view state back to Unity's encoding: VISIBLE gives 1, INVISIBLE
                    // gives 0, and GONE gives -1.
                    result = _visibility == View.VISIBLE ? 1 : _visibility == View.INVISIBLE ? 0 : -1;
                } else if(prop == AdOptConsts.WIDTH) { // banner width
                    // Scaled size, truncated. For example, 640 px at scale 0.5 gives 320. The
                    // height uses the X scale, which always equals the Y scale.
                    result = (int)(_adContainerWidth * _scaleX);
                } else if(prop == AdOptConsts.HEIGHT) { // banner height
                    result = (int)(_adContainerHeight * _scaleX);
                } else if(prop == AdOptConsts.X){ // banner x
                    result = _x;
                } else if(prop == AdOptConsts.Y){ // banner y
                    result = _y;
                } else if(prop == AdOptConsts.HALIGN){ // banner horizontal align
                    result = _halign;
                } else if(prop == AdOptConsts.VALIGN){ // banner vertical align
                    result = _valign;
                } else if(prop == 16) { // interstitial visible
                    result = 0;
                }
            }
        }

		return result;
	}

	/**
	 * SCALE requires initialization and a value inside [min, max]. Out-of-range values are dropped
	 * without a warning. The min and max setters reject any value that would put min above max.
	 * Example: with min 0.3 and max 1.0, SetFloat(SCALE, 0.5) is applied but 1.2 is ignored.
	 */
	public void SetFloat(int prop, float value) {
		LogMessage("SetFloat (" + prop + ", " + value + ")");
        if(prop == AdOptConsts.SCALE){ // banner scale
            if(CheckInit("SetFloat(" + prop + ", " + value + ")") && value >= _bannerScaleMin && value <= _bannerScaleMax){
                _scaleY = _scaleX = value;
                // SetBannerPosition posts the layout and scale change to the UI thread, so the new
                // scale takes effect asynchronously.
                SetBannerPosition();
            }
        } else if(prop == AdOptConsts.SCALE_MIN){ // banner scale min
            if(value <= _bannerScaleMax) {
                _bannerScaleMin = value;
            } else {
                LogMessage("SetFloat Warning: value is out of bounds", MessageType.W);
            }
        } else if(prop == AdOptConsts.SCALE_MAX){ // banner scale max
            if(value >= _bannerScaleMin) {
                _bannerScaleMax = value;
            } else {
                LogMessage("SetFloat Warning: value is out of bounds", MessageType.W);
            }
        }
	}

	/**
	 * Reads fields directly with no initialization check, so defaults come back before init.
	 * Unknown props give -1.
	 */
	public float GetFloat(int prop) {
		LogMessage("GetFloat (" + prop + ")");
        float res = -1;

        if(prop == AdOptConsts.SCALE){
            res = _scaleX;
        } else if(prop == AdOptConsts.SCALE_MIN) {
            res = _bannerScaleMin;
        } else if(prop == AdOptConsts.SCALE_MAX){
            res = _bannerScaleMax;
        }
        return res;
	}

	/**
	 * The answer always comes back asynchronously to Unity's AdHandler.DevIDReceivedCallback. It
	 * uses the cached id when there is one, and otherwise fetches it with the callback flag set.
	 */
	public void GetDeviceId() {
        if(_googleAid != null) {
            UnitySendMessage("AdHandler", "DevIDReceivedCallback", _googleAid);
        } else {
            GetAId(true);
        }

    }

	/**
	 * If an ad of this type is already cached, nothing is loaded again. A pending show request is
	 * fulfilled at once and its expected flag cleared, so the same request is not shown twice.
	 */
	public void LoadFullScreenAd(int fsAdType, int timeout) {
        LogMessage("LoadFullScreenAd (" + fsAdType + ", " + timeout + ")");
        if(CheckInit("LoadFullScreenAd(" + fsAdType + ")")) {
            if (!_fsAdReceived[fsAdType]) {
                LoadFullScreenAdImpl(fsAdType);
            } else {
                LogMessage("LoadFullScreenAd Info: " + AdType.values()[fsAdType] + " is already Loaded");
                if (_fsAdExpected[fsAdType]) {
                    LogMessage(AdType.values()[fsAdType] + " display is expected, call show");
                    _fsAdExpected[fsAdType] = false;
                    ShowFullScreenAd(fsAdType);
                } else {
                    LogMessage(AdType.values()[fsAdType] + " display is not expected");
                }
            }
        }
	}

	/**
	 * Starts the deferred-show cycle when no ad is cached. It marks the type as expected and
	 * starts a load. When the LOADED event arrives, HandleAdEvent sees the flag, clears it and
	 * calls this method again, which then finds the ad received and shows it.
	 */
	public void ShowFullScreenAd(int fsAdType) {
        LogMessage("ShowFullScreenAd (" + fsAdType + ")");
        if(CheckInit("ShowFullScreenAd(" + fsAdType + ")")) {
            if (_fsAdReceived[fsAdType]) {
                LogMessage("ShowFullScreenAd Info: " + AdType.values()[fsAdType] + " is Loaded - displaying");
                ShowFullScreenAdImpl(fsAdType);
            } else {
                LogMessage("ShowFullScreenAd Warning: " + AdType.values()[fsAdType] + " is NOT Loaded, load it", MessageType.W);
                _fsAdExpected[fsAdType] = true;
                LoadFullScreenAd(fsAdType, 10000);
            }
        }
	}

	/**
	 * Asks AdHandler directly instead of reading the local received flags. It returns 1 or 0.
	 * Banner and unknown types always give 0.
	 */
	public int IsAdLoaded(int adType) {
		int ret = 0;
		Boolean isLoaded = false;
		if (adType == AdType.Interstitial.ordinal())
			isLoaded = AdHandler.isInterstitialAdLoaded();

		if (adType == AdType.RewardVideo.ordinal())
			isLoaded = AdHandler.isRewardedVideoAdLoaded();

		if (adType == AdType.MoreApps.ordinal())
			isLoaded = AdHandler.isCustomAdLoaded(AdHandler.CUSTOM_AD_MORE_APPS);

		if (adType == AdType.OfferWall.ordinal())
			isLoaded = AdHandler.isCustomAdLoaded(AdHandler.CUSTOM_AD_OFFER_WALL);

		LogMessage("IsAdLoaded(" + adType + ") = " + isLoaded);

		if(isLoaded){
			ret = 1;
        }

		return ret;
	}

	/**
	 * Any side other than 1 rotates by -90 degrees. SetBannerPosition is queued after the rotation
	 * post: from the UI thread both run at once in order, and from other threads both are posted
	 * in order. Either way SetAlign sees the new angle.
	 */
	public void RotateBanner(final int side) {
		LogMessage("Rotate banner: " + (side == 1 ? "90" : "-90"));
		((Activity)ReceivedContext).runOnUiThread(new Runnable() {
			@Override public void run() {
                if(side == 1){
                    _adContainer.setRotation(90.0f);
                    _angle = 90;
                } else {
                    _adContainer.setRotation(-90.0f);
                    _angle = -90;
                }
			}
		});
        SetBannerPosition();
	}

	/**
	 * Unknown event types are ignored.
	 */
	public void HandleSuspendResumeEvent(int eventType) {
        LogMessage("HandleSuspendResumeEvent (" + eventType + ")");
        if(eventType == AdOptConsts.PAUSE_EVENT){
            DoSuspend();
        } else if(eventType == AdOptConsts.RESUME_EVENT){
            DoResume();
        } else if(eventType == AdOptConsts.SHUTDOWN_EVENT){
            DoShutdown();
        }
	}

	/**
	 * Runs on the UI thread. It makes the SDK's banner child visible, detaches the container and
	 * the overlay from their parents, and nulls both fields. After that CheckInit fails and
	 * AdOptInitQ may build new views. Shutdown then clears the remaining state.
	 */
	public void RemoveAds() {
		LogMessage("RemoveAds");
        if(CheckInit("RemoveAds")) {
            ((Activity)ReceivedContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (_adContainer != null && _adContainer.getChildAt(0) != null) {
                        _adContainer.getChildAt(0).setVisibility(View.VISIBLE);
                    }
                    ViewGroup parent = (ViewGroup) _adContainer.getParent();
                    parent.removeView(_adContainer);
                    _adContainer = null;

                    parent = (ViewGroup) _parentLayout.getParent();
                    parent.removeView(_parentLayout);
                    _parentLayout = null;
                    Shutdown();
                }
            });
        }
	}
	/**
	 * Runs on the UI thread. It starts the AID lookup without a Unity callback, only to fill the
	 * cache. It then builds an overlay layout with the banner container inside, starts AdHandler,
	 * and records the banner's pixel size.
	 */
	private void AdOptInitQImpl(final String xadAppShortName, final String xadAppVersion, final int adOrientation) {
		if(_adContainer == null) {
			// Prepare Ad banner view
			GetAId(false);

			// Built on the UI thread, so the no-argument Handler attaches to the main looper. As a
			// result, AdHandler events reach HandleAdEvent on the UI thread.
			_adEventHandler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					AdOptimizer.this.HandleAdEvent(msg);
				}
			};

            // Relies on the orientation codes being ordered with portrait before landscape, and
            // with the "up" variant before "down" within each group. For example, landscape-up
            // passes the second test, so the banner goes to the top. Portrait-down fails both
            // tests, so it goes to the bottom.
            _isPortrait = adOrientation <= AdOptConsts.ORIENTATION_PORTRAIT_DOWN_FULL;
            _isUpside = adOrientation <= AdOptConsts.ORIENTATION_PORTRAIT_UP_FULL || (!_isPortrait && adOrientation <= AdOptConsts.ORIENTATION_LANDSCAPE_UP_FULL);

            // Prepare parent layout
            _parentLayout = new CustomRelativeLayout(ReceivedContext);

            // Prepare banner
            // Define active area rectangle
            _adContainer = new CustomRelativeLayout(ReceivedContext);

            // Default placement is centred horizontally, with the vertical rule chosen by
            // orientation. _halign and _valign are set to match, so later SetBannerPosition calls
            // rebuild the same layout.
            RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            _halign = AdOptConsts.ALIGN_CENTER; // centered
            if(_isUpside) {
                adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                _valign = AdOptConsts.ALIGN_TOP; // top
            } else {
                adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                _valign = AdOptConsts.ALIGN_BOTTOM; // bottom
            }

            {
				// Turns off hardware acceleration for this container only. It renders in software,
				// while the rest of the activity keeps its own layer type.
				_adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

            // The overlay fills the whole activity content area, added through addContentView on
            // top of the existing content. The banner container sits inside it according to the
            // rules above.
            _parentLayout.addView(_adContainer, adLayoutParams);

			((Activity)ReceivedContext).addContentView(_parentLayout, new ViewGroup.LayoutParams(
							   ViewGroup.LayoutParams.MATCH_PARENT,
							   ViewGroup.LayoutParams.MATCH_PARENT));

			// Banner and interstitial networks must be registered with SetInt(20, ...) and
			// SetInt(19, ...) before AdOptInitQ. They are handed to AdHandler only here, before init.
			AdHandler.setBannerNetworks(_bannerNetworks);
			AdHandler.setInterNetworks(_interNetworks);
			// The container and event handler given here are how banners get placed and how SDK
			// events get back into this class.
			AdHandler.init((Activity)ReceivedContext, xadAppShortName, _platform, _adContainer, _adEventHandler);

			// Get banner size
			DisplayMetrics dm = ReceivedContext.getResources().getDisplayMetrics();
			// Read after init so AdHandler can report the size for the chosen networks. The dp
			// value is converted to pixels with the display density.
			_adContainerWidth    = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdHandler.getBannerWidth((Activity)ReceivedContext), dm);
			_adContainerHeight   = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdHandler.getBannerHeight((Activity)ReceivedContext), dm);

			// Applies any visibility Unity set before initialization.
			_adContainer.setVisibility(_visibility);
			_adContainer.setBackgroundColor(Color.TRANSPARENT);

			LogMessage("Successfully initialized AdOptimizer");
		}
	}

	/**
	 * Always runs on the UI thread through SetInt. Visibility, platform, network, and log props
	 * are accepted before initialization. Layout props need the container, and without it they
	 * only log a warning.
	 */
	private void SetIntImpl(int prop, int value) {
		LogMessage("SetIntImpl (" + prop + ", " + value + ")");

		if(prop == AdOptConsts.VISIBLE){ // banner visible
			// Maps 0 to INVISIBLE, positive values to VISIBLE, and negative values to GONE. The
			// value is stored even when the view does not exist yet.
			_visibility = value == 0 ? View.INVISIBLE : (value > 0 ? View.VISIBLE : View.GONE);
			if (CheckInit("SetIntImpl(" + prop + ", " + value + ")")) {
                _adContainer.setVisibility(_visibility);
                if (_adContainer.getChildAt(0) != null) {
                    _adContainer.getChildAt(0).setVisibility(_visibility);
                }
            }
		} else if(prop == AdOptConsts.PLATFORM){ // platform
			// The platform is only changeable before init, because it is passed to AdHandler.init.
			// Unknown ids leave it unchanged.
			if(_adContainer == null){
				if(value == AdOptConsts.PLATFORM_ANDROID_ID){
					_platform = AdOptConsts.PLATFORM_ANDROID;
				} else if(value == AdOptConsts.PLATFORM_AMAZON_ID){
                    _platform = AdOptConsts.PLATFORM_AMAZON;
                }
			}
        } else if(prop == 20){ // banner network
            if(_bannerNetworks == null){
                _bannerNetworks = new SparseBooleanArray();
            }
			// Each call adds one network id. Repeating an id just sets the same key again.
			_bannerNetworks.put(value, true);
		} else if(prop == 19){ // interstitial network
            if(_interNetworks == null){
                _interNetworks = new SparseBooleanArray();
            }
            _interNetworks.put(value, true);
        } else if(prop == AdOptConsts.SHOW_LOG){ // log enabled
			// Enables both this class's own logging and XILog's log.
			_isLogEnabled = value != 0;
			XILog.enableLog(value != 0);
		} else if(prop == 18){ // sdk log enabled
			XILog.enableSdkLog(value != 0);
		} else if (CheckInit("SetIntImpl(" + prop + ", " + value + ")")) {
		    // Converts a requested pixel size into a uniform scale against the original size.
		    // Example: width 320 with an original width of 640 gives 0.5. VALUE_NOT_SET goes back
		    // to scale 1.0. A result outside [min, max] is ignored, and so is Infinity or NaN from
		    // a zero original size, because both comparisons fail.
		    if (prop == AdOptConsts.WIDTH || prop == AdOptConsts.HEIGHT) { // banner width / height
                float scaleToSet = 1.0f;
                if (value != AdOptConsts.VALUE_NOT_SET) {
                    float dim = value;
                    if (prop == AdOptConsts.WIDTH) {
                        scaleToSet = dim / _adContainerWidth;
                    } else {
                        scaleToSet = dim / _adContainerHeight;
                    }
                }
                if (scaleToSet >= _bannerScaleMin && scaleToSet <= _bannerScaleMax) {
                    _scaleY = scaleToSet;
                    _scaleX = scaleToSet;
                    SetBannerPosition();
                }
            } else if(prop == AdOptConsts.X){ // banner x
				_halign = AdOptConsts.ALIGN_NONE;
				_x = value;
                SetBannerPosition();
			} else if(prop == AdOptConsts.Y){ // banner y
				_valign = AdOptConsts.ALIGN_NONE;
				_y = value;
                SetBannerPosition();
			} else if(prop == AdOptConsts.HALIGN){ // banner horizontal align
				// Accepts only values from ALIGN_NONE to ALIGN_CENTER. Passing ALIGN_NONE leaves
				// the banner with neither a rule nor a margin on that axis.
				if(value >= AdOptConsts.ALIGN_NONE && value <= AdOptConsts.ALIGN_CENTER){
					_x = AdOptConsts.VALUE_NOT_SET;
					_halign = value;
                    SetBannerPosition();
				}
			} else if(prop == AdOptConsts.VALIGN){ // banner vertical align
				// Accepts the vertical values from ALIGN_CENTER to ALIGN_BOTTOM, or ALIGN_NONE.
				// Other values are silently ignored.
				if((value >= AdOptConsts.ALIGN_CENTER && value <= AdOptConsts.ALIGN_BOTTOM) || value == AdOptConsts.ALIGN_NONE) {
					_y = AdOptConsts.VALUE_NOT_SET;
					_valign = value;
                    SetBannerPosition();
				}
			} else if(prop == AdOptConsts.RESET){ // banner reset
                // A zero value does nothing. Any other value restores the defaults AdOptInitQImpl
                // set: centred, top or bottom by orientation, no coordinates, scale 1.0, visible,
                // and no rotation.
                if(value != 0) {
                    _halign = AdOptConsts.ALIGN_CENTER;
                    if (_isUpside) {
                        _valign = AdOptConsts.ALIGN_TOP;
                    } else {
                        _valign = AdOptConsts.ALIGN_BOTTOM;
                    }
                    _x = _y = AdOptConsts.VALUE_NOT_SET;
                    _scaleY = _scaleX = 1.0f;
                    _visibility = View.VISIBLE;
                    _adContainer.setVisibility(_visibility);
                    if (_adContainer.getChildAt(0) != null) {
                        _adContainer.getChildAt(0).setVisibility(_visibility);
                    }

                    ((Activity)ReceivedContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            _adContainer.setRotation(0);
                            _angle = 0;
                        }
                    });
                    SetBannerPosition();
                }
			}
		}
	}

	/**
	 * Sends the load request for the given type to AdHandler on the UI thread. Banner and unknown
	 * types do nothing. The received flag is only set later by the LOADED event.
	 */
	private void LoadFullScreenAdImpl(final int  fsAdType) {
		((Activity)ReceivedContext).runOnUiThread(new Runnable() {
			@Override public void run() {
				LogMessage("loadFullScreenAd Info: Loading " + AdType.values()[fsAdType]);
				if (fsAdType == AdType.Interstitial.ordinal()) {
					AdHandler.loadInterstitialAd((Activity)ReceivedContext);
				}
				else if(fsAdType == AdType.MoreApps.ordinal())
					AdHandler.loadCustomAd((Activity) ReceivedContext, AdHandler.CUSTOM_AD_MORE_APPS);
				else if(fsAdType == AdType.OfferWall.ordinal())
					AdHandler.loadCustomAd((Activity) ReceivedContext, AdHandler.CUSTOM_AD_OFFER_WALL);
				else if (fsAdType == AdType.RewardVideo.ordinal())
						AdHandler.loadRewardedVideoAd((Activity)ReceivedContext);
			}
		});
	}

	/**
	 * Clears the received flag before showing, so the next show request goes through a new load.
	 * The flag is cleared on the calling thread, before the show runs on the UI thread.
	 */
	private void ShowFullScreenAdImpl(final int fsAdType){
		LogMessage("Displaying " + AdType.values()[fsAdType]);
        _fsAdReceived[fsAdType] = false;
		((Activity) ReceivedContext).runOnUiThread(new Runnable() {
			public void run() {

				if (fsAdType == AdType.Interstitial.ordinal())
					AdHandler.showInterstitialAd((Activity)ReceivedContext);
				else if(fsAdType == AdType.MoreApps.ordinal())
					AdHandler.showCustomAd((Activity)ReceivedContext, AdHandler.CUSTOM_AD_MORE_APPS);
				else if(fsAdType == AdType.OfferWall.ordinal())
					AdHandler.showCustomAd((Activity)ReceivedContext, AdHandler.CUSTOM_AD_OFFER_WALL);
				else if(fsAdType == AdType.RewardVideo.ordinal()) {
                        AdHandler.showRewardedVideoAd((Activity) ReceivedContext);
				}
			}
		});
	}

	/**
	 * Turns each AdHandler event into a Unity message. sdkName is built from msg.obj and msg.arg1,
	 * for example "net [2]". Most cases send AdListener a string of the form
	 * "adType|eventType|sdkName" using enum ordinals. Unknown events are ignored.
	 */
	private void HandleAdEvent(Message msg) {
		String sdkName	= msg.obj + " [" + msg.arg1 + "]";
		String eventName = AdEvent.getEventName(msg.what);
		LogMessage("HandleAdEvent event [" + eventName + "] " + sdkName);
		switch (msg.what) {
			case AdEvent.CONFIG_LOADED: {
				// Tells Unity initialization is finished. ShowXiLog receives "1" only in test
				// mode.
				UnitySendMessage("AdHandler", "AdInitCallback", "1");
				UnitySendMessage("AdHandler", "ShowXiLog", AdHandler.isTestMode() ? "1" : "");

				break;
			}
			///////////////////////////////////////////////////////////////////////////////
			// BANNER
			///////////////////////////////////////////////////////////////////////////////
			case AdEvent.BANNER_AD_LOADED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.Banner.ordinal() + "|" + AdEventType.Showed.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.BANNER_AD_FAILED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.Banner.ordinal() + "|" + AdEventType.Failed.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.BANNER_AD_CLICKED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.Banner.ordinal() + "|" + AdEventType.Clicked.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.BANNER_AD_CLOSED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.Banner.ordinal() + "|" + AdEventType.Closed.ordinal() + "|" + sdkName);
				break;
			}

			///////////////////////////////////////////////////////////////////////////////
			// INTERSTITIAL AD (full screen ad)
			///////////////////////////////////////////////////////////////////////////////
			case AdEvent.INTER_AD_LOADED: {
				// Marks the ad as cached before any pending show. ShowFullScreenAd checks this
				// flag, so the order matters: set later, the pending show would start another load
				// instead of displaying.
				_fsAdReceived[AdType.Interstitial.ordinal()] = true;
				UnitySendMessage("AdHandler", "AdListener", AdType.Interstitial.ordinal() + "|" + AdEventType.Cached.ordinal() + "|" + sdkName);
				if(_fsAdExpected[AdType.Interstitial.ordinal()]){
					_fsAdExpected[AdType.Interstitial.ordinal()] = false;
					ShowFullScreenAd(AdType.Interstitial.ordinal());
				}
				break;
			}
			case AdEvent.INTER_AD_FAILED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.Interstitial.ordinal() + "|" + AdEventType.Failed.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.INTER_AD_CLICKED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.Interstitial.ordinal() + "|" + AdEventType.Clicked.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.INTER_AD_CLOSED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.Interstitial.ordinal() + "|" + AdEventType.Closed.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.INTER_AD_SHOWN: {
				UnitySendMessage("AdHandler", "AdListener", AdType.Interstitial.ordinal() + "|" + AdEventType.Showed.ordinal() + "|" + sdkName);
				break;
			}
			///////////////////////////////////////////////////////////////////////////////
			// MORE APPS (full screen ad)
			///////////////////////////////////////////////////////////////////////////////
			case AdEvent.MORE_APPS_LOADED: {
				_fsAdReceived[AdType.MoreApps.ordinal()] = true;
				UnitySendMessage("AdHandler", "AdListener", AdType.MoreApps.ordinal() + "|" + AdEventType.Cached.ordinal() + "|" + sdkName);
				if(_fsAdExpected[AdType.MoreApps.ordinal()]){
					_fsAdExpected[AdType.MoreApps.ordinal()] = false;
					ShowFullScreenAd(AdType.MoreApps.ordinal());
				}
				break;
			}
			case AdEvent.MORE_APPS_FAILED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.MoreApps.ordinal() + "|" + AdEventType.Failed.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.MORE_APPS_CLICKED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.MoreApps.ordinal() + "|" + AdEventType.Clicked.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.MORE_APPS_CLOSED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.MoreApps.ordinal() + "|" + AdEventType.Closed.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.MORE_APPS_SHOWN: {
				// Clears the cached flag again, in case the show came from somewhere other than
				// ShowFullScreenAdImpl.
				_fsAdReceived[AdType.MoreApps.ordinal()] = false;
				UnitySendMessage("AdHandler", "AdListener", AdType.MoreApps.ordinal() + "|" + AdEventType.Showed.ordinal() + "|" + sdkName);
				break;
			}
			///////////////////////////////////////////////////////////////////////////////
			// REWARDED VIDEO AD
			///////////////////////////////////////////////////////////////////////////////
			case AdEvent.REWARDED_AD_LOADED: {
				_fsAdReceived[AdType.RewardVideo.ordinal()] = true;
				UnitySendMessage("AdHandler", "AdListener", AdType.RewardVideo.ordinal() + "|" + AdEventType.Cached.ordinal() + "|" + sdkName);
				if(_fsAdExpected[AdType.RewardVideo.ordinal()]){
					_fsAdExpected[AdType.RewardVideo.ordinal()] = false;
					ShowFullScreenAd(AdType.RewardVideo.ordinal());
				}
				break;
			}
			case AdEvent.REWARDED_AD_FAILED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.RewardVideo.ordinal() + "|" + AdEventType.Failed.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.REWARDED_AD_CLICKED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.RewardVideo.ordinal() + "|" + AdEventType.Clicked.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.REWARDED_AD_CLOSED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.RewardVideo.ordinal() + "|" + AdEventType.Closed.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.REWARDED_AD_SHOWN: {

				_fsAdReceived[AdType.RewardVideo.ordinal()] = false;
				UnitySendMessage("AdHandler", "AdListener", AdType.RewardVideo.ordinal() + "|" + AdEventType.Showed.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.REWARDED_AD_COMPLETE: {

				// Completion goes to its own Unity method, RVideoViewCompleted, carrying only the
				// SDK name.
				UnitySendMessage("AdHandler",  "RVideoViewCompleted", sdkName);
				break;
			}
			///////////////////////////////////////////////////////////////////////////////
			// OFFERWALL AD
			///////////////////////////////////////////////////////////////////////////////
			case AdEvent.OFFER_WALL_LOADED: {
				_fsAdReceived[AdType.OfferWall.ordinal()] = true;
				UnitySendMessage("AdHandler", "AdListener", AdType.OfferWall.ordinal() + "|" + AdEventType.Cached.ordinal() + "|" + sdkName);
				if(_fsAdExpected[AdType.OfferWall.ordinal()]){
					_fsAdExpected[AdType.OfferWall.ordinal()] = false;
					ShowFullScreenAd(AdType.OfferWall.ordinal());
				}
				break;
			}
			case AdEvent.OFFER_WALL_FAILED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.OfferWall.ordinal() + "|" + AdEventType.Failed.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.OFFER_WALL_CLICKED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.OfferWall.ordinal() + "|" + AdEventType.Clicked.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.OFFER_WALL_CLOSED: {
				UnitySendMessage("AdHandler", "AdListener", AdType.OfferWall.ordinal() + "|" + AdEventType.Closed.ordinal() + "|" + sdkName);
				break;
			}
			case AdEvent.OFFER_WALL_SHOWN: {
				_fsAdReceived[AdType.OfferWall.ordinal()] = false;
				UnitySendMessage("AdHandler", "AdListener", AdType.OfferWall.ordinal() + "|" + AdEventType.Showed.ordinal() + "|" + sdkName);
				break;
			}
			default:
				break;
		}
	}

	// Align values: 0 none, 1 parent left, 2 parent right, 3 centered, 4 top, 5 bottom
	private void SetAlign(boolean isVertical, int align, RelativeLayout.LayoutParams adLayoutParams){
        if(isVertical){
            if(align == AdOptConsts.ALIGN_TOP){
                adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else if(align == AdOptConsts.ALIGN_CENTER){
                adLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else if(align == AdOptConsts.ALIGN_BOTTOM){
                adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            if(_angle != 0){
                if(align == AdOptConsts.ALIGN_TOP){
                    // With ±90° rotation, the banner's visible height comes from its unrotated
                    // width, so the container's laid-out width and height trade roles. For
                    // example, height 100, width 640 and scale 0.5 give dy = (-100+320)/1.0 = 220.
                    _bannerDy = (int)(((-1) * _adContainer.getHeight() + _adContainer.getWidth() * _scaleX) / (2.0f *_scaleX));
                } else if(align == AdOptConsts.ALIGN_CENTER){
                    _bannerDy = 0;
                } else if(align == AdOptConsts.ALIGN_BOTTOM){
                    _bannerDy = (int)((_adContainer.getHeight() - (_adContainer.getWidth() * _scaleX)) / (2.0f *_scaleX));
                }
            } else {
                if(align == AdOptConsts.ALIGN_TOP){
                    // Uses the cached original size instead of the current layout size, because
                    // the layout size may still reflect the previous scale or be 0 before the
                    // first layout pass.
                    int height = GetInt(AdOptConsts.ORIG_HEIGHT);
                    _bannerDy = (int)(height * (_scaleY - 1.0f) / (2.0f * _scaleY));
                } else if(align == AdOptConsts.ALIGN_CENTER){
                    _bannerDy = 0;
                } else if(align == AdOptConsts.ALIGN_BOTTOM){
                    int height = GetInt(AdOptConsts.ORIG_HEIGHT);
                    _bannerDy = ((int)(height * (_scaleY - 1.0f) / (2.0f * _scaleY))) * -1;
                }
            }
        } else {
            if(align == AdOptConsts.ALIGN_LEFT){
                adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else if(align == AdOptConsts.ALIGN_CENTER){
                adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if(align == AdOptConsts.ALIGN_RIGHT){
                adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            if(_angle != 0){
                if(align == AdOptConsts.ALIGN_LEFT){
                    _bannerDx = (int)(((-1) * _adContainer.getWidth() + (_adContainer.getHeight() * _scaleY)) / (2.0f *_scaleY));
                } else if(align == AdOptConsts.ALIGN_CENTER){
                    _bannerDx = 0;
                } else if(align == AdOptConsts.ALIGN_RIGHT){
                    _bannerDx = (int)((_adContainer.getWidth() - (_adContainer.getHeight() * _scaleY)) / (2.0f *_scaleY));
                }
            } else {
                if(align == AdOptConsts.ALIGN_LEFT){
                    int width = GetInt(AdOptConsts.ORIG_WIDTH);
                    _bannerDx = (int)(width * (_scaleX - 1.0f) / (2.0f * _scaleX));
                } else if(align == AdOptConsts.ALIGN_CENTER){
                    _bannerDx = 0;
                } else if(align == AdOptConsts.ALIGN_RIGHT){
                    int width = GetInt(AdOptConsts.ORIG_WIDTH);
                    _bannerDx = ((int)(width * (_scaleX - 1.0f) / (2.0f * _scaleX))) * -1;
                }
            }
        }
        LogMessage("SetAlign: isVertical = " + isVertical + "; align = " + align
                            + "; orig. size w = " + GetInt(AdOptConsts.ORIG_WIDTH) + ", h = " + GetInt(AdOptConsts.ORIG_HEIGHT)
                            + "; _adContainer size w = " + _adContainer.getWidth() + ", h = " + _adContainer.getHeight()
                            + "; banner scale x = " + _scaleX + ", y = " + _scaleY
                            + "; banner dx = " + _bannerDx + ", dy = " + _bannerDy + ";");
	}

	/**
	 * Rebuilds the layout params from scratch on the UI thread, so rules from an earlier alignment
	 * never linger. Each axis uses either an alignment rule or a margin from the explicit
	 * coordinate. The transform is applied after the new params are set.
	 */
	private void SetBannerPosition(){
        ((Activity)ReceivedContext).runOnUiThread(new Runnable() {
            @Override public void run() {
                RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if(_halign != AdOptConsts.ALIGN_NONE) {
                    SetAlign(false, _halign, adLayoutParams);
                } else {
                    if(_x != AdOptConsts.VALUE_NOT_SET) {
                        adLayoutParams.leftMargin = _x;
                    }
                }
                if(_valign != AdOptConsts.ALIGN_NONE) {
                    SetAlign(true, _valign, adLayoutParams);
                } else {
                    if(_y != AdOptConsts.VALUE_NOT_SET) {
                        adLayoutParams.topMargin = _y;
                    }
                }
                _adContainer.setLayoutParams(adLayoutParams);
                ApplyTransform();
            }
        });
	}

	/**
	 * Applies the scale with a zero-length ScaleAnimation pivoted at the centre. Fill-before and
	 * fill-after keep the scale after it ends. The translation is reset and then set to the
	 * offsets SetAlign computed.
	 */
	private void ApplyTransform() {
        if(_scaleX <= _bannerScaleMax) {
            ScaleAnimation anim = new ScaleAnimation(_scaleX, _scaleX, _scaleY, _scaleY,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(0);
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            anim.setFillBefore(true);
            _adContainer.startAnimation(anim);
        }
        _adContainer.setTranslationX(0.0f);
        _adContainer.setTranslationY(0.0f);
        _adContainer.setTranslationX(_bannerDx);
        _adContainer.setTranslationY(_bannerDy);
        LogMessage("ApplyTransform: scale " + _scaleX + ", " + _scaleY + "; DxDy " + _bannerDx + ", " + _bannerDy + "; angle " + _angle);
    }

	/**
	 * Forwards the pause to AdHandler on the UI thread.
	 */
	private void DoSuspend()
	{
		LogMessage("onSuspend");
		((Activity)ReceivedContext).runOnUiThread(new Runnable() {
			@Override public void run () {
				LogMessage("Running AdHandlerData.onPause");
				AdHandler.onPause((Activity)ReceivedContext);
			}
		});
	}

	private void DoResume()
	{
		LogMessage("onResume");
		((Activity)ReceivedContext).runOnUiThread(new Runnable() {
			@Override public void run () {
				LogMessage("Running AdHandlerData.onResume");
				AdHandler.onResume((Activity)ReceivedContext);
			}
		});
	}

	/**
	 * Destroys AdHandler before RemoveAds, which posts its teardown and Shutdown to the UI thread.
	 * Since this already runs there, they run at once.
	 */
	private void DoShutdown()
	{
		LogMessage("onShutdown");
		((Activity)ReceivedContext).runOnUiThread(new Runnable() {
			@Override public void run () {
				LogMessage("Running AdHandlerData.onDestroy");
				AdHandler.onDestroy((Activity)ReceivedContext);
				RemoveAds();
			}
		});
	}

	private void Shutdown()
	{
		LogMessage("Shutting Down Ad Module");
		// The layouts were already cleared by RemoveAds. A new AdOptInitQ starts with no banner
		// networks and no full-screen ad loaded or awaited.
		_bannerNetworks		= null;
		_interNetworks		= null;
		_adEventHandler		= null;
		Arrays.fill(_fsAdReceived, false);
		Arrays.fill(_fsAdExpected, false);
	}

    /**
     * Tries the Google advertising id first and falls back to the device id if that fails. Each
     * success caches the id. The Unity callback is sent only when isCallback is true. If both
     * lookups fail, the callback carries whatever was cached before, which may be null.
     */
    private void GetAId(final boolean isCallback){
        LogMessage("Getting Device AID");
        XIDevice.getGoogleAID(ReceivedContext, new XIDevice.AIDGetter() {
            @Override
            public void onGetAID(String aid) {
                LogMessage("onGetAID google aid: " + aid);
                _googleAid = aid;
                if(isCallback){
                    UnitySendMessage("AdHandler", "DevIDReceivedCallback", _googleAid);
                }
            }
            @Override
            public void onGetAIDFailed(Exception e) {
                LogMessage("onGetAIDFailed failed to get google aid: " + e.toString(), MessageType.W);
                LogMessage("Getting Device Aid", MessageType.I);
                XIDevice.getDeviceAID(ReceivedContext, new XIDevice.AIDGetter() {
                    @Override
                    public void onGetAID(String aid) {
                        LogMessage("Device aid = " + aid);
                        _googleAid = aid;
                        if(isCallback){
                            UnitySendMessage("AdHandler", "DevIDReceivedCallback", _googleAid);
                        }
                    }
                    @Override
                    public void onGetAIDFailed(Exception e) {
                        LogMessage("onGetAIDFailed failed to get device aid: " + e.toString(), MessageType.W);
                        if(isCallback) {
                            UnitySendMessage("AdHandler", "DevIDReceivedCallback", _googleAid);
                        }
                    }
                });
            }
        });
    }

	/**
	 * Logs every message it forwards to the named Unity object's method.
	 */
	private void UnitySendMessage(String gameObjectName, String methodName, String message) {
		LogMessage("Send message to: " + gameObjectName + "." + methodName + "(" + message + ");");
		UnityPlayer.UnitySendMessage(gameObjectName, methodName, message);
	}

	private void LogMessage(String message){
		LogMessage(message, MessageType.I);
	}
	private void LogMessage(String message, MessageType type){
        if(_isLogEnabled) {
            if (type == MessageType.I) {
                Log.i(AdOptConsts.TAG, message);
            } else if (type == MessageType.W) {
                Log.w(AdOptConsts.TAG, message);
            } else {
                Log.e(AdOptConsts.TAG, message);
            }
        }
	}

    /**
     * Initialized means the container exists, so this is false both before AdOptInitQ and after
     * RemoveAds. A null fromMethod checks without logging a warning.
     */
    private boolean CheckInit(String fromMethod){
        boolean isInit = _adContainer != null;
        if(!isInit && fromMethod != null){
            LogMessage(fromMethod + " warning: AdOptimizer is NOT initialized", MessageType.W);
        }
        return isInit;
    }
}
