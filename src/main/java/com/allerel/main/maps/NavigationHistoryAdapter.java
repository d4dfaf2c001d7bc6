/*
 * A ListView adapter that renders each TotalRoutingInfo route step as a row with a turn icon, a
 * direction sentence and the distance to the turn. Rows are recycled through a ListHolder kept in
 * each row view's tag. The final destination name is pushed into every step before its text is
 * built.
 */
package com.allerel.main.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.travelmaps.R;

import java.util.ArrayList;

public class NavigationHistoryAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	/**
	 * The holder of the row most recently bound; it is reassigned on each getView call.
	 */
	ListHolder itemHolder;
	ArrayList<TotalRoutingInfo> historyList;
	String mFinalTarget;

	public NavigationHistoryAdapter(Context context,
			ArrayList<TotalRoutingInfo> totalRoutingInfoList, String finalTarget) {
		super();
		this.context = context;
		// The list is kept by reference, and getCount calls size() on it, so it must not be null.
		this.historyList = totalRoutingInfoList;
		this.mFinalTarget = finalTarget;
	}

	@Override
	public int getCount() {
		return historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the position serves as the id.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its three child views are looked up once and cached in its
		// tag. Recycled rows skip both steps and read the cached holder.
		if (convertView == null) {
			itemHolder = new ListHolder();
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.navigation_history_list_item, parent, false);
			itemHolder.mThumbnailImageView = ((ImageView) convertView
					.findViewById(R.id.ivThumbnail));
			itemHolder.mTitleTextView = ((TextView) convertView
					.findViewById(R.id.tvNavigationTitle));
			itemHolder.mDistanceTextView = ((TextView) convertView
					.findViewById(R.id.tvNavigationDistance));

			convertView.setTag(itemHolder);
		} else
			itemHolder = (ListHolder) convertView.getTag();

		TotalRoutingInfo history = historyList.get(position);
		updateTurnDirection(history, itemHolder.mThumbnailImageView);
		// The destination is set before makeDirectionString so the generated sentence can mention
		// the final target.
		history.setFinalTarget(mFinalTarget);
		itemHolder.mTitleTextView.setText(history.makeDirectionString(context));
		// Value and unit are joined with no space, for example 300 and "m" give "300m".
		itemHolder.mDistanceTextView.setText(history.mDistanceToTurn + history.mTurnUnitsSuffix);
		
		return convertView;
	}

	private void updateTurnDirection(TotalRoutingInfo info, ImageView turnDirection) {
		info.mTurnDirection.setTurnDrawable(turnDirection);
	}

	public class ListHolder {
		ImageView mThumbnailImageView;
		TextView mTitleTextView, mDistanceTextView;
	}
}
