/*
 * Category picker page of the add-place dialog, showing seven category rows, each with a name and
 * an icon, plus a back button. Tapping a row hands that category number to the host through
 * changePage. The host stores the number and swaps back to the main form, whose onResume displays
 * it. Back goes through the host's onBackPressed, which returns to the form with the category
 * unchanged.
 */
package com.allerel.main.maps;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.model.Category;

public class AddPlaceDialogFragment_Category extends Fragment implements View.OnClickListener {
	/**
	 * Set in onAttach, which runs before onCreateView, so initLayout can use it.
	 */
	AddPlaceDialog rootActivity;

	TextView mAttractionTitle, mShoppingTitle, mCultureTitle, mHistoryTitle, mRestTitle,
			mExperienceTitle, mRestaurantTitle, mAccomodationTitle;

	View rootView;

	ImageView mAttractionImage, mShoppingImage, mCultureImage, mHistoryImage, mRestImage, mExperienceImage,
			mRestaurantImage, mAccomodationImage;

	ImageView mBackImage;

	View mBottomDivider;

	public AddPlaceDialogFragment_Category() {
	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Unlike the main form, this view is inflated anew on every display. rootView is assigned
		// before initLayout runs, which hideKeyboard relies on.
		rootView = inflater.inflate(R.layout.fragment_addplace_select_category, container, false);
		initLayout(rootView);

		return rootView;
	}

	public void onAttach(Activity context) {
		super.onAttach(context);
		if (context != null) {
			// Assumes the host is AddPlaceDialog; any other host makes this cast throw.
			rootActivity = (AddPlaceDialog) context;
		}
	}

	public void onDetach() {
		super.onDetach();
	}

