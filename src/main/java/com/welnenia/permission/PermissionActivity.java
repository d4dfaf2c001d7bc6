/*
 * Drives the runtime permission request for the Permission passed in the launching intent, then
 * reports a single result through WelneniaEventProvider and finishes. checkPermission gathers the
 * permissions not yet granted. With none, it reports success; otherwise requestPermissions shows
 * the rationale dialog on the first pass, asks the system, or, after a return from app settings,
 * reports them denied. onRequestPermissionsResult turns the system's answer into success, the deny
 * dialog that leads to settings, or a denial.
 */
package com.welnenia.permission;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;

public class PermissionActivity extends AppCompatActivity{
	
	Permission mPermission;
	AlertDialogManage mAlertDialogManage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mAlertDialogManage = new AlertDialogManage(this);
		// This screen's own window takes no touches; it only hosts the prompts.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		
		settingData(savedInstanceState);
		
		// Passing isFirst as true allows the rationale dialog on this first check only.
		checkPermission(true, false);
	}
	
	
	private void settingData(Bundle savedInstanceState) {
		// A fresh start reads the Permission from the launch intent; a recreated activity takes
		// the copy saved in onSaveInstanceState.
		if(savedInstanceState == null) {
			mPermission = getIntent().getParcelableExtra(IConstance.PERMISSION); 
		} else {
			mPermission = savedInstanceState.getParcelable(IConstance.PERMISSION);
		}
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(IConstance.PERMISSION, mPermission);
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("etgkqo", "onActivityResult requestCode : " + requestCode);
		
		// Only the return from app settings rechecks, with isActivityResult true, so anything
		// still missing is reported denied instead of being asked for again.
		if(requestCode == IConstance.SETTING_PERMISSION_REQUEST_CODE) {
			checkPermission(false, true);
		}
	}
	private void checkPermission(boolean isFirst, boolean isActivityResult) {
		
		ArrayList<String> needPermissions = new ArrayList<String>();
		String[] permissions = mPermission.mPermissions;
		for(String permission : permissions) {
			// For example, asking for camera and location with camera already granted leaves only
			// location in needPermissions.
			if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				needPermissions.add(permission);
			}
		}
		
		if(needPermissions.isEmpty()) {
			permissionGranted();
		} else {
			requestPermissions(needPermissions, isFirst, isActivityResult);
		}
	}
	
	
	private void requestPermissions(ArrayList<String> requestPermissions, boolean isFirst, boolean isActivityResult) {
		
		// Branch order matters: after settings nothing is asked again, and the rationale comes
		// first only when a message is set. Its OK button re-enters here with isFirst false to
		// reach the system request.
		if (isActivityResult) {
			permissionDenied(requestPermissions);
		} else if(isFirst && mPermission.mRationaleMessage != null) {
			showPermissionRationaleDialog(requestPermissions);
			
		} else {
			
			ActivityCompat.requestPermissions(this, requestPermissions.toArray(new String[requestPermissions.size()]),
					IConstance.PERMISSION_REQUEST_CODE);
		}
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		Log.i("etgkqo", "onRequestPermissionsResult requestCode : " + requestCode);
		
		if(requestCode == IConstance.PERMISSION_REQUEST_CODE) {
			if(permissions.length == 0) {
				// An interrupted request answers with empty arrays: what is still not granted is
				// reported as denied, as on the return from settings.
				checkPermission(false, true);
				return;
			}
			ArrayList<String> deniedPermissions = new ArrayList<String>();

			int permissionsSize = permissions.length;
			for(int index = 0; index < permissionsSize; index ++) {
				// permissions and grantResults are parallel arrays; results [granted, denied] for
				// [A, B] leave only B in deniedPermissions.
				if(grantResults[index] != PackageManager.PERMISSION_GRANTED) {
					deniedPermissions.add(permissions[index]);
				}
			}

			if(deniedPermissions.isEmpty()) {
				permissionGranted();
			} else if (mPermission.mDenyMessage != null) {
				showPermissionDenyDialog(deniedPermissions);
			} else {
				permissionDenied(deniedPermissions);
			}
		}
	}

	private void showPermissionRationaleDialog(final ArrayList<String> requestPermissions) {
		mAlertDialogManage.ShowDialog(mPermission.mRationaleMessage
				, getString(R.string.ok)
				, null
				, new AlertListener() {

					@Override
					public void onPositiveButtonClickListener() {
						mAlertDialogManage.dismiss();
						requestPermissions(requestPermissions, false, false);
					}

					@Override
					public void onNegativeButtonClickListener() {

					}
				});
	}
	
	
	private void showPermissionDenyDialog(final ArrayList<String> requestPermissions) {
		mAlertDialogManage.ShowDialog(mPermission.mDenyMessage
				, getString(R.string.setting)
				, getString(R.string.cancel)
				, new AlertListener() {

					@Override
					public void onPositiveButtonClickListener() {
						mAlertDialogManage.dismiss();
						// Settings is opened for a result so that onActivityResult can recheck on
						// return.
						applicationSettings();
					}

					@Override
					public void onNegativeButtonClickListener() {
						mAlertDialogManage.dismiss();
						permissionDenied(requestPermissions);
						finish();
					}
				});
	}

	private void applicationSettings() {
		try {
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + mPermission.mPackageName));
			startActivityForResult(intent, IConstance.SETTING_PERMISSION_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			Intent intent = new Intent(
					Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
			startActivityForResult(intent, IConstance.SETTING_PERMISSION_REQUEST_CODE);
		}
	}

	private void permissionDenied(ArrayList<String> permissions) {
		// The listener is called later on the main thread with the still-denied list; finishing
		// here ends the flow.
		WelneniaEventProvider.getInstance().post(false, permissions);
		finish();
	}
	
	
	private void permissionGranted() {
		WelneniaEventProvider.getInstance().post(true, null);
		finish();
	}
}
