package com.elmelia.client.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * VDO Ad view.
 * 
 * The optional attributes shouldRefresh (boolean) and animationStyle
 * (unsigned int) are read from the application's namespace.
 */
public class VDOView extends RelativeLayout {
	/**
	 * Handler to post the Ad to be shown on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Context
	 */
	private Context context;

	/**
	 * Whether the ad rotation should be enabled.
	 */
	private boolean shouldRefresh = true;

	/**
	 * Animation style
	 */
	private int animationStyle;

	/**
	 * Width of the device
	 */
	private int deviceWidth;

	/**
	 * AdInfo of the current AD
	 */
	private AdData.AdInfo currentAd = null;

	/**
	 * AdView associated with thecurrent ad.
	 */
	private ImageView currentView;

	/**
	 * Whether this is thr first Ad to be shown.
	 */
	private boolean firstAd;

	/**
	 * Bitmap for the ad
	 */
	private Bitmap adBitmap;

	/**
	 * Timer to schedule the transitions while rotating the banners
	 */
	private Timer timer;

	/**
	 * Whether the view is initialized.
	 */
	private boolean initialized = false;

	/**
	 * When the current ad was shown and when it was hidden again by the
	 * lifecycle methods.
	 */
	private long shownTime, hiddenTime;

	/**
	 * Number of unfilled requests (or, after the first ad, the summed refresh
	 * intervals in seconds). Once it exceeds 120, VDO.noAdsAvailable is called
	 * and the count starts again.
	 */
	private int noAdCount = 0;

	private static ImageCache<String, Bitmap> imageCache;


	public VDOView(Context context) {
		this(context, null, 0);
	}

	public VDOView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public VDOView(Context context, boolean shouldRefresh, int animationStyle) {
		this(context, null, 0);
		this.shouldRefresh = shouldRefresh;
		this.animationStyle = animationStyle;
	}

	/**
	 * Constructor
	 */
	public VDOView(Context _context, AttributeSet attr, int defStyle) {
		// constructor for xml based VDOView. Since attrs are sent, default
		// values can be set from the xmls.

		super(_context, attr, defStyle);

		// The view starts invisible until VDO has been initialized. Calling setVisibility(VISIBLE)
		// later retries initAds.
		if (!VDO.isInitialized(getContext().getApplicationContext())) {
			// If VDOView is not initialized then make this View visibility as
			// invisible
			this.setVisibility(View.INVISIBLE);
		}

		this.context = _context;
		DisplayMetrics dMetrics = _context.getResources().getDisplayMetrics();
		int width = dMetrics.widthPixels;
		int height = dMetrics.heightPixels;
		// The shorter screen side is used, so the banner width cap stays the same in both
		// orientations.
		deviceWidth = Math.min(width, height);
		Utils.log.debug(this, "deviceWidth = " + deviceWidth + "\t height = " + height);
		if (attr != null) {
			// Custom attributes are looked up under the application's own package namespace rather
			// than the android namespace.
			String namespace = "http://schemas.android.com/apk/res/" + this.context.getPackageName();
			shouldRefresh = attr.getAttributeBooleanValue(namespace, "shouldRefresh", true);
			animationStyle = attr.getAttributeUnsignedIntValue(namespace, "animationStyle", 1);
		}

		Utils.log.debug(this, "VDOView contructor");
		initAds();
	}

	/**
	 * Initialize VDOView if it is not initialized already.
	 * <p>
	 * 1. Setups View associated setup
	 * <p>
	 * 2. Basic parameter/configuration setup.
	 * </p>
	 * </p>
	 * 
	 * @return status of initialization.
	 */
	private boolean initAds() {
		synchronized (this) {
			boolean stat = true;
			// Runs at most once per view, and only after VDO has been initialized. Calls made
			// before that return false and leave the view as it is.
			if (VDO.isInitialized(context.getApplicationContext()) && (!initialized)) {
				Utils.log.debug(this, "ENABLING ADS");
				Utils.setup(context.getApplicationContext());
				AdLoader.init(context, VDO.getApiKey(context.getApplicationContext()));
				// Calls the superclass directly, because the override of setVisibility would call
				// initAds again.
				super.setVisibility(View.VISIBLE);
				firstAd = true;

				this.setFocusable(true);
				this.setClickable(true);

				// start the ad request timer
				scheduleTimer(1000L, 1000L);

				initialized = true;
			} else {
				stat = false;
			}
			return stat;
		}
	}

