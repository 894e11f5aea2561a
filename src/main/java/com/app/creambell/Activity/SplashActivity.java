/*
 * Startup screen. It asks for storage permission on Android M and later, starts the background
 * sync and city services, and after splashDelay milliseconds opens RegisterActivity when there is
 * no session code and the user is not logged in, or MainActivity otherwise.
 * startBackgroundServices compares the stored last-sync date with today's day-month-year string to
 * choose the extras passed to ProductDataservice and CallService. When storage permission is
 * granted, a product directory is created on external storage.
 */
package com.app.creambell.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.app.creambell.R;
import com.app.creambell.service.CallService;
import com.app.creambell.service.Cityservice;
import com.app.creambell.service.ProductDataservice;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.NetworkUtil;
import unnamed.OptionDao;
import unnamed.ProductDao;
import unnamed.SessionManager;

public class SplashActivity extends  AppCompatActivity{
	/**
	 * Delay in milliseconds before the splash screen moves on.
	 */
	private static int splashDelay= 2000;
	Context context;
	ProductDao productDao;
	OptionDao optionDao;
	SessionManager prefs;
	View rootView;

	/**
	 * Gives today's date as a "dd-MM-yyyy" string in the default time zone. String equality
	 * between two such values therefore means the same calendar day.
	 */
	public static String todayDate(){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		return format.format(calendar.getTime());
	}
	private boolean hasStoragePermission() {
	boolean ret = true;

	int res = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

	if (res != PackageManager.PERMISSION_GRANTED) {
		ret = false;
		}
	return ret;
	}
	/**
	 * If the system says a rationale should be shown, only a toast appears and no request is made.
	 * Otherwise the request uses code 1, which onRequestPermissionsResult handles.
	 */
	private void requestStoragePermission() {
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}
	}

	  /**
	   * Covers three cases. No stored date (first run): today is stored and extras 0 and 11 are
	   * sent. A stored date other than today: today is stored and extras 1 and 1 are sent. A
	   * stored date equal to today: extras 0 and 11 are sent and nothing is stored.
	   */
	  private void startBackgroundServices(){
		try {
			if (prefs.getLastSyncDate() != null) {
				if (!prefs.getLastSyncDate().equals(todayDate())) {
					prefs.setLastSyncDate(todayDate());
					startService(new Intent(context, ProductDataservice.class).putExtra("fromproduct", 1));
					startService(new Intent(context, CallService.class).putExtra("from", 1));
					Log.v("date", "sharedate" + prefs.getLastSyncDate());
				} else {
					startService(new Intent(context, ProductDataservice.class).putExtra("fromproduct", 0));
					startService(new Intent(context, CallService.class).putExtra("from", 11));
				}
			} else {
				prefs.setLastSyncDate(todayDate());
				startService(new Intent(context, ProductDataservice.class).putExtra("fromproduct", 0));
				startService(new Intent(context, CallService.class).putExtra("from", 11));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_splash);
			context=this;
			productDao=new ProductDao(this);
			optionDao=new OptionDao(this);
			prefs= new SessionManager(context);
			rootView = getWindow().getDecorView();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!hasStoragePermission()) {
				requestStoragePermission();
			}
		}

		  startBackgroundServices();
		  // When online, CallService is started again with "from" 3 only if it is not already
		  // running, and Cityservice is always started. Offline, only a snackbar is shown.
		  if(NetworkUtil.isConnected(context)){

			if(!AppUtils.isServiceRunning(context,CallService.class))
				startService(new Intent(context, CallService.class).putExtra("from",3));
			startService(new Intent(context,Cityservice.class));
		}
		else {
			  AppUtils.showSnackbar(rootView,context,getResources().getString(R.string.internet_failed));
		}
		// The routing runs on the main thread after the delay. The isFinishing check skips it if
		// the activity is already closing, for example after the user pressed Back.
		new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!isFinishing()) {
						try {
							// This method will be executed once the timer is over
							if((prefs.getSessionCode()==0 && !prefs.isLoggedIn())){
								startService(new Intent(context, Cityservice.class));
								startActivity(new Intent(context, RegisterActivity.class));
							}else {
								startActivity(new Intent(context, MainActivity.class));
							}
						}catch (Exception e){
							e.printStackTrace();
						}
						// The splash screen finishes after the next activity starts, and the fade
						// animations replace the default transition.
						finish();
						overridePendingTransition(R.anim.fadein,R.anim.fadeout);
					}
						}
					}, splashDelay);

		}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1, the storage request from requestStoragePermission, is handled;
		// other codes are ignored.
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.e("value", "Permission Granted, Now you can use local drive .");
					String path = "CreamBell/Product";
					File file = new File(Environment.getExternalStorageDirectory(), path);
					try {
						// mkdirs also returns false when the directory already exists, so "not
						// created" does not always mean failure.
						if (file.mkdirs()) {
							System.out.println("Directory created");
						} else {
							System.out.println("Directory is not created");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.e("value", "Permission Denied, You cannot use local drive .");
				}
				break;
		}
	}
}
