package com.welnenia.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Collects the permissions and dialog messages, then starts PermissionActivity to ask for them.
 */
public class WelneniaPermission {
	
	static String TAG = WelneniaPermission.class.getName();
	
	private Context mContext;
	private Permission mPermission;
	private PermissionListener mListener;;
	
	
	public WelneniaPermission(Context context) {
		mContext = context;
		mPermission = new Permission();
		mPermission.mPackageName = context.getPackageName();
	}
	

	public void setPermissionListener(PermissionListener permissionListener) {
		mListener = permissionListener;
		// The listener is also stored in the shared provider, because the result arrives from
		// PermissionActivity through it.
		WelneniaEventProvider.getInstance().setPermissionListener(mListener);
	}
	
	public void setPermission(String[] permissions) {
		mPermission.mPermissions = permissions;
	}

	/**
	 * @param message 최초 권환 문의시 결과 Dialogs메시지
	 */
	public void setRationaleMessage(String message){
		mPermission.mRationaleMessage = message;
	}
	
	/**
	 * @param msg 최초 권한 문의시에 사용자에 의해 권한이 거부가 될경우 Dialog메세지,설정에 있는 권한필요를 유도한다.
	 */
	public void setDenyMessage(String msg){
		mPermission.mDenyMessage = msg;
	}
	
	
	/**
	 * Without a listener or a permission list, this only logs. Below Android 6.0, success is
	 * reported at once on the calling thread, and the shared provider lets go of the listener as
	 * it does after a posted result.
	 */
	public void check() {
		if ( mListener == null) {
			Log.e(TAG, "please setting PermissionListener");
		} else if (mPermission.mPermissions == null) {
			Log.e(TAG, "please setting Check PermissionList");
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			WelneniaEventProvider.getInstance().setPermissionListener(null);
			mListener.onPermissionGranted();
		} else {
			permissionCheck();
		}
	}
	
	
	private void permissionCheck() {
		Intent intent = new Intent(mContext, PermissionActivity.class);
		// Needed when the context is not an Activity, such as an application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		// Travels as a Parcelable and is read back in settingData.
		intent.putExtra(IConstance.PERMISSION, mPermission);
		mContext.startActivity(intent);
	}
}
