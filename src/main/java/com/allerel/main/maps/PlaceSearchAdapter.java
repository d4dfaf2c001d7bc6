package com.allerel.main.maps;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.model.Container;
import com.allerel.main.model.Contents;
import com.allerel.main.model.ListViewControlCallback;
import com.allerel.main.model.QueryMetaData;
import com.allerel.main.ui.SearchAdapter;
import com.allerel.main.utils.DatabaseManager;

import java.util.ArrayList;

/**
 * Search results of the map screen: places, my places and subway stations of the open city whose
 * title holds the typed keyword (DatabaseManager.getKeyWordSearchAll). The filter tells the owner
 * through the callback whether to show the list, the no-result view, or neither.
 */
public class PlaceSearchAdapter extends SearchAdapter<Contents> {
	private static final int PAGE_COUNT = 20;

	Context mContext;
	Container mContainer;
	ListViewControlCallback mCallback;
	ArrayList<Contents> mContentsList = new ArrayList<Contents>();
	QueryMetaData mQueryMetaData = new QueryMetaData(0, PAGE_COUNT);

	public PlaceSearchAdapter(Context context, Container container, ListViewControlCallback callback) {
		super(context);
		mContext = context;
		mContainer = container;
		mCallback = callback;
	}

	/**
	 * A new keyword starts again from the first page.
	 */
	public void initializePage(String keyword) {
		mQueryMetaData.reset();
	}

	@Override
	public int getCount() {
		return mContentsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mContentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.place_search_list_item, parent, false);
		}
		Contents item = mContentsList.get(position);
		((TextView) convertView.findViewById(R.id.tvSearchTitle)).setText(item.title);
		TextView address = (TextView) convertView.findViewById(R.id.tvSearchAddress);
		address.setText(item.address);
		address.setVisibility(TextUtils.isEmpty(item.address) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	@Override
	public void clear() {
		mContentsList.clear();
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		return mKeywordFilter;
	}

	Filter mKeywordFilter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if (!TextUtils.isEmpty(constraint)) {
				ArrayList<Contents> found = DatabaseManager.getInstance().getKeyWordSearchAll(mContainer.idx,
						constraint.toString(), mQueryMetaData);
				results.values = (found == null) ? new ArrayList<Contents>() : found;
				results.count = (found == null) ? 0 : found.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			if (results.values == null) {
				// Empty keyword: neither the list nor the no-result view. The rows stay, as the bar
				// is emptied when a result row is tapped, before the tapped row is read.
				mCallback.setAllHide();
				return;
			}
			mContentsList.clear();
			mContentsList.addAll((ArrayList<Contents>) results.values);
			if (results.count > 0) {
				mCallback.setListViewVislble();
			} else {
				mCallback.setListViewInVislble();
			}
			notifyDataSetChanged();
		}
	};
}
