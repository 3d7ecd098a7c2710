/*
 * Runs the loading screen that starts a game session. onCreate rebuilds the shared static objects
 * on MonterActivity, then requests the user and master data through MasterData.update, which
 * replies on handlerLoadMasterOk. On success, an AsyncTask parses that data and downloads any
 * missing or undersized images, and its onPostExecute starts MonterActivity and finishes this
 * screen. The other replies open error, maintenance, retry or user-reset dialogs. A looping letter
 * animation redraws the progress bar from progressBarStatus on each step, so background work only
 * changes the number and the bar follows on the next animation step.
 */
package com.lantario.monter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantario.entitty.DataObj;
import com.lantario.entitty.MasterData;
import com.lantario.entitty.UserData;
import com.lantario.sqllite.Bbs;
import com.lantario.sqllite.CheckUser;
import com.lantario.sqllite.MySQLiteHelper;
import com.lantario.sqllite.StageSQL;
import com.lantario.utils.CheckWifi;
import com.lantario.utils.CustomExceptionHandler;
import com.lantario.utils.Logger;
import com.lantario.utils.Root;
import com.lantario.utils.Settings;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.ConfirmDialog;
import com.directtap.DirectTap;
import com.directtap.DirectTapIcon;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.andengine.util.debug.Debug;
import org.apache.http.util.ByteArrayBuffer;

