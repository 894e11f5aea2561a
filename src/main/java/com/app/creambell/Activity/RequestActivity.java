/*
 * Base activity for runtime permission requests. A subclass passes a permission array to
 * requestPermissionsSafely. When every permission is already granted, or on devices below Android
 * M, the onPermissionsResolved hook runs with the request code. Otherwise the system prompt is
 * shown, and onRequestPermissionsResult either runs the hook or, on any denial, shows a
 * non-cancelable dialog whose button opens this app's settings page. The settingsDialog field is
 * shared across these paths, so only one dialog is shown, and it is dismissed once permissions
 * resolve or the activity is destroyed.
 */
package com.app.creambell.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;

import com.app.creambell.R;


public abstract class RequestActivity extends AppCompatActivity {
	AlertDialog settingsDialog;
	/**
	 * Adds up the checkSelfPermission results. Granted is 0 and every non-granted result is
	 * negative, so any nonzero sum means at least one permission is missing; for example, three
	 * permissions with one denied add up to -1.
	 */
	protected void requestPermissionsSafely(String[] permissions, int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionCheck = 0;
			boolean shouldShowRequestRationale = false;
			for (String permission : permissions) {
				permissionCheck = permissionCheck + PermissionChecker.checkSelfPermission(getBaseContext(),
						permission);
				shouldShowRequestRationale = shouldShowRequestRationale ||
						ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
			}

			// The whole array is requested again, including permissions that are already granted,
			// and the result arrives in onRequestPermissionsResult.
			if (permissionCheck != 0) {
				ActivityCompat.requestPermissions(RequestActivity.this, permissions, requestCode);
				return;
			}
		}
		try{
			if(settingsDialog !=null && settingsDialog.isShowing()) {
				settingsDialog.dismiss();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		onPermissionsResolved(requestCode);
	}

	/**
	 * Empty hook. A subclass overrides it to act once the permissions for requestCode are all
	 * granted.
	 */
	protected void onPermissionsResolved(int requestCode) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		int sumResult = 0;
		for (int result : grantResults) {
			sumResult = sumResult + result;
		}
		if (grantResults.length > 0 && sumResult == PackageManager.PERMISSION_GRANTED) {
			try{
				if(settingsDialog !=null && settingsDialog.isShowing()) {
					settingsDialog.dismiss();
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			onPermissionsResolved(requestCode);
		} else {
			// Send the user to the app settings to grant the denied permissions.
			try{
				// A new dialog is built only when none is showing, so repeated denials do not
				// stack dialogs.
				if(settingsDialog ==null || (settingsDialog!=null && !settingsDialog.isShowing())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getResources().getString(R.string.appname)).setCancelable(false)
							.setMessage(getResources().getString(R.string.message))
							.setPositiveButton("ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									// The "package:" URI chooses this app's own details page in
									// system settings.
									intent.setData(Uri.parse("package:" + getBaseContext().getPackageName()));
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									startActivity(intent);
								}
							});
					settingsDialog = builder.create();
					settingsDialog.show();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (settingsDialog != null && settingsDialog.isShowing()) {
			settingsDialog.dismiss();
		}
	}

	/**
	 * Checks only fine location and does not prompt the user.
	 */
	protected boolean isFineLocationGranted() {
		return PermissionChecker.checkSelfPermission(getBaseContext(),
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}
}