	private void initLayout(View view) {
		// Rows 1 to 7 map in order to attraction, shopping, culture, history, nature, experience
		// and restaurant, matching onClick. Each row repeats one layout, so lookups are scoped to
		// the row frame.
		View attractionFrame = view.findViewById(R.id.pp__addplace_category1);
		View shoppingFrame = view.findViewById(R.id.pp__addplace_category2);
		View cultureFrame = view.findViewById(R.id.pp__addplace_category3);
		View historyFrame = view.findViewById(R.id.pp__addplace_category4);
		View restFrame = view.findViewById(R.id.pp__addplace_category5);
		View experienceFrame = view.findViewById(R.id.pp__addplace_category6);
		View restaurantFrame = view.findViewById(R.id.pp__addplace_category7);
		mBackImage = (ImageView) view.findViewById(R.id.add_place_category_back);

		mAttractionImage = (ImageView) attractionFrame.findViewById(R.id.image_category_thumnail);
		mShoppingImage = (ImageView) shoppingFrame.findViewById(R.id.image_category_thumnail);
		mCultureImage = (ImageView) cultureFrame.findViewById(R.id.image_category_thumnail);
		mHistoryImage = (ImageView) historyFrame.findViewById(R.id.image_category_thumnail);
		mRestImage = (ImageView) restFrame.findViewById(R.id.image_category_thumnail);
		mExperienceImage = (ImageView) experienceFrame.findViewById(R.id.image_category_thumnail);
		mRestaurantImage = (ImageView) restaurantFrame.findViewById(R.id.image_category_thumnail);

		mAttractionTitle = (TextView) attractionFrame.findViewById(R.id.text_category_title);
		mShoppingTitle = (TextView) shoppingFrame.findViewById(R.id.text_category_title);
		mCultureTitle = (TextView) cultureFrame.findViewById(R.id.text_category_title);
		mHistoryTitle = (TextView) historyFrame.findViewById(R.id.text_category_title);
		mRestTitle = (TextView) restFrame.findViewById(R.id.text_category_title);
		mExperienceTitle = (TextView) experienceFrame.findViewById(R.id.text_category_title);
		mRestaurantTitle = (TextView) restaurantFrame.findViewById(R.id.text_category_title);

		mBottomDivider = restaurantFrame.findViewById(R.id.v_bottom_divider);
		// The last row hides its bottom divider.
		mBottomDivider.setVisibility(View.GONE);

		mAttractionTitle.setText(R.string.content_category_attraction);
		mShoppingTitle.setText(R.string.content_category_shopping);
		mCultureTitle.setText(R.string.content_category_culture);
		mHistoryTitle.setText(R.string.content_category_history);
		// Row five shows the nature label with the rest icon, the same pairing the main form uses
		// for CATEGORY_NATURE.
		mRestTitle.setText(R.string.content_category_nature);
		mExperienceTitle.setText(R.string.content_category_experience);
		mRestaurantTitle.setText(R.string.content_category_restaurant);

		mAttractionImage.setImageResource(R.drawable.btn_nearby_attraction);
		mShoppingImage.setImageResource(R.drawable.btn_nearby_shopping);
		mCultureImage.setImageResource(R.drawable.btn_nearby_culture);
		mHistoryImage.setImageResource(R.drawable.btn_nearby_history);
		mRestImage.setImageResource(R.drawable.btn_nearby_rest);
		mExperienceImage.setImageResource(R.drawable.btn_nearby_experience);
		mRestaurantImage.setImageResource(R.drawable.btn_nearby_restaurant);

		// set OnClickListener
		mBackImage.setOnClickListener(this);
		attractionFrame.setOnClickListener(this);
		shoppingFrame.setOnClickListener(this);
		cultureFrame.setOnClickListener(this);
		historyFrame.setOnClickListener(this);
		restFrame.setOnClickListener(this);
		experienceFrame.setOnClickListener(this);
		restaurantFrame.setOnClickListener(this);
		// Hides any keyboard left open by the form's text fields, using the token of the host
		// window.
		hideKeyboard(rootActivity.getWindow().getDecorView());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Follows the same path as the system back key: the host sees this fragment visible and
		// returns to the form.
		case (R.id.add_place_category_back):
			((AddPlaceDialog) getActivity()).onBackPressed();
			break;
		case (R.id.pp__addplace_category1):
			// Each row stores its category and returns to the form. changePage saves the number
			// before swapping, so the form's onResume shows it.
			rootActivity.changePage(AddPlaceDialog.PageMode.ADDPLACE_MAIN, Category.CATEGORY_ATTRACTION);
			break;
		case (R.id.pp__addplace_category2):
			rootActivity.changePage(AddPlaceDialog.PageMode.ADDPLACE_MAIN, Category.CATEGORY_SHOPPING);
			break;
		case (R.id.pp__addplace_category3):
			rootActivity.changePage(AddPlaceDialog.PageMode.ADDPLACE_MAIN, Category.CATEGORY_CULTURE);
			break;
		case (R.id.pp__addplace_category4):
			rootActivity.changePage(AddPlaceDialog.PageMode.ADDPLACE_MAIN, Category.CATEGORY_HISTORY);
			break;
		case (R.id.pp__addplace_category5):
			rootActivity.changePage(AddPlaceDialog.PageMode.ADDPLACE_MAIN, Category.CATEGORY_NATURE);
			break;
		case (R.id.pp__addplace_category6):
			rootActivity.changePage(AddPlaceDialog.PageMode.ADDPLACE_MAIN, Category.CATEGORY_EXPERIENCE);
			break;
		case (R.id.pp__addplace_category7):
			rootActivity.changePage(AddPlaceDialog.PageMode.ADDPLACE_MAIN, Category.CATEGORY_RESTAURANT);
			break;
		default:
			break;
		}
	}

	private void hideKeyboard(View view) {
		// Gets the input service through rootView's context, so rootView must be set first; the
		// keyboard is hidden with no extra flags.
		InputMethodManager mgr = (InputMethodManager) rootView.getContext().getSystemService(Context
				.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
