/*
 * Hosts a full-width, bottom-anchored dialog screen that swaps two fragments in one frame: a main
 * form and a category picker. It reads a Contents object from the launching intent and keeps it,
 * with the chosen category number, as state that both fragments read and write through the getters
 * and setters. A failure result is set in advance, so leaving without saving reports failure. Back
 * on the picker returns to the form instead of closing.
 */
package com.allerel.main.maps;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.model.Contents;
import com.allerel.main.model.IConstant;
import com.allerel.main.utils.Utils;

import java.util.List;

public class AddPlaceDialog extends FragmentActivity {
	AddPlaceDialogFragment addPlaceDialogFragment;
	AddPlaceDialogFragment_Category addPlaceDialogFragment_category;

	enum PageMode {
		ADDPLACE_MAIN, ADDPLACE_CATEGORY
	}

	private int mCategoryNumber;
	private Contents mContents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_place_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		// Taps outside the window do not close it, so only cancel, save or back end the screen.
		setFinishOnTouchOutside(false);

		// The commit is queued, not run here, so mContents is assigned below before the form's
		// onResume reads it.
		start_fragment(getMainPageFragment());

		Intent intent = getIntent();

		mContents = intent.getExtras().getParcelable("send_add_place_content_info");

		// Sets the failure result on the received intent up front; a successful save replaces it
		// with a success code and a new intent.
		intent.putExtra("send_add_place_content_info", mContents);
		setResult(IConstant.RESULT_CODE_MAP_ADD_PLACE_FAIL, intent);
	}

	public void changePage(PageMode pageMode, int categoryNum) {
		// Stored before the swap so the form's onResume shows this category; the picker passes the
		// chosen one, and the form passes the current one.
		mCategoryNumber = categoryNum;

		switch (pageMode) {
		case ADDPLACE_MAIN:
			start_fragment(getMainPageFragment());
			break;
		case ADDPLACE_CATEGORY:
			start_fragment(getCategoryPageFragment());
			break;

		default:
			break;
		}
	}

	public int getmCategoryNumber() {
		return this.mCategoryNumber;
	}

	public Contents getContents() {
		return this.mContents;
	}

	public void setContents(Contents contents) {
		mContents = contents;
	}

	/**
	 * Creates each page once and reuses it, so the form keeps its cached view across swaps.
	 */
	private AddPlaceDialogFragment getMainPageFragment() {
		if (addPlaceDialogFragment == null) {
			addPlaceDialogFragment = new AddPlaceDialogFragment();
		}
		return addPlaceDialogFragment;
	}

	private AddPlaceDialogFragment_Category getCategoryPageFragment() {
		if (addPlaceDialogFragment_category == null) {
			addPlaceDialogFragment_category = new AddPlaceDialogFragment_Category();
		}
		return addPlaceDialogFragment_category;

	}

	private void start_fragment(Fragment frag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.addPlaceFrame, frag);
		fragmentTransaction.commit();
	}

	public void ShowMessageDialog(String messageStr) {
		// OK-only alert that the back key cannot dismiss; its OK view is found by id and closes
		// it.
		Dialog dialog = Utils.showCustomAlertDialog(this, "", messageStr, Utils.DIALOG_MODE.OK);
		dialog.setCancelable(false);
		TextView normalOK = (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
		normalOK.setOnClickListener(new MessageDialogOKButtonOnClickListener(dialog));

		dialog.show();
	}

	private static class MessageDialogOKButtonOnClickListener implements View.OnClickListener {
		private final Dialog dialog;

		public MessageDialogOKButtonOnClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	private Fragment getVisibleFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		// Returns the first non-null visible fragment, or null when none is visible.
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment.isVisible()) return fragment;
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		// On the picker, back returns to the form and keeps the current category; otherwise the
		// default behavior runs with the failure result set in onCreate.
		if (getVisibleFragment() instanceof AddPlaceDialogFragment_Category) {
			changePage(AddPlaceDialog.PageMode.ADDPLACE_MAIN, mCategoryNumber);
		} else {
			super.onBackPressed();
		}
	}
}
