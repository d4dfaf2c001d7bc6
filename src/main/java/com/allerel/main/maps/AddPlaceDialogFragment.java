/*
 * Main add-place form with name, category, address, sync and description fields, whose values move
 * in and out of the Contents object owned by the host AddPlaceDialog. Each onResume fills the
 * views from that object and the stored category number, and each onDestroyView writes the views
 * back, so typed text survives a swap to the category picker and back. Save copies the views into
 * the object, requires a title and a category, sends a usage log and finishes the host with a
 * success result. Cancel finishes it with the failure result the host set earlier.
 */
package com.allerel.main.maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.model.Category;
import com.allerel.main.model.Contents;
import com.allerel.main.model.IConstant;
import com.allerel.main.model.Logging;
import com.allerel.main.utils.LoggingAsyncTask;
import com.allerel.main.utils.Utils;

public class AddPlaceDialogFragment extends Fragment implements View.OnClickListener {
	private OnFragmentInteractionListener mListener;

	AddPlaceDialog rootActivity;
	TextView add_place_name_title, add_place_category_title;
	TextView add_place_category_text;
	EditText add_place_name_edit;

	TextView add_place_address_title;
	TextView add_place_address_title_subtitle;
	EditText add_place_address_edit;

	TextView add_place_sync_title, add_place_sync_text;
	Switch add_place_sync_switch;

	TextView add_place_description_title, add_place_description_subtitle;
	EditText add_place_description_edit;

	View rootView;

	ImageView add_place_category_image;

	ImageView add_place_save, add_place_cancel;

	/**
	 * Set to true only after a save passes validation, just before the host finishes.
	 */
	private boolean mSaveState;