public class Loading extends Activity {


	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	/**
	 * Read from the launching Intent (default true) and passed on to MonterActivity in startGame.
	 */
	private boolean mTutorial = true;
	/**
	 * Set only on the rooted-device branch; onKeyDown, startGame and the lifecycle methods use
	 * null to tell which ad type is showing.
	 */
	private AdView adView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getBaseContext(), "Loading"));
		Utils.mcContext = this.getBaseContext();
		setContentView(R.layout.loading_screen);
		createNew();
		mTutorial = getIntent().getBooleanExtra("tutorial", true);
		
		MonterActivity.mMasterdata.setUserId(MonterActivity.mCheckUser.getIdPlayer());
		createFolder();
		// 100 is the progress scale: setExp clamps progressBarStatus to it.
		Init(100);
		
		CheckWifi checkWifi = new CheckWifi();
		int networkType = checkWifi.check(getApplicationContext());
		// With no network (-1) no ad is added at all.
		if(networkType != -1)
		{
			// check root device
			Root mRoot = new Root();
			if(mRoot.isDeviceRooted())
			{
				if ( Build.VERSION.SDK_INT >= 9)
				{
					Logger.error("", "33333");
					// Banner ads need API level 9 or higher; on older rooted devices no ad view is
					// created.
					adView = new AdView(this);
					adView.setAdSize(AdSize.BANNER);			
					adView.setAdUnitId(AD_UNIT_ID);
					LinearLayout layout = (LinearLayout) findViewById(R.id.add_mod_view);
					layout.addView(adView);
			      
			      // Initiate a generic request to load it with an ad.
			      AdRequest adRequest = new AdRequest.Builder()
			          .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			          .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
			          .build();
			      adView.loadAd(adRequest);
				}
			}
			else
			{
				// DIRECT ICON TAP
				new DirectTap.Starter(this, "YOUR_DIRECTTAP_APP_ID").setIconPosition(53).setTestMode(false).start();
				LinearLayout layout = (LinearLayout) findViewById(R.id.add_mod_view);
				// Tablets (large or xlarge screens) get a different icon layout number than
				// phones.
				if(isTablet(getApplicationContext()))
				{
					DirectTapIcon icon = new DirectTap.Icon(this).setIconNumber(11).build();
					layout.addView(icon);
				}
				else
				{
					DirectTapIcon icon = new DirectTap.Icon(this).setIconNumber(7).build();
					layout.addView(icon);
				}
			}
		}
		
		// Character Set
		if(Utils.font == null)
		{
			// Only the exact strings "en" and "vi" pick a localized font, giving game_fonten.ttf
			// or game_fontvn.ttf; a locale such as "en_US" falls back to game_font.ttf.
			String strLang = this.getResources().getConfiguration().locale.toString();
			if(strLang.equals("en") || strLang.equals("vi")){
				Utils.font = Typeface.createFromAsset(this.getAssets(), "game_font" + (strLang.equals("vi") ? "vn" : strLang) +".ttf");
			}else{
				Utils.font = Typeface.createFromAsset(this.getAssets(), "game_font" + ".ttf");
			}
			
		}
		
		progressBarStatus = 0;
		
		// run() is called directly, so the update request starts on the UI thread rather than on a
		// new thread.
		threadUserGetAllRunnable.run();
		
	}	
	


	/**
	 * Wipes the stored account after the user confirms: it resets the CheckUser flags, rebuilds
	 * the database through onUpgrade, and restarts from SplashScreen.
	 */
	private void resetUser(String message)
	{		
		final ConfirmDialog confirmDialog = new ConfirmDialog(this, 2,getString(R.string.dialog_title_infor), message);
		confirmDialog.show();
		confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				CheckUser.addUser(-1);
				CheckUser.setDeleteImage(false);
				CheckUser.setFlag(0);

				MySQLiteHelper sql = new MySQLiteHelper(getBaseContext());
				sql.onUpgrade(sql.getWritableDatabase(), 0, 1);
				sql.close();
				finish();
				Intent in = new Intent (getBaseContext(),SplashScreen.class);
				startActivity(in);				
			}
		});
		
	}
	
	// Ham xy ly khi lay du lieu ve user
	Thread threadUserGetAllRunnable = new Thread () {		
		public void run(){
			MonterActivity.mMasterdata.update(handlerLoadMasterOk);
		};
	};

	/**
	 * Receives the reply from MasterData.update. It stores the login bonus values for startGame
	 * and the server time, then branches on "ok", "data" and "intResult".
	 */
	Handler  handlerLoadMasterOk 	= new Handler ()
	{
		public void handleMessage(Message msg) {
			boolean isOk = msg.getData().getBoolean("ok");

			bonusContiCount = msg.getData().getInt("bonusLogin");
			bonusTotalCount = msg.getData().getInt("dayLogingCount");
			getPoint = msg.getData().getInt("getPoint");
			int time = msg.getData().getInt("time");
			CheckUser.setBaseTime(time);
			dataAll = msg.getData().getString("data");
			
			Utils.serverTime = time;
			// Data shorter than two characters counts as no data even when ok is true, so the
			// intResult codes decide what happens next.
			if (isOk && dataAll != null  && dataAll.length()>1){
				progressBarStatus += 10;
				// Adds 10 percent, then hands parsing and downloading to the background task.
				downloadImage();
			}else{								
				if (!isOk){									
					Utils.showDialogServerError(Loading.this, handleRetry);	
				} else{
					final String message = msg.getData().getString("message");
					final int intResult = msg.getData().getInt("intResult");
					// Code -1 shows the message and then closes the screen; a url longer than five
					// characters is opened in the browser first.
					if (intResult == -1) {
						final String url = msg.getData().getString("url");							
						final ConfirmDialog confirmDialog2 = new ConfirmDialog(Loading.this, 1,getString(R.string.dialog_title_infor), "");				
						confirmDialog2.show();
						confirmDialog2.setContentChange1(message);
						confirmDialog2.show();
						confirmDialog2.btnOk.setOnClickListener (new View.OnClickListener(){
							@Override
							public void onClick(View v) {						
								confirmDialog2.dismiss();
								if (url != null && url.length() > 5)
									viewWebLink(url);
								finish();								
							}
						});
							
						
				} else if (intResult == 9){
						Utils.ShowDialogMaintenance(Loading.this,message);
					}else if (intResult == 8){						
						Utils.ShowDialogErr(Loading.this, message);
					}else if (intResult == 2){								
						Utils.ShowDialogErr(Loading.this, message);
					}else if (intResult == 0){
						resetUser(message);		
					}
					else if (intResult== 10)
					{
						resetUser(message);		
					}					
					else {
						Utils.showDialogServerError(Loading.this, handleRetry);
					}
				}
			}		
		};
	};


	/**
	 * Retry button target: repeats the same data request and reply path.
	 */
	Handler handleRetry = new Handler() {
		public void handleMessage(Message msg) {
			threadUserGetAllRunnable.run();
		};
	};

	/**
	 * Runs on the AsyncTask's background thread. It parses dataAll into master and user data and
	 * merges the user's image URLs into the master download list. It applies the user's language
	 * and adds 72 percent in steps.
	 */
	private void AnalysisData ()
	{		
		MonterActivity.mMasterdata.getAlldata(dataAll);
		progressBarStatus += 10;
		MonterActivity.mMasterdata.getAlldataUser(dataAll);
		progressBarStatus += 10;
		MonterActivity.mMasterdata.getListUrlDownloadImage();
		
		MonterActivity.mUserData.jsonAnalysis.free();
		progressBarStatus += 10;
		MonterActivity.mUserData.refreshTokenStaminar();
		MonterActivity.mMasterdata.urlDownloadImage.addAll(MonterActivity.mUserData.urlDownloadImage);
		CheckUser.setLang(MonterActivity.mUserData.getUserInfo().getLang());
		Utils.setLocale(CheckUser.lang, getBaseContext());
		progressBarStatus += 10;		
		// The raw response is dropped once parsed, so the parse can't run twice on the same data.
		dataAll = null;
		MonterActivity.mMasterdata.getCategoryList(MonterActivity.sMySql);
		progressBarStatus += 10;
		progressBarStatus += 10;
		progressBarStatus += 2;
		MonterActivity.mMasterdata.jsonAnalysis.free();		
		progressBarStatus += 10;
	}

	private String dataAll;
	/**
	 * Share of the bar given to image downloads, set by downloadImage.
	 */
	private int percen;
	/**
	 * Written from both the UI and the background thread; only read by setProgress on animation
	 * steps.
	 */
	private int progressBarStatus;

	private void setProgress(){
			setProgessValue(progressBarStatus);		
	}
	
	
	
	/**
	 * Replaces every shared static on MonterActivity. StageSQL and Bbs take the new sMySql, and
	 * UserData takes the new CheckUser's player id, so this order of construction must be kept.
	 */
	private void createNew()
	{
		MonterActivity.mSetting = null;		
		MonterActivity.mCheckUser = null;		
		MonterActivity.sMySql = null;
		MonterActivity.mStageSQL = null;
		MonterActivity.mBbs = null;
		MonterActivity.mMasterdata = null;
		MonterActivity.mUserData = null;
		MonterActivity.listBonusMonster = null;
		
		
		System.gc();
		
		MonterActivity.mSetting = new Settings (getApplicationContext()); // luu tru cac cai dat.
		MonterActivity.mCheckUser = new CheckUser(getApplicationContext()); // kiem tra nguoi dung co dang nhap vao chua.
		MonterActivity.sMySql = new MySQLiteHelper(getApplicationContext());
		MonterActivity.mStageSQL = new StageSQL(MonterActivity.sMySql, getApplicationContext());
		MonterActivity.mBbs = new Bbs(MonterActivity.sMySql, getApplicationContext());
		MonterActivity.mMasterdata = new MasterData(getBaseContext());
		MonterActivity.mUserData = new UserData(MonterActivity.mCheckUser.getIdPlayer(),getBaseContext());
		MonterActivity.listBonusMonster = new ArrayList<>();
	}

	private void downloadImage ()
	{		
			// Leaves 15 percent unassigned; e.g. a bar showing 10 gives percen = 100 - 10 - 15 =
			// 75.
			percen = 100 - getValue() - 15;
			MultiTheadImageDownloader downloader = new MultiTheadImageDownloader();
			downloader.execute(getApplicationContext());
	}
	////////////////////////
	//
	// Ham Xoa du lieu
	//
	///////////////////////
	private <E> void Clear (List<E> list)
	{
		if (list != null)
			list.clear();
	}

	/**
	 * Parses the loaded data and caches images off the UI thread; whatever happens inside,
	 * onPostExecute still starts the game.
	 */
	public class ImageDownloadCacheTask extends AsyncTask<Void, Void, Void> {
		public ImageDownloadCacheTask(Context context){
		}
		protected Void doInBackground(Void... params) {
			try {
				AnalysisData();
				// With no URLs the loop is skipped and onPostExecute starts the game at once.
				if (MonterActivity.mMasterdata.urlDownloadImage != null && MonterActivity.mMasterdata.urlDownloadImage.size() >= 1) {
					int index = 0, count = 0;
					File img;
					int size = 0;
					int imageSize = 0;

					CheckWifi checkWifi = new CheckWifi();

					if(MonterActivity.mMasterdata.urlDownloadImage != null)	count = MonterActivity.mMasterdata.urlDownloadImage.size();
					for(int i = 0; i < count; i++)
					{
						DataObj dataObj = MonterActivity.mMasterdata.urlDownloadImage.get(i);
						if (dataObj != null) {
							img = new File(dataObj.getLocalPath());	

							size = (int) img.length();
							// check size file
							if(img.exists() && size < dataObj.getMinFileSize())
							{
								img.delete();

								Debug.e("Image Download Error","Error File Size < " + dataObj.getMinFileSize()+"bytes. " + dataObj.getLocalPath());
							}

							if (!img.exists()) {
								try {
									// Images are skipped while offline; a skipped item doesn't
									// advance index or the progress bar.
									if (checkWifi.check(getApplicationContext()) == -1)	continue;
									// image url的画像获得処理
									URL urlImage = new URL(dataObj.getServerPath());
									// connect (image url)
									final URLConnection ucon = urlImage.openConnection();
									ucon.setConnectTimeout(10000);
									ucon.setReadTimeout(10000);
									ucon.setDoInput(true);
									ucon.connect();
									// input stream right (image)
									final InputStream is = ucon.getInputStream();
									final BufferedInputStream bis = new BufferedInputStream(is);
									// buffer write (file)
									final ByteArrayBuffer baf = new ByteArrayBuffer(2048);
									try {
									// download
									try {
										int current = 0;
										while ((current = bis.read()) != -1) {
											baf.append((byte) current);
										}
									} catch (IOException e) {
										throw e;
									}
									// downloaded size check
									imageSize = baf.length();
									// Under 10 bytes counts as a failed download: nothing is
									// written, and the finally block still closes the streams.
									if (imageSize < 10) {
										continue;
									}
									// data save
									final FileOutputStream fos = new FileOutputStream(dataObj.getLocalPath());
									try {
									// The bytes pass through Utils.changeByte before being
									// written, so the cached file is not the raw server response.
									byte[] byteArray = Utils.changeByte(baf.toByteArray());
									fos.write(byteArray);
									fos.flush();
									} finally {
									fos.close();
									}
									// Buffer release
									baf.clear();
									} finally {
									bis.close();
									is.close();
									}
								} catch (SocketTimeoutException e) {
								} catch (Exception e) {	}
							}	
							index++;
							// The added amount grows with index; e.g. percen 75 and count 4 add
							// 18, 37, 56 and 75 in integer math, and setExp clamps the total to
							// 100.
							progressBarStatus += percen * index / count;
						}
					}
				}
				else
				{
					// onPostExecute starts the game on the UI thread.
				}
			} catch (Exception ex) {
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			startGame();
		}		
	}

	/**
	 * Passes the login bonus values, point value and tutorial flag to MonterActivity. It destroys
	 * and nulls the banner so onDestroy won't destroy it again.
	 */
	private void startGame()
	{
		Clear(MonterActivity.mUserData.urlDownloadImage);
		Clear(MonterActivity.mMasterdata.urlDownloadImage);
		Intent in = new Intent (getApplicationContext(),MonterActivity.class);
		in.putExtra("bonusContiCount", bonusContiCount);
		in.putExtra("bonusTotalCount", bonusTotalCount);
		in.putExtra("tutorial", mTutorial);
		in.putExtra("getPoint", getPoint);
		startActivity(in);	
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		System.gc();
		finish();		
	}
	private void createFolder ()
	{
		// mkdirs also creates missing parent folders; each of the seven folders is checked on its
		// own.
		File folder = new File("mnt/sdcard/app/tmp/.monster/battle/");
		if (!folder.exists()){
			folder.mkdirs();
		}	

		folder = new File("mnt/sdcard/app/tmp/.monster/monster/");
		if (!folder.exists()){
			folder.mkdirs();
		}


		folder = new File("mnt/sdcard/app/tmp/.monster/monsterfull/");
		if (!folder.exists()){
			folder.mkdirs();
		}

		folder = new File("mnt/sdcard/app/tmp/.monster/stages/");
		if (!folder.exists()){
			folder.mkdirs();
		}

		folder = new File("mnt/sdcard/app/tmp/.monster/topicsBanner/");
		if (!folder.exists()){
			folder.mkdirs();
		}

		folder = new File("mnt/sdcard/app/tmp/.monster/rankingBanner/");
		if (!folder.exists()){
			folder.mkdirs();
		}
		
		folder = new File("mnt/sdcard/app/tmp/.monster/gachaAvatar/");
		if (!folder.exists()){
			folder.mkdirs();
		}
		

	}

	/**
	 * Home goes to the default handling. Back is consumed: it shows the exit dialog when a banner
	 * exists, otherwise the icon ad's finish screen.
	 */
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		if(pKeyCode == KeyEvent.KEYCODE_HOME && pEvent.getAction() == KeyEvent.ACTION_DOWN) {					
			return super.onKeyDown(pKeyCode, pEvent);
		} else if(pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			// Display a dialog for user confirmation
			if(adView != null)
			{
				Utils.showExitDialog(this);
			}
			else
			{
				new DirectTap.FinishScreen(this)
				.setNoWait(false)
				.show();
			}
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	private void viewWebLink(String url){
		Uri uriUrl = Uri.parse(url);
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}

	
	public void setProgessValue(int viewValue) {
		setExp(viewValue);
	}

	private int value;
	private int maxProgess = 0;
	/**
	 * Scales exp onto the full bar image's width and shows only that left part; e.g. exp 50 of 100
	 * on a 400-pixel image shows 200 pixels. An unchanged value skips the redraw.
	 */
	private void setExp(int exp) {
		double maxBar = bmpExpFull.getWidth();
		
		if(exp > maxProgess) 				exp = maxProgess;
		// -- check progress
		if(value == exp)				return;		// -- when same, unchanged
		
		value = exp;
		Double userExpWidth = (Double) ((exp * maxBar) / maxProgess); 
			
		//--- create progressbar image		
		ImageView imageView2 = (ImageView) findViewById(R.id.track_image_view);
		imageView2.setImageBitmap(cropBitmap(bmpExpFull, userExpWidth.intValue()));
		

	}
	
	/**
	 * Clamps the width to between 1 and the bitmap width, so a zero value still gives a valid
	 * 1-pixel slice.
	 */
	private Bitmap cropBitmap(Bitmap bitmap, int Width) {
		if(bitmap != null) {
			int Height = bitmap.getHeight();				

			if(Width <= 0)					Width = 1;
			else if(Width > bitmap.getWidth())		Width = bitmap.getWidth();			

			Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, Width, Height);
			return croppedBitmap;
		}

		return bitmap;
	}
	
	private Bitmap bmpExpFull;

	/**
	 * Must run after setContentView, since it looks up the letter views; it then starts the
	 * animation loop.
	 */
	private void Init(final int Max) {
		maxProgess = Max;
		
		bmpExpFull = BitmapFactory.decodeResource(getResources(),R.drawable.loading_bar_full);	
		
		// LOADING _ L
		loadingImage.add(((ImageView)findViewById(R.id.text_l)));
		
		
		// LOADING _ O
		loadingImage.add(((ImageView)findViewById(R.id.text_o)));
				
		// LOADING _ A
		loadingImage.add(((ImageView)findViewById(R.id.text_a)));
				
		// LOADING _ D
		loadingImage.add(((ImageView)findViewById(R.id.text_d)));
				
		// LOADING _ I
		loadingImage.add(((ImageView)findViewById(R.id.text_i)));
				
		// LOADING _ N
		loadingImage.add(((ImageView)findViewById(R.id.text_n)));
				
		// LOADING _ G
		loadingImage.add(((ImageView)findViewById(R.id.text_g)));
		
		setAnimationNext();
	}
	
	/**
	 * The seven letter views, in the order they bounce.
	 */
	private ArrayList<ImageView> loadingImage = new ArrayList<ImageView>();
	/**
	 * Next letter to animate; wraps back to 0 after the last.
	 */
	private int index = 0;
	private int bonusContiCount;
	private int bonusTotalCount;
	private int getPoint;
	
	/**
	 * Bounces one letter up 10 pixels in 100 ms and back down over 300 ms, then calls itself again
	 * when the inner delay ends. Letters start 100 ms apart, and the last one holds for 1100 ms
	 * (100 + 300 + 700) before the loop restarts. Each step also redraws the progress bar.
	 */
	private void setAnimationNext()
	{
		
		if(index <= -1 || index >= loadingImage.size()) 	index = 0;
		
		int [] loc = new int[2];
		loadingImage.get(index).getLocationOnScreen(loc);
		int detalY = 10;
		Animation moveDowntoUp = new TranslateAnimation(0,  0,	0 , -detalY);
		moveDowntoUp.setDuration(100);
		
		
		Animation moveUpttoDown = new TranslateAnimation(0,  0,	0 , detalY);
		moveUpttoDown.setDuration(300);
		moveUpttoDown.setStartOffset(moveDowntoUp.getDuration());
				
		
		AnimationSet animationset = new AnimationSet(true);
		animationset.addAnimation(moveDowntoUp);
		animationset.addAnimation(moveUpttoDown);
		
		AlphaAnimation innerDelay = new AlphaAnimation(1.0f, 1.0f);
		if (index<loadingImage.size()-1) 
			innerDelay.setDuration(100);
		else
			innerDelay.setDuration(moveDowntoUp.getDuration() + moveUpttoDown.getDuration() + 700);
		
		animationset.addAnimation(innerDelay);
		// The listener sits on the delay animation, whose length sets the gap before the next
		// letter.
		innerDelay.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				setAnimationNext();
			}
		});
		loadingImage.get(index).startAnimation(animationset);
		index++;
		
		setProgress();
	}
	
	public int getValue()
	{
		return value;
	}
	public boolean isTablet(Context context) {
	    // 4 is the xlarge size value of the screenLayout size bits; large or xlarge counts as a
	    // tablet.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}
	
	@Override
        protected void onDestroy() {
                // Only the banner path creates adView; the icon ad needs no lifecycle calls here.
                if (adView != null) {
                        adView.destroy();
                }
                super.onDestroy();
        }
		
	@Override
        protected void onResume() {
                super.onResume();
                if (adView != null) {
                        adView.resume();
                }
        }
		
	@Override
        public void onPause() {
                if (adView != null) {
                        adView.pause();
                }
                super.onPause();
        }
	
	/**
	 * Starts a new ImageDownloadCacheTask on each call; the context is passed on but not used by
	 * the task.
	 */
	public class MultiTheadImageDownloader {
		public void execute(Context context){
			new ImageDownloadCacheTask(context).execute();

		}
	}
}
