/*
 * Plays a list of videos in a VideoView one after another. onCreate reads the list through Util
 * and picks the first index, chosen at random when the shuffle extra is set. startVideo then
 * either streams the item's RTSP URL at once or, in HD mode, fetches a link for its video id on
 * the background GetRtspLink task before calling playVideo. Completion, and errors in lists of
 * more than four videos, call playNextVideo, which advances in order with wraparound or draws a
 * random index. A phone-state listener pauses playback for calls and resumes it when the line goes
 * idle, and onDestroy stops playback and unregisters that listener.
 */
package com.obralix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.obralix.ads.GAnalytics;
import com.obralix.ads.ShowBannerAds;
import com.obralix.constants.MyConst;
import com.obralix.constants.MyLog;
import com.obralix.http.engine.GetHDUrl;
import com.obralix.internal.DataRepo;
import com.obralix.myitems.VideoItem;
import com.obralix.utils.Util;
import com.zendenix.fashiontubelite.R;

import java.net.URLDecoder;
import java.util.ArrayList;

public class PlayerActivity extends Activity {

	private VideoView mVideoView;
	private LinearLayout mLoadingLayout;
	private TextView mProgressMessage;
	
	private MediaController mMediaController;

	/**
	 * Filled once in onCreate. mCurrentIndex indexes into it and is checked against its size
	 * before use in startVideo and toastVideoName.
	 */
	private ArrayList<VideoItem> mVideoList;
	private int mCurrentIndex = 0;
	/**
	 * Shuffle history of indices already chosen. It is cleared once it holds as many entries as
	 * the list, so a new cycle starts.
	 */
	private ArrayList<Integer> mCompletedIndexList;
	private boolean mShuffleOn = false;

	private DataRepo dataRepo;
	
	final static protected String MSG_ERR = "An error occurred during the retrieval of the video. This could be due to network issues. Please try again later.";
	final static protected String MSG_LOW_BAND = "Buffering low-band width Video";
	final static protected String MSG_HD_BAND = "Requesting for HD Video";
	final static protected String MSG_HD_WAIT = "Pls wait, initial buffering of HD video will take some time..";
	final static protected String MSG_HD_LINK_ERR = "HD Video link is broken or could not connect to server.";
	final static protected String MSG_RECONNECTING = "pls wait, re-connecting to sever";
	final static protected String MSG_COMM_ERR = "Communications Error";
	/**
	 * Becomes "22" in onCreate when the display is taller than 480 pixels, and otherwise stays
	 * "18".
	 */
	private String mDecodeStreamCode = "18";
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    /**
     * Together with videoPos, this lets the IDLE branch resume only playback that the listener
     * itself paused, at the position saved then.
     */
    private boolean isPausedInCall = false;
    private int videoPos;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		setContentView(R.layout.activity_player);
		dataRepo = DataRepo.getInstance(getApplicationContext());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mVideoView = (VideoView) findViewById(R.id.videoView);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mProgressMessage = (TextView) findViewById(R.id.progress_msg);
		mCompletedIndexList = new ArrayList<Integer>();
		// Registered before the list is read, so call handling is in place even if a later step in
		// onCreate throws.
		handleInComingCalls();
		
		// The calling screen stores this list through Util before starting this activity.
		mVideoList = Util.readSelectedVideoList(this);
		Bundle extras = getIntent().getExtras();
        if (extras!=null) {
        	mShuffleOn = extras.getBoolean(MyConst.KEY_BUNDLE_SHUFFLE_ON, false);
        }
        
        if (mShuffleOn) {
        	// mCompletedIndexList was just created here and is empty, so the clear runs only for
        	// an empty video list.
        	if (mCompletedIndexList.size() == mVideoList.size()) {
				mCompletedIndexList.clear();
			}
        	
			// The chosen index is recorded so that later draws in playNextVideo receive it among
			// the completed indices.
			mCurrentIndex = Util.getRandomNumber(mCompletedIndexList, mVideoList.size());
			mCompletedIndexList.add(mCurrentIndex);
		}
        
        // For example, a display height of 800 selects "22", while 480 keeps "18".
        if (getWindowManager().getDefaultDisplay().getHeight() > 480) {
        	mDecodeStreamCode = "22";
        }
        
