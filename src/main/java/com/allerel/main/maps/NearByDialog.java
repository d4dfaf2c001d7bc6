/*
 * A dialog that lets the user filter map places by category. A tap on a category button reports
 * the new type to the BlinkingMap activity, marks only that button as selected and closes the
 * dialog. A shared touch counter makes taps count only once every pointer has lifted, and touches
 * made while more than one pointer is down are consumed. The subway button has its own listener
 * and its look depends on whether subway data exists. The current category survives between
 * showings and is highlighted when the view is rebuilt.
 */
package com.allerel.main.maps;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.model.Category;
import com.allerel.main.utils.PreferenceManager;
import com.allerel.maps.MwmApplication;

public class NearByDialog extends DialogFragment implements View.OnClickListener, View.OnTouchListener {

	LinearLayout category_all, attraction, culture, shopping, restaurant, history, subway, myplace;
	ImageView close_btn, subwayImage;
	TextView subwayText;
	BlinkingMap blinkingMap;

	/**
	 * The selected category, all by default; reset and changeCategoryType change it from outside
	 * so that keepSelected highlights the right button next time.
	 */
	int categoryType = Category.CATEGORY_ALL; //default 전체보기
	/**
	 * The number of pointers currently down across all buttons, kept by onTouch and read by both
	 * click listeners.
	 */
	int click = 0;

	View.OnClickListener onClickListenerForSubway = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The subway filter applies only when no other pointer is down and subway data exists.
			// Otherwise the tap does nothing and the dialog stays open.
			if(click == 0) {
				if(getPreferenceManager().getIsSubwayExist()){
					categoryType = Category.CATEGORY_SUBWAY;
					blinkingMap.changeCategoryType(categoryType);
					resetSelected();
					v.setSelected(true);
					dismiss();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The hosting activity must be a BlinkingMap, because category changes are sent to it.
		blinkingMap = (BlinkingMap)getActivity();
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nearby_dialog, container, false);

		close_btn = (ImageView) view.findViewById(R.id.close_btn); 
		category_all = (LinearLayout) view.findViewById(R.id.category_all_btn);
		attraction = (LinearLayout) view.findViewById(R.id.attraction_btn);
		shopping = (LinearLayout) view.findViewById(R.id.shopping_btn);
		restaurant = (LinearLayout) view.findViewById(R.id.restaurant_btn);
		subway = (LinearLayout) view.findViewById(R.id.subway_btn);
		culture = (LinearLayout) view.findViewById(R.id.culture_btn);
		history = (LinearLayout) view.findViewById(R.id.history_btn);
		myplace = (LinearLayout) view.findViewById(R.id.myplace_btn);

		subwayText = (TextView)view.findViewById(R.id.subway_text);
		subwayImage = (ImageView)view.findViewById(R.id.subway_image);

		//set click listener
		category_all.setOnClickListener(this);
		attraction.setOnClickListener(this);
		shopping.setOnClickListener(this);
		restaurant.setOnClickListener(this);
		subway.setOnClickListener(onClickListenerForSubway);
		culture.setOnClickListener(this);
		history.setOnClickListener(this);
		myplace.setOnClickListener(this);        
		close_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		//set touch listener
		category_all.setOnTouchListener(this);
		attraction.setOnTouchListener(this);
		shopping.setOnTouchListener(this);
		restaurant.setOnTouchListener(this);
		subway.setOnTouchListener(this);
		culture.setOnTouchListener(this);
		history.setOnTouchListener(this);
		myplace.setOnTouchListener(this); 

		// Subway styling and the selection highlight are applied only after every view is looked
		// up, because both use those fields.
		checkSubway();
		keepSelected();

		return view;
	}

	/**
	 * Without subway data the button gets the dimmed image and gray text, matching its click
	 * listener, which ignores the tap.
	 */
	private void checkSubway(){
		if(getPreferenceManager().getIsSubwayExist()){
			subwayImage.setBackgroundResource(R.drawable.nearby_subway_btn_state);
		}else{
			subwayImage.setBackgroundResource(R.drawable.btn_nearby_subway_dim);
			subwayText.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	public void resetSelected() {
		category_all.setSelected(false);
		attraction.setSelected(false);
		shopping.setSelected(false);
		restaurant.setSelected(false);
		subway.setSelected(false);
		culture.setSelected(false);
		history.setSelected(false);
		myplace.setSelected(false);
	}

	// Category codes: 1 attraction, 2 shopping, 3 culture, 4 history, 7 restaurant, 99 subway, 999 my places, 9999 all
	private void keepSelected() {
		switch (categoryType) {
		case Category.CATEGORY_ATTRACTION:
			attraction.setSelected(true);
			break;
		case Category.CATEGORY_SHOPPING:
			shopping.setSelected(true);
			break;
		case Category.CATEGORY_CULTURE:
			culture.setSelected(true);
			break;
		case Category.CATEGORY_HISTORY:
			history.setSelected(true);
			break;
		case Category.CATEGORY_RESTAURANT:
			restaurant.setSelected(true);
			break;
		case Category.CATEGORY_SUBWAY:
			subway.setSelected(true);
			break;
		case Category.CATEGORY_USER:
			myplace.setSelected(true);
			break;
		case Category.CATEGORY_ALL:
			category_all.setSelected(true);
			break;


		default:
			break;
		}
	}




	@Override
	public void onClick(View v) {

		try {
			// Taps are handled only when the touch counter is back at zero. For example, one
			// finger goes down (1) and up (0), and the click that follows is handled.
			if (click == 0) {
				switch (v.getId()) {
				case R.id.category_all_btn:
					categoryType = Category.CATEGORY_ALL;                
					break;
				case R.id.attraction_btn:
					categoryType = Category.CATEGORY_ATTRACTION;
					break;

				case R.id.shopping_btn:
					categoryType = Category.CATEGORY_SHOPPING;
					break;

				case R.id.restaurant_btn:
					categoryType = Category.CATEGORY_RESTAURANT;
					break;
			
				case R.id.culture_btn:
					categoryType = Category.CATEGORY_CULTURE;
					break;

				case R.id.history_btn:
					categoryType = Category.CATEGORY_HISTORY;
					break;

				case R.id.myplace_btn:
					categoryType = Category.CATEGORY_USER;
					break;


				// An unknown id leaves categoryType as it was, but that value is still sent to the
				// map and the dialog still closes.
				default:
					break;
				} 

				blinkingMap.changeCategoryType(categoryType);
				resetSelected();
				v.setSelected(true);
				dismiss();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {

		boolean ret = false;
		// The pointer count is added on ACTION_DOWN and subtracted on ACTION_UP or ACTION_CANCEL,
		// so pressing two buttons at once takes the counter to 2.
		if(event.getAction() == MotionEvent.ACTION_DOWN){ 
			click += event.getPointerCount(); 
		} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){ 
			click -= event.getPointerCount(); 
		} 

		// Once more than one pointer is down the touch is consumed, so the button never sees it as
		// a click.
		if(click>1){ 
			ret = true; 
		} 
		return ret;

	}


	public PreferenceManager getPreferenceManager(){
		return MwmApplication.getPreferenceManager();
	}

	public void reset() {
		categoryType = Category.CATEGORY_ALL;
	}

	public void changeCategoryType(int categoryType){
		this.categoryType = categoryType;
	}

}
