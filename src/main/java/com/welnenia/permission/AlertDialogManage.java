/*
 * Shows a modal message with a positive button and an optional negative one, forwarding each click
 * to an AlertListener. It keeps the dialog so that dismiss can close it later.
 */
package com.welnenia.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * PermissionActivity 의 안내 다이얼로그. 뒤로 가기나 바깥 터치로는 닫히지 않는다.
 */
public class AlertDialogManage {

	private Activity mActivity;
	private AlertDialog mDialog;

	public AlertDialogManage(Activity activity) {
		mActivity = activity;
	}

	/**
	 * negativeText 가 null 이면 부정 버튼 없이 보여준다.
	 */
	public void ShowDialog(String message, String positiveText, String negativeText, final AlertListener listener) {
		// Not cancelable, so the back key cannot close it; with the outside-touch setting below,
		// only a button or dismiss ends it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onPositiveButtonClickListener();
					}
				});
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onNegativeButtonClickListener();
				}
			});
		}
		mDialog = builder.create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Clearing the field lets dismiss be called again, or before any dialog was shown, without
		// effect.
		mDialog = null;
	}
}
