/*
 * Builds and drives the overlay that sits above the video: one FrameLayout stacking the
 * loading/notice view, bottom and top controller bars, a small bar, a traffic notice icon, a
 * right-hand cid or definition column, a central play button and, optionally, a mute icon. The
 * constructor wires helper listeners and registers the child controllers with the video for its
 * lifecycle events. onLifecycleChanged stores the stage, adjusts the play button, mute icon and
 * loading state, registers a connectivity receiver at MID, then forwards the stage to
 * lifecycleListeners. mMute, set by mute(), also gates the traffic icon in showNetFlowTip, and
 * destroyed stops receiver and icon work after destroy().
 */
package com.taobao.avplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.avplayer.common.IDWCloseViewClickListener;
import com.taobao.avplayer.common.IDWHookStartListener;
import com.taobao.avplayer.common.IDWLifecycleListener;
import com.taobao.avplayer.common.IDWNormalControllerListener;
import com.taobao.avplayer.playercontrol.DWSmallBarViewController;
import com.taobao.avplayer.playercontrol.IDWPlayerControlListener;
import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.avplayer.utils.FlowDateUtils;
import com.taobao.avplayer.utils.NetworkUtils;
import com.taobao.media.resource.ResourceIds;
import com.taobao.taobaoavsdk.util.LogUtils;

import java.util.ArrayList;

class DWPlayerControlPanel implements IDWLifecycleListener {
	/**
	 * 上下文对象
	 */
	DWContext context;
	/**
	 * Supplies the bottom bar view, the top view and the cid or definition view placed in the
	 * right column.
	 */
	private com.taobao.avplayer.playercontrol.ControllerBarView controllerView;
	/**
	 * Owns the loading, notice and retry-error display; its loading state decides whether the play
	 * button may be shown.
	 */
	private com.taobao.avplayer.playercontrol.VideoNoticeController controlView;
	private FrameLayout rootLayout;
	/**
	 * Created lazily by registerNetReceiver and set back to null after a successful unregister.
	 */
	private BroadcastReceiver netChangeReceiver;
	/**
	 * Hidden until the BEFORE stage or showPlayButton; its image is swapped between playIconRes
	 * and pauseIconRes.
	 */
	private ImageView playButton;
	/**
	 * Only created when mMuteIconDisplay is set, so every use checks it for null.
	 */
	ImageView muteIcon;
	/**
	 * Only created when mMuteDisplay is set and mMuteIconDisplay is not; tapping it toggles mute.
	 */
	ImageView muteDisplayIcon;
	private com.taobao.avplayer.playercontrol.ScreenChangeImageListener muteDisplayController;
	ImageView netFlowIcon;
	/**
	 * Called with false by hideMuteIcon without a null check, so it must be set before that runs.
	 */
	IDWVideoMuteListener muteListener;
	/**
	 * Queried by the connectivity receiver for free-traffic and the second notice case.
	 */
	IDWCacheListener cacheListener;
	/**
	 * Last value given to mute(); read at the MID stage and by showNetFlowTip.
	 */
	private boolean mMute = false;
	/**
	 * True while a fade animation runs, so repeated hide calls do not restart it.
	 */
	boolean muteIconHiding;
	boolean netFlowIconHiding;
	private ArrayList<IDWLifecycleListener> lifecycleListeners;
	/**
	 * Last stage passed to onLifecycleChanged; mute(true) only reveals muteIcon while this is MID.
	 */
	DWLifecycleType lifecycleType;
	boolean destroyed;
	DWSmallBarViewController smallBarController;
	/**
	 * Set true on entering MID without Wi-Fi; nothing in this class sets it back.
	 */
	boolean notWifi;
	IDWNormalControllerListener normalControllerListener;
	/**
	 * showNetFlowTip only shows the traffic icon when this is non-empty.
	 */
	public String flowTipKey;
	private int pauseIconRes;
	private int playIconRes;

	/**
	 * Notified when the play button is tapped, provided the context has a video.
	 */
	IDWHookStartListener hookStartListener;