	/**
	 * Set up to do the AD request based on the frequency set
	 * 
	 * @param initialDelay
	 *            Delay
	 * @param refreshInterval
	 *            Refresh Interval
	 */
	private void scheduleTimer(final long initialDelay, final long refreshInterval) {
		Utils.log.debug(this, "Visibility in request timer = " + this.getVisibility());
		if (this.getVisibility() != VISIBLE) {
			// If the visibility of the adView is not visible, pause the add
			// rotation
			Utils.log.debug(this, "View is not visible so ignoring the ad request timer setup");
		} else if (!VDO.isInitialized(context.getApplicationContext())) {
			Utils.log.warn(this, "VDO is not initialized so aborting the timer setup");
		} else if (!shouldRefresh && !firstAd) {
			Utils.log.warn(this, "Refreshing is disabled");
		} else {
			Utils.log.debug(this, "Invalidating the view");
			synchronized (this) {
				Utils.log.debug(this, "Setting up Timer:" + initialDelay + "\t" + refreshInterval);
				// Only one timer runs at a time. Callers that need a new schedule must cancel the
				// timer and set it to null before calling.
				if (timer == null) {
					// The banner on screen counts as shown again from here.
					shownTime = System.currentTimeMillis();
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Utils.log.debug(this, "Requesting new AD");
							requestAd();
						}
					}, initialDelay > 0 ? initialDelay : 0, refreshInterval);
				}
			}
		}
	}

	/**
	 * Fetch new add and show it here.
	 */
	final void requestAd() {
		Utils.log.debug(this, "Visibility in request Ad = " + this.getVisibility());
		if (this.getVisibility() != VISIBLE) {
			// If the visibility of the adView is not visible, pause the add
			// rotation
			Utils.log.warn(this, "Banner Ad View is not visible so aborting the ad request");
		} else if (getWindowVisibility() == View.VISIBLE && this.hasWindowFocus()) {
			synchronized (this) {
				// A miss, or an ad whose image cannot be read, counts as unfilled and keeps the
				// banner on screen as the current ad.
				AdData.AdInfo fetchedAd = AdStore.fetch(context);
				// Image loading
				Bitmap fetchedBitmap = fetchedAd == null ? null : loadBitmap(fetchedAd.imagePath);
				if (fetchedBitmap != null) {
					currentAd = fetchedAd;
					adBitmap = fetchedBitmap;
					Utils.log.debug(this, "lastAd = " + currentAd.toString());
					Utils.log.debug(this, "IMAGE INFO: Width = " + adBitmap.getWidth() + "\t Height = " + adBitmap.getHeight());
					final ImageView imageView = new ImageView(context);
					final VDOView view = this;
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// Uses the same 320:48 sizing as onMeasure so the image fills the
								// measured banner exactly; for a 360 px view on a 320 px device
								// the image is 320 x 48.
								LayoutParams params = new LayoutParams(Math.min(view.getMeasuredWidth(), view.deviceWidth), Math.min(view
										.getMeasuredWidth(), view.deviceWidth)
										* 48 / 320);
								Utils.log.debug(this, "device Width = " + view.deviceWidth + "\twidth = " + params.width + "\theight = "
										+ params.height);
								imageView.setLayoutParams(params);
								imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
								imageView.setImageBitmap(adBitmap);
								imageView.setId(1);
								shownTime = System.currentTimeMillis();
								view.addView(imageView);
								// Only style 1 animates. Any other value swaps the image in at
								// once and removes the previous one, so exactly one child stays
								// attached.
								if (animationStyle != 1) {
									// Swap the views without animation
									if (currentView != null) {
										view.removeView(currentView);
									}
									currentView = imageView;
								} else {
									// The new image stays hidden while the banner turns away to
									// -90 degrees; SwapRunnable shows it and turns the banner back
									// from 90 to 0 once the first half ends.
									imageView.setVisibility(View.GONE);
									float centerX = view.getWidth() / 2.0f;
									float centerY = view.getHeight() / 2.0f;
									// The depth is proportional to the width, so a 320 px banner
									// rotates at a depth of -128.
									float zDepth = view.getWidth() * -0.4f;
									Rotate3dAnimation rotation = new Rotate3dAnimation(0, -90, centerX, centerY, zDepth, true);
									rotation.setDuration(700);
									rotation.setFillAfter(true);
									rotation.setInterpolator(new AccelerateInterpolator());
									rotation.setAnimationListener(new Animation.AnimationListener() {
										public void onAnimationStart(Animation animation) {
										}

										public void onAnimationEnd(Animation animation) {
											// Posted rather than run inline so the second half of
											// the flip starts after the first animation has
											// finished on the UI thread.
											view.post(view.new SwapRunnable(imageView));
										}

										public void onAnimationRepeat(Animation animation) {
										}
									});
									view.startAnimation(rotation);
								}
								// Call track function to get tracking impression log
								AdStore.track(currentAd, Utils.Tracking.tvi);
								VDO.adShown(44294);
							} catch (Exception e) {
								Utils.log.debug(this, "SIGHHHHHHHHHHHHHHHH!!!!");
							}
						}
					});
					// Change the transition interval to refresh interval after the first ad
					if (firstAd) {
						firstAd = false;
						if (timer != null) {
							timer.cancel();
						}
						timer = null;
						Utils.log.debug(this, "THis was the first AD:");
						scheduleTimer(currentAd.remaining, Utils.getRefreshInterval());
					}
					noAdCount = 0;
				} else {
					// While no ad has been shown yet, each miss adds 1 for the 1 s poll. After
					// that, each miss adds the refresh interval in seconds, so the count roughly
					// tracks elapsed seconds. VDO.noAdsAvailable is called once the count passes
					// 120, and the count then starts again from zero.
					if (firstAd) {
						noAdCount++;
						if (noAdCount > 120) {
							VDO.noAdsAvailable(44294, 1);
							noAdCount = 0;
						}
					} else {
						noAdCount += Utils.getRefreshInterval() / 1000;
						if (noAdCount > 120) {
							VDO.noAdsAvailable(44294, Utils.getRefreshInterval() / 1000);
							noAdCount = 0;
						}
					}
				}
			}
		} else {
			Utils.log.warn(this, "Window is not visible so aborting");
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	/**
	 * Rotate the banners.
	 * 
	 * @param shouldRotate
	 *            whether the ads should rotate or not .
	 */
	public void rotateBanners(boolean shouldRotate) {
		this.shouldRefresh = shouldRotate;

		if (shouldRefresh) {
			if (firstAd) {
				scheduleTimer(1000L, Utils.getRefreshInterval());
			} else if (currentAd != null) {
				scheduleTimer(currentAd.remaining, Utils.getRefreshInterval());
			} else {
				scheduleTimer(Utils.getRefreshInterval(), Utils.getRefreshInterval());
			}
		} else {
			// The first-ad polling timer is kept even when rotation is turned off, so the first
			// banner still loads.
			if (!firstAd) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		}
	}

	/**
	 * @param style
	 *            of the animation while launching the ad.
	 */
	public void setAnimationStyle(int style) {
		this.animationStyle = style;
	}

	@Override
	public void setVisibility(int vis) {
		if (vis == View.VISIBLE) {
			initAds();
		}
		Utils.log.debug(this, "SUPER SETTING VISIBILITY =" + vis);
		super.setVisibility(vis);
	}

	/**
	 * Swap outgoing view with incoming view
	 */
	final class SwapRunnable implements Runnable {
		private ImageView oldView;
		private ImageView newView;

		public SwapRunnable(ImageView _newView) {
			this.newView = _newView;
		}

		public final void run() {
			oldView = currentView;
			if (oldView != null) {
				oldView.setVisibility(View.GONE);
			}
			newView.setVisibility(View.VISIBLE);
			float centerX = VDOView.this.getWidth() / 2.0f;
			float centerY = VDOView.this.getHeight() / 2.0f;
			float zDepth = VDOView.this.getWidth() * -0.4f;
			Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0, centerX, centerY, zDepth, false);
			rotation.setDuration(700);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					if (oldView != null) {
						VDOView.this.removeView(oldView);
					}
					VDOView.this.currentView = newView;
				}

				public void onAnimationRepeat(Animation animation) {
				}
			});
			VDOView.this.startAnimation(rotation);
		}
	}

	/**
	 * Keeps the view at a 320x48 aspect ratio and no wider than the device.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = this.getMeasuredWidth();
		// Height is derived from the clamped width at a 320:48 ratio, so a 480 px wide slot on a
		// 320 px device gives 320 x 48, and a 240 px slot gives 240 x 36. The division truncates
		// toward zero.
		int height = (Math.min(width, deviceWidth)) * 48 / 320;  // Fixing Height * Width of the image at 48x320
		this.setMeasuredDimension(Math.min(width, deviceWidth), height);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		Utils.log.debug(this, "onFocusChanged");
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (hasFocus()) {
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				Utils.log.debug(this, "Key " + keyCode + " has been clicked... so bye bye kansas!!!");
				openAd();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			openAd();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A slot smaller than 160x24 hides the banner. Growing past that size shows it again,
		// which also runs initAds through setVisibility.
		if (w < 160 || h < 24) {
			if (this.getVisibility() == VISIBLE) {
				this.setVisibility(GONE);
			}
		} else {
			if (this.getVisibility() == GONE) {
				this.setVisibility(VISIBLE);
			}
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == GONE) {
			stopAd(false);
		} else {
			// Restarts rotation only when no timer is running, using the same delays as
			// onWindowFocusChanged: 1 s polling before the first ad, and the ad's remaining time
			// afterwards.
			if (visibility == VISIBLE && timer == null) {
				if (!initialized) {
					initAds();
				} else {
					if (!firstAd) {
						if (currentAd != null) {
							scheduleTimer(currentAd.remaining, Utils.getRefreshInterval());
						} else {
							scheduleTimer(Utils.getRefreshInterval(), Utils.getRefreshInterval());
						}
					} else {
						scheduleTimer(1000L, 1000L);
					}
				}
			}
		}
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public int getVisibility() {
		return super.getVisibility();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		Utils.log.debug(this, "Windows Focus has been changed to " + hasWindowFocus);
		if (hasWindowFocus) {
			if (!initialized) {
				initAds();
			} else {
				if (timer == null) {
					if (firstAd) {
						scheduleTimer(1000L, 1000L);
					} else if (currentAd != null) {
						scheduleTimer(currentAd.remaining, Utils.getRefreshInterval());
					}
				}
			}
		} else {
			stopAd(false);
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * Open AD when user clicks on an ad
	 * 
	 */
	private void openAd() {
		// Taps before any ad has arrived are ignored.
		if (currentAd != null) {
			AdStore.track(currentAd, Utils.Tracking.tcl);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAd.clickUrl));
			context.startActivity(intent);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		Utils.log.debug(this, "onDetachedFromWindows");
		this.stopAd(true);
		super.onDetachedFromWindow();
	}

	/**
	 * Stop the AD rotation
	 */
	private synchronized void stopAd(boolean clearCurrent) {
		// Only a running rotation has shown time to take off, so a second stop takes off nothing.
		boolean running = timer != null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (currentAd != null) {
			hiddenTime = System.currentTimeMillis();
			// Subtracts the time the ad was on screen, so a resumed timer waits only for the rest
			// of its slot. For example, 30000 ms remaining, shown for 12000 ms, leaves 18000 ms.
			if (running)
				currentAd.remaining = currentAd.remaining - (hiddenTime - shownTime);
			// The ad is released and forgotten only on detach. A focus or visibility loss keeps it
			// so that rotation can resume with the shortened delay.
			if (clearCurrent) {
				AdStore.release(currentAd);
				currentAd = null;
			}
		}
	}

	/**
	 * Loads the image from the image cache or from device depending on the
	 * circumstances.
	 * 
	 * @param imagePath
	 *            Where the image is or has been stored.
	 * 
	 * @return The image.
	 */
	private Bitmap loadBitmap(String imagePath) {
		// The cache is static, so its 10 entries are shared by every VDOView in the process and
		// keyed by image path.
		if (imageCache == null) {
			imageCache = new ImageCache<>(10);
		}
		Bitmap bm = imageCache.get(imagePath);
		// A null path or a failed decode returns null. A failed read leaves nothing cached, so the
		// next call tries the disk again.
		if (bm == null && imagePath != null) {
			Utils.log.debug(this, "Unable to find the Image in the cache so reading it from the disk");
			FileInputStream is = null;
			try {
				is = Utils.openStream(context, imagePath);
				bm = BitmapFactory.decodeStream(is);
				imageCache.put(imagePath, bm);
			} catch (Throwable t) {
				Utils.log.warn(this, "Problem getting image:  " + imagePath);
				t.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bm;
	}
}