		// The HD preference decides every video, the first one and those after it.
		startVideo(dataRepo.isPlayHDVideo());
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ShowBannerAds.showPlayerAd(PlayerActivity.this);
		// Restarts playback that onStop paused when the activity went out of view.
		if (mVideoView!=null) {
			mVideoView.start();
		}
		GAnalytics.Log(PlayerActivity.this, getString(R.string.app_name) + "/PlayerScreen"); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVideoView!=null) {
			mVideoView.stopPlayback();
			mVideoView = null;
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(phoneStateListener != null)
        {
            // LISTEN_NONE unregisters the call listener. phoneStateListener is only non-null once
            // handleInComingCalls has also assigned telephonyManager.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mVideoView!=null) {
			mVideoView.pause();
		}
	}
	
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_buy_paid_app:
			getPaidApp();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Pauses first so the video does not keep playing behind the store page.
	 */
	private void getPaidApp(){
		if (mVideoView!=null) {
			mVideoView.pause();
		}
		String paidPackageName = "com.zendenix.fashiontubepro";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + paidPackageName));
		startActivity(intent);
	}
	
	/**
	 * Shows the loading layout with the message. Any exception is swallowed, and onPrepared hides
	 * the layout again.
	 */
	public void updateProgressMsg(String progressMsg) {
		try {
			mProgressMessage.setText(progressMsg);
			mLoadingLayout.setVisibility(LinearLayout.VISIBLE);
		} catch (Exception e) {
		}
	}

	private void startVideo(boolean pPlayHDVideo) {
		try {
			// An index past the end silently plays nothing.
			if (mVideoList!=null && mCurrentIndex<mVideoList.size()) {
				VideoItem selectedVideoItem = mVideoList.get(mCurrentIndex);
				// The HD path is asynchronous, and playVideo runs later from onPostExecute on the
				// UI thread. The low-band path plays the stored RTSP URL immediately.
				if (pPlayHDVideo) {
					updateProgressMsg(MSG_HD_BAND);
					String videoId = selectedVideoItem.getVideoId();
					new GetRtspLink().execute(new String[] {videoId});
				}else{
					updateProgressMsg(MSG_LOW_BAND);
					String rtspLowLink = selectedVideoItem.getRtspUrl();
					playVideo(rtspLowLink, false);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			MyLog.Log("Exception: PlayerActivity -> " + e.toString());
		}
	}
	
	private void playNextVideo() {
		// A one-item list finishes the activity instead of replaying the same video.
		if (mVideoList.size() == 1) {
			finish();
		}else{
			if (mShuffleOn) {
				// Example: with 3 videos and completed indices {0, 2, 1}, the history is cleared
				// before the next draw.
				if (mCompletedIndexList.size() == mVideoList.size()) {
					mCompletedIndexList.clear();
				}
				mCurrentIndex = Util.getRandomNumber(mCompletedIndexList, mVideoList.size());
				mCompletedIndexList.add(mCurrentIndex);
			}else{
				// Wrap around to the first video after the last one
				if (mCurrentIndex >= mVideoList.size() - 1) {
					mCurrentIndex = 0;
				}else{
					mCurrentIndex++;
				}
			}
			// Reads the preference again for each video, so a changed setting applies from the
			// next one.
			startVideo(dataRepo.isPlayHDVideo());
		}
	}
	
	private void playVideo(String pStreamUrl, boolean isHDQuality) {
		try {
			if (pStreamUrl==null || pStreamUrl.length()==0) {
				updateProgressMsg(MSG_HD_LINK_ERR);
			}
			
			if (isHDQuality) {
				updateProgressMsg(MSG_HD_WAIT);
			}
			
			Uri rtspLink = Uri.parse(pStreamUrl);
			
			// The listeners below are set again for each video and replace those set on the same
			// VideoView before.
			mVideoView.setVideoURI(rtspLink);
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer pMp) {
                	// Completion chains into the next video, so playback continues until the
                	// activity finishes.
                	playNextVideo();
                }
            });
			
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
            		if (mLoadingLayout!=null) {
            			mLoadingLayout.setVisibility(LinearLayout.GONE);
            		}
                }
            });
			
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                	// Lists of more than four videos skip a failing video automatically, while
                	// smaller lists show the dialog. Returning true marks the error handled, so
                	// MediaPlayer does not go on to call the completion listener.
                	if (mVideoList.size()>4) {
                		playNextVideo();
					}else{
						showErrorAlert(MSG_ERR);
					}             
                    return true;
                }
            });
			
			// A new controller is created for each video, and show(10000) keeps the controls
			// visible for 10 seconds.
			mMediaController = new MediaController(this);
			mVideoView.setMediaController(mMediaController);
			mMediaController.show(10000);
			mVideoView.requestFocus();
			mVideoView.start();
			toastVideoName();
			
		} catch (Exception e) {
			showErrorAlert(MSG_ERR);
		}
	}
	
	private void toastVideoName() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// Skips the toast when the index has run past the end of the list.
				if(mCurrentIndex <= mVideoList.size()-1 ){
	            	
	            	VideoItem item = mVideoList.get(mCurrentIndex);
	            	Toast.makeText(PlayerActivity.this, "Now Playing: " + item.getTitle(), Toast.LENGTH_SHORT).show();
	            }
			}
		});
	}
	
	private void showErrorAlert(String pMsg) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);
	        builder.setCancelable(true);
	        builder.setIcon(null);
	        builder.setTitle(null);
	        builder.setMessage(pMsg); 
	        builder.setInverseBackgroundForced(true);
	        builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	// Finishing the activity leaves the player. Only the Play Next button keeps it
	            	// going.
	            	finish();
	            	dialog.dismiss();
	            }
	        });

	        // Only multi-video lists get Play Next. For example, a single video shows only Back.
	        if (mVideoList.size()>1 &&  mCurrentIndex!=mVideoList.size()) {
	        	builder.setNegativeButton("Play Next", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	// The next video as on completion: wrapped after the last one, or drawn
		            	// from the shuffle.
		            	playNextVideo();
	                }
		        });
			}
	        
	        AlertDialog alert = builder.create();
	        alert.show();
		} catch (Exception e) {
			MyLog.Log("Problem showing error dialog: " + e.toString());
		}
        
    }
	
	class GetRtspLink extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String rtspStr = null;
			try {
				// Starts at "17" and is raised to "18" only when the network check below passes.
				String youTubeFmtQuality = "17";
				try {
					// Use the higher quality format on Wi-Fi or a fast mobile data connection.
					int videoHeight = getWindowManager().getDefaultDisplay().getHeight();
					if (videoHeight>0) {
						WifiManager lWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
						TelephonyManager lTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						// Wi-Fi counts only when it is enabled and has a non-zero IP address.
						// Mobile data counts only for the listed network types while data is
						// connected.
						if ((lWifiManager.isWifiEnabled() && lWifiManager.getConnectionInfo()!=null && lWifiManager.getConnectionInfo().getIpAddress()!= 0) ||
								((lTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS ||
								lTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA  || 
								lTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA 
								|| lTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA ||
								lTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0 || 
								lTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A)
								&& 
								lTelephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED)
								) {
								youTubeFmtQuality = "18";
								MyLog.Log("Video Decode format: " + youTubeFmtQuality);
						}
					}
				} catch (Exception e) {
				}
				
				
				
				// params[0] is the video id that startVideo passed to execute.
				rtspStr = GetHDUrl.getRtspUrl(youTubeFmtQuality, true, params[0]);
				// Decoded only for the log. An exception here or in the fetch is logged, and the
				// method returns whatever rtspStr holds.
				MyLog.Log("RTSP Link-> " + URLDecoder.decode(rtspStr));
				
				
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.Log("Exception: GetRtspLink -> " + e.toString());
			}

			return rtspStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null link shows the error dialog, which offers Back and Play Next.
			if (result!=null) {
				playVideo(result, true);
			} else {
				showErrorAlert(MSG_HD_LINK_ERR);
			}
		}

	}

	private void handleInComingCalls() {
        try {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state) {
                        // Both off-hook and ringing pause playback and save the position, but only
                        // if a video is playing.
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                        case TelephonyManager.CALL_STATE_RINGING:
                            if (mVideoView !=null && mVideoView .isPlaying()) {
                            	videoPos = mVideoView.getCurrentPosition();
                                mVideoView.pause();
                                isPausedInCall = true;
                            }
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:

                            if (mVideoView !=null && isPausedInCall) {

                                isPausedInCall = false;

                                // Restarts only when the video is still stopped, for example when
                                // the user has not resumed it by hand during the call.
                                if (!mVideoView.isPlaying()){
                                	if (mMediaController!=null) {
                                		mMediaController.show(10000);
									}
                                	if (mLoadingLayout!=null) {
                                		mLoadingLayout.setVisibility(LinearLayout.VISIBLE);
									}
                                    updateProgressMsg(MSG_RECONNECTING);
                                    // A saved position of 0 starts without a seek.
                                    if (videoPos > 0) {
                                    	mVideoView.seekTo(videoPos);
                                        mVideoView.start();
                                    } else {
                                    	mVideoView.start();
                                        
                                    }
                                    
                                }
                            }
                            break;
                    }
                }
            };
            
            // Starts delivering call-state changes to the listener. Any exception during setup is
            // swallowed, and playback then continues without call handling.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        } catch (Exception e) {
        }

    }
	
}