	DWPlayerControlPanel( DWContext context ) {
		this.context = context;
		// Created first because addLifecycleListener, called later in this constructor, adds to
		// it.
		lifecycleListeners = new ArrayList<IDWLifecycleListener>();
		rootLayout = new FrameLayout( this.context.getActivity() );
		smallBarController = new DWSmallBarViewController( this.context, rootLayout );

		controlView = new com.taobao.avplayer.playercontrol.VideoNoticeController( this.context );
		controllerView = new com.taobao.avplayer.playercontrol.ControllerBarView( this.context );
		smallBarController.setSmallControllerListener(new SmallBarShowListener(this));
		controllerView.setControllerListener(new ControllerBarListener(this));

		// Add order sets the drawing order: views added later draw above earlier ones, so the play
		// button and mute icons sit over the bars and the loading view.
		rootLayout.addView( controlView.getView(), new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER ) );
		rootLayout.addView( controllerView.getView(), new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM ) );
		rootLayout.addView( controllerView.getTopView(), new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP ) );
		netFlowIcon = new ImageView( this.context.getActivity() );

		// The traffic icon is 120 by 25 dp, centered horizontally at the bottom, raised 30 dp.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				DisplayUtils.dip2px( this.context.getActivity(), 120 ), DisplayUtils.dip2px( this.context.getActivity(), 25 ), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM );
		params.bottomMargin = DisplayUtils.dip2px( this.context.getActivity(), 30 );
		rootLayout.addView( netFlowIcon, params );
		netFlowIcon.setVisibility( View.GONE );
		// Tapping the traffic icon fades it out before the 5 second auto-hide.
		netFlowIcon.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				hideNetFlowIcon();
			}
		} );

		LinearLayout rightContainer = new LinearLayout( this.context.getActivity() );
		rightContainer.setOrientation( LinearLayout.VERTICAL );
		// A non-empty cid takes precedence, so only one of the cid view or definition view is
		// added; with neither, the column stays empty.
		if ( !TextUtils.isEmpty( this.context.mCid ) ) {
			View cidView = controllerView.getCidView();
			LinearLayout.LayoutParams cidParam = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,5f);
			rightContainer.addView( cidView, cidParam );
		}
		else if ( controllerView.getDefinitionView() != null ) {
			View definiView = controllerView.getDefinitionView();
			LinearLayout.LayoutParams definiParam = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,5f);
			rightContainer.addView( definiView, definiParam );
		}

		rootLayout.addView( rightContainer, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL ) );

		// Kept so restorePauseIcon and restorePlayIcon can reload the right image later.
		pauseIconRes = ResourceIds.drawable.tbavsdk_video_pause;
		playIconRes = ResourceIds.drawable.tbavsdk_video_play;
		playButton = new ImageView( this.context.getActivity() );
		playButton.setVisibility( View.GONE );

		// Loads through the image adapter when one exists, else falls back to a direct resource;
		// the same pattern is used for every icon here.
		if ( this.context.mDWImageAdapter != null ) {
			this.context.mDWImageAdapter.loadRes( ResourceIds.drawable.tbavsdk_video_play, playButton );
		}
		else {
			playButton.setImageResource( ResourceIds.drawable.tbavsdk_video_play );
		}
		rootLayout.addView( playButton, new FrameLayout.LayoutParams( DisplayUtils.dip2px( this.context.getActivity(), 62 ),
																		DisplayUtils.dip2px( this.context.getActivity(), 62 ), Gravity.CENTER ) );
		playButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// The button hides itself first, then asks the listener to start playback.
				hidePlayButton();
				if ( hookStartListener != null && context.getVideo() != null ) {
					hookStartListener.onHookStart();
				}
			}
		} );
		// Defaults to true; the config value only overrides it when non-null and non-empty, and
		// Boolean.parseBoolean turns any value other than "true" (ignoring case) into false.
		boolean debugerSwitch = true;
		// Any exception in this debug setup is swallowed so construction always continues to the
		// listener registration below.
		try {
			if ( this.context != null && this.context.mConfigAdapter != null && this.context.mConfigAdapter.getConfig( "debugerSwitch" ) != null
					&& !"".equals( this.context.mConfigAdapter.getConfig( "debugerSwitch" ) ) ) {
				debugerSwitch = Boolean.parseBoolean( this.context.mConfigAdapter.getConfig( "debugerSwitch" ) );
			}
			if ( debugerSwitch ) {
				SharedPreferences spf = null;
				if ( this.context != null && this.context.getActivity() != null ) {
					spf = this.context.getActivity().getSharedPreferences( "PLAYERINFO", Context.MODE_PRIVATE );
				}
				// The long-press debug toggle is only installed when OPENDEBUG is true in the
				// PLAYERINFO preferences.
				if ( spf != null ? spf.getBoolean( "OPENDEBUG", false ) : false ) {
					playButton.setOnLongClickListener( new View.OnLongClickListener() {
						@Override
						public boolean onLongClick( View v ) {
							if ( context != null && context.getVideo() != null ) {
								context.getVideo().showOrHideDebugInfoView();
							}
							// Returning false marks the long press as not consumed.
							return false;
						}
					} );
				}
				// Clearing the whole NetFlow file also erases the last-shown dates that
				// showNetFlowTip compares against, so the traffic icon can appear again.
				if ( spf != null ? spf.getBoolean( "cleanDWLastFreeFlowTipTime", false ) : false ) {
					SharedPreferences flowSP = this.context.getActivity().getSharedPreferences( "NetFlow", Context.MODE_PRIVATE );
					if ( flowSP != null && flowSP.edit() != null ) {
						flowSP.edit().clear().commit();
					}
				}
			}
		}
		catch ( Exception e ) {
		}
		// Runs outside the try block, so getVideo() must be non-null here or construction fails.
		this.context.getVideo().registerIVideoLifecycleListener( controlView );
		this.context.getVideo().registerIVideoLifecycleListener( smallBarController );
		this.context.getVideo().registerIVideoLifecycleListener(controllerView);
		// controllerView and smallBarController also get every stage forwarded by
		// onLifecycleChanged, in this order.
		addLifecycleListener(controllerView);
		addLifecycleListener( smallBarController );
		// mMuteIconDisplay wins; mMuteDisplay is only consulted when it is false.
		if(context.mMuteIconDisplay)
		{
			// Starts hidden; mute(true) shows it during MID, and a tap always unmutes the video.
			muteIcon = new ImageView( this.context.getActivity() );
			if ( this.context.mDWImageAdapter != null ) {
				this.context.mDWImageAdapter.loadRes( ResourceIds.drawable.dw_ic_muted, muteIcon );
			}
			else {
				muteIcon.setImageResource( ResourceIds.drawable.dw_ic_muted );
			}
			muteIcon.setVisibility( View.GONE );
			FrameLayout.LayoutParams muteParam = new FrameLayout.LayoutParams( DisplayUtils.dip2px( this.context.getActivity(), 40 ),
					DisplayUtils.dip2px( this.context.getActivity(), 22 ), Gravity.RIGHT | Gravity.BOTTOM );
			muteParam.rightMargin = DisplayUtils.dip2px( this.context.getActivity(), 9 );
			muteParam.bottomMargin = DisplayUtils.dip2px( this.context.getActivity(), 30 );
			rootLayout.addView( muteIcon, muteParam );
			muteIcon.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					context.getVideo().mute( false );
				}
			} );
		}else if(context.mMuteDisplay){
			muteDisplayIcon = new ImageView( this.context.getActivity() );
			// The initial image follows the current mute state; ScreenChangeImageListener,
			// registered below, receives the video's lifecycle events with this icon.
			int resId = context.isMute() ? ResourceIds.drawable.dw_ic_muted:ResourceIds.drawable.dw_ic_not_muted;
			if ( this.context.mDWImageAdapter != null ) {
				this.context.mDWImageAdapter.loadRes( resId, muteDisplayIcon );
			}
			else {
				muteDisplayIcon.setImageResource(resId);
			}
			FrameLayout.LayoutParams muteParam = new FrameLayout.LayoutParams( DisplayUtils.dip2px( this.context.getActivity(), 34 ),
					DisplayUtils.dip2px( this.context.getActivity(), 34 ), Gravity.RIGHT | Gravity.TOP );
			muteParam.rightMargin = DisplayUtils.dip2px( this.context.getActivity(), 6 );
			muteParam.topMargin = DisplayUtils.dip2px( this.context.getActivity(), 12 );
			rootLayout.addView( muteDisplayIcon, muteParam );
			muteDisplayIcon.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					context.getVideo().mute( !context.isMute() );
				}
			} );
			muteDisplayController = new com.taobao.avplayer.playercontrol.ScreenChangeImageListener(context,muteDisplayIcon);
			this.context.getVideo().registerIVideoLifecycleListener( muteDisplayController );
			// Only in this branch does the constructor also show the mute display, show the
			// control bar and clear the notice.
			showMuteDisplay();
			showControlBar();
			updateFullScreenState();
		}
	}

	/**
	 * Fades the muted icon out over 400 ms after telling muteListener to unmute, sets it GONE when
	 * the fade ends, and reports a videoMute button event when a UT adapter exists; the hiding
	 * flag blocks re-entry until then.
	 */
	final void hideMuteIcon() {
		if ( !muteIconHiding && muteIcon != null ) {
			muteIconHiding = true;
			muteListener.mute( false );
			AlphaAnimation alphaAnimation = new AlphaAnimation( 1, 0 );
			alphaAnimation.setDuration( 400 );
			alphaAnimation.setInterpolator( new DecelerateInterpolator() );
			muteIcon.startAnimation( alphaAnimation );
			// Attaching the listener right after startAnimation still catches the end callback,
			// because the animation only advances on later frames.
			alphaAnimation.setAnimationListener( new Animation.AnimationListener() {
				@Override
				public void onAnimationStart( Animation animation ) {

				}

				@Override
				public void onAnimationEnd( Animation animation ) {
					muteIconHiding = false;
					muteIcon.setVisibility( View.GONE );
				}

				@Override
				public void onAnimationRepeat( Animation animation ) {

				}
			} );
			if(context != null && context.mUTAdapter != null){
				context.mUTAdapter.commit("DWVideo","Button","videoMute",context.getUTParams(),null);
			}
		}
	}

	/**
	 * Exceptions, such as unregistering a receiver the activity no longer holds, are swallowed; in
	 * that case the field is not cleared.
	 */
	private void unregisterNetReceiver() {
		try {
			if ( netChangeReceiver != null ) {
				context.getActivity().unregisterReceiver( netChangeReceiver );
				netChangeReceiver = null;
			}
		}
		catch ( Exception e ) {
		}
	}

	/**
	 * Only builds the receiver; registerNetReceiver registers it. On each connectivity change it
	 * chooses a notice for an available non-Wi-Fi network and shows it as a toast.
	 */
	private void createNetReceiver() {
		netChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive( Context context, Intent intent ) {
				// Ignores broadcasts once destroy() has run or the activity is gone.
				if ( DWPlayerControlPanel.this.context != null && !destroyed && DWPlayerControlPanel.this.context.getActivity() != null ) {
					boolean isfree = false;
					String note = "";
					try {
						String action = intent.getAction();
						if ( ConnectivityManager.CONNECTIVITY_ACTION.equals( action ) ) {
							if ( DWPlayerControlPanel.this.context != null ) {
								ConnectivityManager connectivityManager = (ConnectivityManager) DWPlayerControlPanel.this.context.getActivity().getSystemService(
										Context.CONNECTIVITY_SERVICE );
								NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
								// Stays -1 when there is no active network, but that case is
								// already excluded by the null check that follows.
								int networkType = -1;
								if ( activeNetInfo != null ) {
									networkType = activeNetInfo.getType();
								}
								if ( activeNetInfo != null && activeNetInfo.isAvailable() && networkType != ConnectivityManager.TYPE_WIFI ) {
									if ( DWPlayerControlPanel.this.context != null ) {
										// The do/while(false) acts as a block that break can
										// leave. Free traffic sets isfree and leaves note empty;
										// the second cacheListener check picks the networktips
										// text; otherwise, including when cacheListener is null,
										// the nowifi text is used.
										do {
											if ( DWPlayerControlPanel.this.cacheListener != null ) {
												if ( DWPlayerControlPanel.this.cacheListener.isFreeFlow() ) {
													isfree = true;
													break;
												}
												if ( DWPlayerControlPanel.this.cacheListener.isFlowUnicom() ) {
													note = DWPlayerControlPanel.this.context.getActivity().getResources().getString( ResourceIds
																											.string.dw_tbavsdk_networktips );
													isfree = false;
													break;
												}
											}
											if ( DWPlayerControlPanel.this.context != null ) {
												if ( !isfree ) {
													note = DWPlayerControlPanel.this.context.getActivity().getResources().getString( ResourceIds
																											.string.dw_tbavsdk_networktips_nowifi );
												}
											}
										}
										while ( false );
										// Called in every branch, including the free-traffic case
										// where note is still empty.
										DWPlayerControlPanel.this.context.showToast( note );
									}
								}
							}
						}
					}
					catch ( Exception e ) {
					}
				}
			}
		};
	}

	/**
	 * Fades the traffic icon over 500 ms; FreeFlowAnimationListener hides it and clears the flag
	 * at the end. Reached from a tap or from NetFlowIconHideTask, and a second call during the
	 * fade, or any call after destroy(), does nothing.
	 */
	final void hideNetFlowIcon() {
		if ( !netFlowIconHiding && netFlowIcon != null && !destroyed ) {
			AlphaAnimation alphaAnimation = new AlphaAnimation( 1, 0 );
			alphaAnimation.setDuration( 500 );
			alphaAnimation.setInterpolator( new DecelerateInterpolator() );
			netFlowIcon.startAnimation( alphaAnimation );
			netFlowIconHiding = true;
			alphaAnimation.setAnimationListener( new FreeFlowAnimationListener( this ) );
		}
	}

	/**
	 * Called on every MID stage; an existing receiver is unregistered before registering again so
	 * it is never registered twice, and registration failures are swallowed.
	 */
	private void registerNetReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction( "android.net.conn.CONNECTIVITY_CHANGE" );
		if ( netChangeReceiver == null ) {
			createNetReceiver();
		}
		else {
			try {
				context.getActivity().unregisterReceiver( netChangeReceiver );
			}
			catch ( Exception e ) {
			}
		}
		try {
			context.getActivity().registerReceiver( netChangeReceiver, filter );
		}
		catch ( Exception e ) {
		}
	}

	/**
	 * Shows a toast and possibly the traffic icon for a network code. It does nothing unless the
	 * active network is available and of type TYPE_MOBILE, which is stricter than the receiver's
	 * non-Wi-Fi test.
	 */
	final void showNetFlowTip( String netcode ) {
		if ( context == null || destroyed || context.getActivity() == null ) {
			return;
		}
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getActivity().getSystemService( Context.CONNECTIVITY_SERVICE );
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			int networkType = -1;
			if ( activeNetInfo != null ) {
				networkType = activeNetInfo.getType();
			}
			if ( activeNetInfo == null || !activeNetInfo.isAvailable()
					|| networkType != ConnectivityManager.TYPE_MOBILE ) {
				return;
			}
			// For these three codes the icon is considered only when flowTipKey is set, the player
			// is not muted and the config adapter allows drawing for context.mFrom.
			if ( "2001".equals( netcode ) ||
					"2002".equals( netcode ) ||
					"2066".equals( netcode ) ) {
				context.showToast( context.getActivity().getResources().getString( ResourceIds.string.dw_tbavsdk_networktips ) );

				if ( !TextUtils.isEmpty( flowTipKey ) && !mMute ) {

					if ( context != null &&
							context.mConfigAdapter != null &&
							!context.mConfigAdapter.noSupportFlowNetDraw( context.mFrom ) ) {
						// Uses the application's preferences when AppHolder has one, else the
						// activity's; both name the same NetFlow file.
						SharedPreferences flowTipSP = com.taobao.avplayer.utils.AppHolder.sApplication != null ? com.taobao.avplayer.utils.AppHolder.sApplication.getSharedPreferences( "NetFlow", Context.MODE_PRIVATE ) : context.getActivity().getSharedPreferences( "NetFlow", Context.MODE_PRIVATE );
						if ( flowTipSP != null ) {

							// Code "2066" uses one stored date and interval, "2001" and "2002"
							// share another. Example: an interval of 3 with a stored 10 and a
							// current 12 gives |10 - 12| = 2 and no icon; at 13 the gap is 3 and
							// the icon shows. A missing key reads as 0.
							if ( ( "2066".equals( netcode ) && Math.abs( flowTipSP.getInt
									( "ChinaUnicomNetFlowLastDate", 0 ) - FlowDateUtils.getCurrentDate() ) >= context.mConfigAdapter.getUnicomFlowInterValDate() ) || ( ( "2002".equals( netcode ) || "2001".equals( netcode ) ) && Math.abs( flowTipSP.getInt( "NonChinaUnicomNetFlowLastDate", 0 ) - FlowDateUtils.getCurrentDate()) >= context.mConfigAdapter.getNonUnicomFlowInterValDate() ) ) {

								if ( context.mDWImageAdapter != null ) {
									context.mDWImageAdapter.loadRes( ResourceIds.drawable.dw_netflow_free_draw_icon, netFlowIcon );
								}
								else {
									netFlowIcon.setImageResource( ResourceIds.drawable.dw_netflow_free_draw_icon );
								}

								netFlowIcon.setVisibility( View.VISIBLE );
								// Auto-hides after 5000 ms unless a tap hid it first.
								netFlowIcon.postDelayed( new NetFlowIconHideTask( this ), 5000 );
								if ( "2001".equals( netcode ) || "2002".equals( netcode ) ) {
									// Records today under the key matching the code, which
									// restarts that code's interval.
									flowTipSP.edit().putInt( "NonChinaUnicomNetFlowLastDate", FlowDateUtils.getCurrentDate()).commit();
								}
								else {
									flowTipSP.edit().putInt( "ChinaUnicomNetFlowLastDate", FlowDateUtils.getCurrentDate()).commit();
								}
								if( context != null && context.mUTAdapter != null ) {
									context.mUTAdapter.commit("Page_Player_Freeshow","expose",null,context.getUTParams(),null);
								}
							}

						}

					}
				}

			}
			else if ( "6666".equals( netcode ) ) {
				context.showToast( context.getActivity().getResources().getString( ResourceIds.string.dw_tbavsdk_networktips_free ) );
			}
			else {
				context.showToast( context.getActivity().getResources().getString( ResourceIds.string.dw_tbavsdk_networktips_nowifi ) );
			}

		}
		catch ( Exception e ) {
			// Errors are logged through the context's tlog adapter instead of being thrown to the
			// caller.
			LogUtils.log( context.mTlogAdapter, "show netFlow Error:" + LogUtils.getStackTrace( e ) );
		}
	}

	public void setControlTitle( String title, boolean visalbe ) {
		controlView.showErrorWithRetry(title,visalbe);
	}

	void hideSystemControl() {
		// Showing loading makes canShowPlayButton false, so showPlayButton stays suppressed until
		// loading is hidden again.
		controlView.showLoading();
	}

	void showSystemControl() {
		controlView.hideLoading();
	}

	public void setMuteListener( IDWVideoMuteListener listener ) {
		muteListener = listener;
	}

	public void setCacheListener( DWCacheManager.CacheListener listener ) {
		cacheListener = listener;
	}

	void setCloseViewClickListener( IDWCloseViewClickListener listener ) {
		controllerView.setCloseViewClickListener(listener);
	}

	void setHookStartListener( IDWHookStartListener listener ) {
		hookStartListener = listener;
	}

	/**
	 * Duplicates are ignored, so each listener is notified once per stage, in insertion order.
	 */
	void addLifecycleListener( IDWLifecycleListener listener ) {
		if ( !lifecycleListeners.contains( listener ) ) {
			lifecycleListeners.add( listener );
		}
	}

	void setPlayerControlListener( IDWPlayerControlListener listener ) {
		controllerView.setPlayerControlListener(listener);
	}

	void hideControlBar() {
		if ( controllerView != null ) {
			controllerView.hideControlBar();
		}
	}

	void showControlBar() {
		if ( controllerView != null ) {
			controllerView.showControlBar();
		}
	}

	void enableControlBar() {
		controllerView.enableControlBar(true);
	}

	void disableControlBar() {
		controllerView.disableControlBar(true);
	}

	void hidePlayButton() {
		if ( playButton != null ) {
			if ( playButton.getVisibility() == View.VISIBLE ) {
				playButton.setVisibility( View.GONE );
			}
		}
	}

	/**
	 * Does nothing while the retry error is visible, when already visible, or while loading is
	 * still showing.
	 */
	void showPlayButton() {
		if ( controlView != null && controlView.isRetryVisible() ) {
			return;
		}
		if ( playButton != null ) {
			if ( playButton.getVisibility() != View.VISIBLE ) {
				if ( canShowPlayButton() ) {
					playButton.setVisibility( View.VISIBLE );
				}
			}
		}
	}


	boolean canShowPlayButton() {
		return controlView.isLoadingHidden();
	}

	void updateFullScreenState() {
		controlView.hideNotice();
	}

	void resetControllerState() {
		controllerView.resetControllerState();
	}
	void clearControllerState() {
		controllerView.clearControllerState();
	}

	void showMuteDisplay() {
		controllerView.showMuteDisplay();
	}

	void restorePauseIcon() {
		if ( playButton != null ) {
			if ( context.mDWImageAdapter != null ) {
				context.mDWImageAdapter.loadRes( pauseIconRes, playButton );
			}
			else {
				playButton.setImageResource( pauseIconRes );
			}
		}
	}

	void restorePlayIcon() {
		if ( playButton != null ) {
			if ( context.mDWImageAdapter != null ) {
				context.mDWImageAdapter.loadRes( playIconRes, playButton );
			}
			else {
				playButton.setImageResource( playIconRes );
			}
		}
	}

	void refreshControllerView() {
		controllerView.refreshControllerView();
	}

	boolean isControllerVisible() {
		return controllerView.isControllerVisible();
	}

	public boolean isSmallBarShowing(){
		return smallBarController.isShowing();
	}

	public void showControllerBar() {
		controllerView.showControllerBar();
	}

	public void hideControllerBar() {
		controllerView.hideControllerBar();
	}

	public void showSmallBarProgress(){
		smallBarController.showProgress(true);
	}

	public void showSmallBarLoading(){ smallBarController.showProgressBar(true);}

	void setControllerLocked(boolean locked) {
		controllerView.setControllerLocked(locked);
		smallBarController.setControllerLocked(locked);
	}

	/**
	 * destroyed is set first so pending broadcasts and the delayed icon hide become no-ops; the
	 * views themselves are not removed here.
	 */
	public void destroy() {
		destroyed = true;
		unregisterNetReceiver();
		if ( lifecycleListeners != null ) {
			lifecycleListeners.clear();
		}
		if ( controlView != null ) {
			controlView.destroy();
		}
	}

	public ViewGroup getView() {
		return rootLayout;
	}

	/**
	 * When muting, calls enableControlBar(false) and switches muteIcon to the open image, showing
	 * it only at MID. When unmuting, it hides muteIcon and calls disableControlBar(false) only
	 * when the video state is 3. Both paths forward the value to the small bar.
	 */
	public void mute( boolean mute ) {
		mMute = mute;
		if ( mute ) {
			controllerView.enableControlBar( false );
			if(context.mMuteIconDisplay) {
				if(muteIcon != null) {
					if(context.mDWImageAdapter != null) {
						context.mDWImageAdapter.loadRes( ResourceIds.drawable.dw_mute_open, muteIcon );
					}
					else
					{
						muteIcon.setImageResource( ResourceIds.drawable.dw_mute_open );
					}
					if ( lifecycleType == DWLifecycleType.MID ) {
						muteIcon.setVisibility( View.VISIBLE );
					}
				}
			}
		}
		else {
			if(muteIcon != null) {
				muteIcon.setVisibility( View.GONE );
			}
			if ( context != null ) {
				if ( context.getVideo() != null && context.getVideo().getVideoState() == 3 ) {
					controllerView.disableControlBar( false );
				}
			}
		}
		smallBarController.mute( mute );
	}

	@Override
	public void onLifecycleChanged( DWLifecycleType lifecycleType ) {
		this.lifecycleType = lifecycleType;
		if ( this.lifecycleType == DWLifecycleType.BEFORE ) {
			// BEFORE shows the play button unless the context hides the thumbnail play button.
			if ( !context.isHiddenThumbnailPlayBtn() ) {
				playButton.setVisibility( View.VISIBLE );
			}
		}
		else if ( this.lifecycleType == DWLifecycleType.MID ) {
			if ( !NetworkUtils.isWifi( context.getActivity() ) ) {
				notWifi = true;
			}
			// Each MID stage re-registers the connectivity receiver and hides loading; muteIcon
			// returns only if muted.
			registerNetReceiver();
			controlView.hideLoading();
			if(context.mMuteIconDisplay) {
				if ( muteIcon != null && mMute ) {
					muteIcon.setVisibility( View.VISIBLE );
				}
			}
		}
		// Checked separately from the chain above; hides loading and raises the overlay above its
		// siblings.
		if ( this.lifecycleType == DWLifecycleType.MID_BEGIN ) {
			controlView.hideLoading();
			rootLayout.bringToFront();
		}
		if ( this.lifecycleType == DWLifecycleType.AFTER || this.lifecycleType == DWLifecycleType.MID_END ) {
			hidePlayButton();
		}
		// Any stage other than MID hides muteIcon, so it is only visible during MID.
		if(this.lifecycleType != DWLifecycleType.MID) {
			if(context.mMuteIconDisplay) {
				if ( muteIcon != null ) {
					muteIcon.setVisibility( View.GONE );
				}
			}
		}
		controllerView.refreshControllerView();
		for ( IDWLifecycleListener listener : lifecycleListeners ) {
			listener.onLifecycleChanged( lifecycleType );
		}
	}
}