	public AddPlaceDialogFragment() {
	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated once and then reused, since the host keeps a single instance of this fragment
		// and replaces it in and out of the frame.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_addplace_maininfo, container, false);
			initLayout(rootView);
		}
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
		mListener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the form, including after the picker, and refreshes the views
		// from the shared Contents and category number.
		initContentData();
	}

	public boolean getSaveState() {
		return mSaveState;
	}

	private void initLayout(View view) {
		// The five rows reuse one row layout, so each child lookup is scoped to its own row frame
		// to get that row's views.
		View nameFrame = view.findViewById(R.id.pp__addplace_title);
		View categoryFrame = view.findViewById(R.id.pp__addplace_category);
		View addressFrame = view.findViewById(R.id.pp__addplace_address);
		View syncFrame = view.findViewById(R.id.pp__addplace_sync);
		View detailFrame = view.findViewById(R.id.pp__addplace_detail);
		add_place_cancel = (ImageView) rootView.findViewById(R.id.add_place_cancel);
		add_place_save = (ImageView) rootView.findViewById(R.id.add_place_save);

		add_place_name_title = (TextView) nameFrame.findViewById(R.id.text_addplace_title);
        add_place_category_title = (TextView) categoryFrame.findViewById(R.id.text_addplace_title);
		add_place_address_title = (TextView) addressFrame.findViewById(R.id.text_addplace_title);
		add_place_address_title_subtitle = (TextView) addressFrame.findViewById(R.id.text_addplace_subtitle);
		// The address and description rows show no subtitle.
		add_place_address_title_subtitle.setVisibility(View.GONE);

		add_place_sync_title = (TextView) syncFrame.findViewById(R.id.text_addplace_title);
		add_place_description_title = (TextView) detailFrame.findViewById(R.id.text_addplace_title);
		add_place_description_subtitle = (TextView) detailFrame.findViewById(R.id.text_addplace_subtitle);
		add_place_description_subtitle.setVisibility(View.GONE);

		add_place_name_title.setText(R.string.mapview_place_title);
		add_place_category_title.setText(R.string.mapview_place_category_title);
		add_place_address_title.setText(R.string.mapview_place_address_title);
		add_place_sync_title.setText(R.string.mapview_place_sync_share_title);
		add_place_description_title.setText(R.string.mapview_place_description);

		add_place_name_edit = (EditText) nameFrame.findViewById(R.id.edit_addplace_input);
		add_place_category_text = (TextView) categoryFrame.findViewById(R.id.text_addplace_description);
		add_place_address_edit = (EditText) addressFrame.findViewById(R.id.edit_addplace_input);
		add_place_sync_text = (TextView) syncFrame.findViewById(R.id.text_addplace_subtitle);
		add_place_description_edit = (EditText) detailFrame.findViewById(R.id.edit_addplace_input);
		add_place_category_image = (ImageView) categoryFrame.findViewById(R.id.image_category_thumnail);

		//edit
		add_place_name_edit.setHint(R.string.mapview_write_placetitle);
		// Name and address are single-line text fields whose keyboard action is Done.
		add_place_name_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		add_place_name_edit.setInputType(InputType.TYPE_CLASS_TEXT);
		add_place_name_edit.setMaxLines(1);

		// Placeholder text that stays until initCategoryState shows a chosen category.
		add_place_category_text.setText(getSelectCategoryString());
		add_place_address_edit.setHint(R.string.mapview_write_address);
		add_place_address_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		add_place_address_edit.setInputType(InputType.TYPE_CLASS_TEXT);
		add_place_address_edit.setMaxLines(1);

		add_place_sync_text.setText(R.string.mapview_place_sync_share_hint);
		add_place_description_edit.setHint(R.string.mapview_write_place_description);
		add_place_sync_switch = (Switch) syncFrame.findViewById(R.id.switch_addplace_sync);

		// set OnClickListener
		categoryFrame.setOnClickListener(this);
		// The whole category row opens the picker, and the whole sync row toggles the switch; see
		// onClick.
		syncFrame.setOnClickListener(this);
		add_place_save.setOnClickListener(this);
		add_place_cancel.setOnClickListener(this);
	}

	private String getSelectCategoryString() {
		String selectCategory = getActivity().getResources().getString(R.string.mapview_select_category);
		String example = getActivity().getResources().getString(R.string.mapview_select_category_example);
		String exShopping = getActivity().getResources().getString(R.string.content_category_shopping);

		// With the select-category, example and shopping strings as A, B and C, the result reads
		// "A (B>C)".
		return selectCategory + " (" + example + ">" + exShopping + ")";
	}

	private void initContentData() {
		Contents contents = rootActivity.getContents();

		// A null field leaves its view untouched, so the view's hint stays visible for a new
		// place.
		if (contents.title != null) {
			add_place_name_edit.setText(contents.title);
		}

		initCategoryState();

		if (contents.address != null) {
			add_place_address_edit.setText(contents.address);
		}

		if (contents.contents != null) {
			add_place_description_edit.setText(contents.contents);
		}
	}

	private void initCategoryState() {
		// Does nothing if the fragment is not yet attached to the host.
		if (rootActivity != null) {
			int categoryNum = rootActivity.getmCategoryNumber();

			// A chosen category shows its icon and its name in black. CATEGORY_NONE clears and
			// hides the icon and uses the hint color. A value that matches no case makes the icon
			// visible and black but keeps the earlier text and icon.
			if (categoryNum != Category.CATEGORY_NONE) {
				add_place_category_image.setVisibility(View.VISIBLE);
				add_place_category_text.setTextColor(rootActivity.getResources().getColor(R.color.black));

				switch (categoryNum) {
					case Category.CATEGORY_ATTRACTION:
						add_place_category_text.setText(R.string.content_category_attraction);
						add_place_category_image.setBackgroundResource(R.drawable.btn_nearby_attraction);
						break;
					case Category.CATEGORY_SHOPPING:
						add_place_category_text.setText(R.string.content_category_shopping);
						add_place_category_image.setBackgroundResource(R.drawable.btn_nearby_shopping);
						break;
					case Category.CATEGORY_CULTURE:
						add_place_category_text.setText(R.string.content_category_culture);
						add_place_category_image.setBackgroundResource(R.drawable.btn_nearby_culture);
						break;
					case Category.CATEGORY_HISTORY:
						add_place_category_text.setText(R.string.content_category_history);
						add_place_category_image.setBackgroundResource(R.drawable.btn_nearby_history);
						break;
					case Category.CATEGORY_NATURE:
						add_place_category_text.setText(R.string.content_category_nature);
						add_place_category_image.setBackgroundResource(R.drawable.btn_nearby_rest);
						break;
					case Category.CATEGORY_EXPERIENCE:
						add_place_category_text.setText(R.string.content_category_experience);
						add_place_category_image.setBackgroundResource(R.drawable.btn_nearby_experience);
						break;
					case Category.CATEGORY_RESTAURANT:
						add_place_category_text.setText(R.string.content_category_restaurant);
						add_place_category_image.setBackgroundResource(R.drawable.btn_nearby_restaurant);
						break;
				}
			} else {
				add_place_category_image.setBackgroundResource(R.drawable.transparent);
				add_place_category_text.setTextColor(rootActivity.getResources().getColor(R.color.add_place_hint_color));
				add_place_category_image.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Writes into the host's own Contents instance and returns that same object, so these values
	 * are also what onResume later restores. isTop is always set to 1 and userKey to the device
	 * UUID.
	 */
	private Contents initContents() {
		Contents contents = rootActivity.getContents();

		contents.title = add_place_name_edit.getText().toString();
		contents.category = rootActivity.getmCategoryNumber();
		contents.address = add_place_address_edit.getText().toString();
		contents.setSyncState(add_place_sync_switch.isChecked());
		contents.contents = add_place_description_edit.getText().toString();
		contents.userKey = Utils.getCurrentUUID(rootActivity);
		contents.isTop = 1;

		return contents;

	}

	private boolean checkContentsInfo(Contents contents) {
		boolean bResult = false;

		// Only the first failing check is reported: first a null or empty title, then a missing
		// category. A title made only of spaces passes.
		if (contents.title == null || contents.title.equals("")) {
			rootActivity.ShowMessageDialog(rootActivity.getResources().getString(R.string.mapview_write_placetitle));
		} else if (contents.category == Category.CATEGORY_NONE) {
			rootActivity.ShowMessageDialog(rootActivity.getResources().getString(R.string.mapview_select_category));
		} else {
			bResult = true;
		}

		return bResult;
	}

    private void mapPoiAddPlace(Contents contents) {
        // Records the add as a usage event with the device UUID, the current date, the Contents'
        // containerIdx as city index and the sync choice, sent on an async task.
        Logging logging = new Logging();
        Context context = rootActivity.getApplicationContext();
        logging.setCurrentUUID(Utils.getCurrentUUID(context));
        logging.setDate(Utils.getLocationDate());
        logging.setCityIdx(contents.containerIdx);
        logging.setAllow(add_place_sync_switch.isChecked());
        logging.setLogType(LoggingAsyncTask.loggingType.MAP_POI_ADD_PLACE);
        new LoggingAsyncTask(logging).execute();
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.add_place_cancel):
			// Closes with the failure result the host set in onCreate.
			rootActivity.finish();
			break;
		case (R.id.pp__addplace_category):
			// Opens the picker and passes the current category, so that category is kept if the
			// picker is left with back.
			if (rootActivity != null) rootActivity.changePage(AddPlaceDialog.PageMode.ADDPLACE_CATEGORY, rootActivity.getmCategoryNumber());
			break;
		case (R.id.pp__addplace_sync):
			// Tapping anywhere in the sync row flips the switch.
			add_place_sync_switch.setChecked(add_place_sync_switch.isChecked() ? false : true);
			break;
		case (R.id.add_place_save):
			// If validation fails, a message is shown and the dialog stays open.
			Contents contents = initContents();
			if (checkContentsInfo(contents)) {
                mapPoiAddPlace(contents);
                mSaveState = true;

                // A new intent with a success code replaces the failure result set by the host.
                Intent save_intent = new Intent();
                save_intent.putExtra("send_add_place_content_info", contents);
                rootActivity.setResult(IConstant.RESULT_CODE_MAP_ADD_PLACE_SUCCESS, save_intent);
                rootActivity.finish();
			}
			break;
		default:
			break;
		}

	}

	public void onDestroyView() {
		super.onDestroyView();
		// Saves the typed values into the shared Contents when the view is torn down, as on the
		// swap to the picker, so onResume can restore them.
		initContents();
	}

}
