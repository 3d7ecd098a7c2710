/*
 * Builds the options screen from an inflated layout and binds its check boxes and seek bars to the
 * game's shared settings held in MonterActivity. The constructor inflates the layout, applies
 * analytics and fonts, then calls initView to look up the widgets and setupView to copy the
 * current settings into them and attach listeners. That order matters because setupView uses every
 * field initView fills. The music and sound toggles save the settings at once. The two push
 * toggles send a request through Utils.updatePushServerId and store the new state only when one of
 * the four Handler fields receives a message whose "ok" flag is true. Callers place the tree
 * returned by getView on screen, not this View itself.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Scroller;
import android.widget.SeekBar;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Utils;

public class OptionView extends android.view.View{
	
	/**
	 * Public so other code can reach the seek bars; bgmControl drives the music stream and
	 * soundControl the system stream.
	 */
	public SeekBar bgmControl;
	public SeekBar soundControl;
	
	GestureDetector mGD;
	Scroller mScroller;

	Button testSoundBtn;
	CheckBox bgmCheckBox;
	CheckBox soundCheckBox;
	
	private CheckBox staminaNotificationCheckBox;
	private CheckBox newsNotificationCheckBox;

	Context mContext;
	/**
	 * Root of the inflated option layout; every widget lookup in initView goes through it, and
	 * getView hands it to the caller.
	 */
	private View mView = null;
    private LayoutInflater layoutInflater;
	public OptionView(Context context) {
		super(context);
		mContext = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.option, null);
		Utils.googleAnalyticsScreen(mView,"16_1_1 [Option] ");
		Utils.setFontlayout(mView, mContext.getAssets());
		initView();
		setupView();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    return mGD.onTouchEvent(event);
	}

	/**
	 * Looks up the six widgets in the inflated layout; it must run before setupView, which
	 * dereferences each of these fields.
	 */
	private void initView(){
		
		bgmCheckBox = (CheckBox) mView.findViewById(R.id.bgmCheckBox);
		soundCheckBox = (CheckBox) mView.findViewById(R.id.soundCheckBox);
		staminaNotificationCheckBox = (CheckBox) mView.findViewById(R.id.staminaNotificationCheckBox);
		newsNotificationCheckBox = (CheckBox) mView.findViewById(R.id.newsNotificationCheckBox);
		
		bgmControl=(SeekBar)mView.findViewById(R.id.bgmSeekBar);
		soundControl=(SeekBar)mView.findViewById(R.id.soundSeekBar);
	}
	
	private void setupView(){
		
		// The saved state is applied before the listener is attached, so loading it does not
		// trigger a save or start music.
		bgmCheckBox.setChecked(MonterActivity.bgmOn);
		bgmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MonterActivity.mSetting.bgmOn = isChecked;
				MonterActivity.bgmOn = isChecked;
				MonterActivity.mSetting.saveSettings(); // save settings
				// Turning music off stops and releases the shared player and clears the static
				// reference; the null check means toggling off with no player does nothing here.
				if (!isChecked) {
					if (MonterActivity.themeSong != null) {
                        MonterActivity.themeSong.stop();
                        MonterActivity.themeSong.release();
                        MonterActivity.themeSong = null;
                    }
				} else {
					MonterActivity.playMusic(mContext, 1);
				}
			}
		});

		
		soundCheckBox.setChecked(MonterActivity.soundOn);
		soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MonterActivity.mSetting.soundOn = isChecked;
				MonterActivity.soundOn = isChecked;
				MonterActivity.mSetting.saveSettings(); // save settings
			}
		});
		
		staminaNotificationCheckBox.setChecked(MonterActivity.mSetting.staminaPushNotification);
		staminaNotificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box does not save staminaPushNotification yet; the saved flag
				// changes only when isSpRegisteredOk gets a successful reply, while
				// pushedNotification is set to 1 right away, before any reply.
				if(isChecked){
					registerGCM(buttonView.getContext(), 1, isSpRegisteredOk);
					MonterActivity.mSetting.pushedNotification =1;
				}else {
					unregisterGCM(buttonView.getContext(), 1, isSpUnregisteredOk);
				}
			}
		});
		
		newsNotificationCheckBox.setChecked(MonterActivity.mSetting.newsPushNotification);
		newsNotificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Same flow as the stamina box, but for service 2, its own pair of handlers, and
				// pushedNotification set to 2.
				if(isChecked){
					registerGCM(buttonView.getContext(), 2, isNewsRegisteredOk);
					MonterActivity.mSetting.pushedNotification=2;
				}else {
					unregisterGCM(buttonView.getContext(), 2, isNewsUnregisteredOk);
				}
			}
		});

		// Max is set before progress so the starting value is clamped to the music stream's range,
		// not the SeekBar default of 100. The music bar starts from the live stream volume, while
		// the sound bar below starts from the saved currentSoundVolume.
		bgmControl.setMax(MonterActivity.maxMusicVolume);
        int currentMusicVol = MonterActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        bgmControl.setProgress(currentMusicVol);
        bgmControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Runs on every progress change, including ones not made by the user. Flags 0 changes
            // the volume without showing the system volume panel.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MonterActivity.audioManager
                        .setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                MonterActivity.mSetting.currentMusicVolume = progress;
            }
        });
        soundControl.setMax(MonterActivity.maxSoundVolume);
        soundControl.setProgress(MonterActivity.mSetting.currentSoundVolume);
        soundControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Writes to STREAM_SYSTEM rather than STREAM_MUSIC and records the value in
            // currentSoundVolume.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MonterActivity.audioManager
                        .setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);
                MonterActivity.mSetting.currentSoundVolume = progress;
            }
        });

	}

	/**
	 * Receives the result of a stamina registration request. A bundle without "ok" reads as false
	 * and changes nothing. On success it checks the box, sets the flag and saves; because the box
	 * is normally already checked, setChecked does not call the listener again.
	 */
	public Handler isSpRegisteredOk	= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isOk = (Boolean) msg.getData().getBoolean("ok");
            if (isOk) {
            	staminaNotificationCheckBox.setChecked(true);
            	MonterActivity.mSetting.staminaPushNotification = true;
            	MonterActivity.mSetting.saveSettings(); 
            }
        }
    };
    
    /**
     * Counterpart of isSpRegisteredOk for removal: on success it clears the box and saves
     * staminaPushNotification as false.
     */
    public Handler isSpUnregisteredOk	= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isOk = (Boolean) msg.getData().getBoolean("ok");
            if (isOk) {
            	staminaNotificationCheckBox.setChecked(false);
            	MonterActivity.mSetting.staminaPushNotification = false;
            	MonterActivity.mSetting.saveSettings();
            }
        }
    };
    
   /**
    * News version of isSpRegisteredOk, writing newsPushNotification.
    */
   public Handler isNewsRegisteredOk	= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isOk = (Boolean) msg.getData().getBoolean("ok");
            if (isOk) {
            	newsNotificationCheckBox.setChecked(true);
            	MonterActivity.mSetting.newsPushNotification = true;
            	MonterActivity.mSetting.saveSettings(); 
            }
        }
    };
    
    /**
     * News version of isSpUnregisteredOk, saving newsPushNotification as false on success.
     */
    public Handler isNewsUnregisteredOk	= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isOk = (Boolean) msg.getData().getBoolean("ok");
            if (isOk) {
            	newsNotificationCheckBox.setChecked(false);
            	MonterActivity.mSetting.newsPushNotification = false;
            	MonterActivity.mSetting.saveSettings();
            }
        }
    };

    /**
     * Sends the stored registration id for one service: 1 puts it in the stamina slot and 2 in the
     * news slot, with null in the other slot. Any other value sends nothing. If the stored id is
     * empty, no request is made, so the handler gets no message and an error dialog is shown
     * instead.
     */
    public void registerGCM(Context context,int serviceToPush,Handler isRegistered){
    	String currentGCMRegId=MonterActivity.mSetting.gcmRegistrationId;
    	if (!"".equals(currentGCMRegId)) {
			if(serviceToPush==1){
				Utils.updatePushServerId(MonterActivity.getLocalUserId(),currentGCMRegId,null,context, isRegistered);
			}
			if(serviceToPush==2){
				Utils.updatePushServerId(MonterActivity.getLocalUserId(),null,currentGCMRegId,context, isRegistered);
			}
		} else {
			String message = mContext.getResources().getString(R.string.option_pushNotification_error);
			Utils.ShowDialogErr(mContext, message);
		}
    }
    
    /**
     * Sends an empty string in the chosen service's slot and null in the other (1 is stamina, 2 is
     * news). Unlike registerGCM, it sends the request without checking for a stored registration
     * id.
     */
    public void unregisterGCM(Context context,int serviceToUnpush,Handler isUnregistered){
    	if(serviceToUnpush==1){
			Utils.updatePushServerId(MonterActivity.getLocalUserId(),"",null,context, isUnregistered);
		}
		if(serviceToUnpush==2){
			Utils.updatePushServerId(MonterActivity.getLocalUserId(),null,"",context, isUnregistered);
		}
    }
    
	/**
	 * Returns the inflated layout root for the caller to add to its screen.
	 */
	public View getView()
	{
		return mView;	
	}
}
