/*
 * An activity that lists the turn-by-turn steps of the current route. The list comes from the
 * native routing framework, and a title bar shows the destination name with the remaining distance
 * and time. onCreate reads the data first, then fills the title bar, then builds the list, because
 * the later two steps use the strings read in initData. A fixed "start" row is added as the list
 * header above the native steps.
 */
package com.allerel.main.maps;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.utils.Utils;
import com.allerel.maps.Framework;
import com.allerel.maps.routing.RoutingController;
import com.allerel.maps.routing.RoutingInfo;

import java.util.ArrayList;

public class NavigationHistory extends Activity{
	TextView mTvTargetTitle, mTvTargetInfoText, mIvTargetTitleClose;
	ListView mLvNavigationHistoryView;
	NavigationHistoryAdapter mHistoryAdapter;
	
	String mSubTitleText, mTargetCurrentDistance, mTargetName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_history);
		
		initData();
		initTitleBar();
		initNavigationHistoryList();
	}

	/**
	 * The destination name comes from the launching intent's "send_routing_target_title" extra.
	 * The subtitle joins distance, units and formatted time: for example, distance 1.2 with units
	 * km gives "1.2km / " followed by the time text.
	 */
	private void initData() {
		
		mTargetName = getIntent().getStringExtra("send_routing_target_title");
		
		RoutingInfo rinfo = Framework.nativeGetRouteFollowingInfo();
		
        mSubTitleText = rinfo.distToTarget + rinfo.targetUnits
    			+ " / "
    			+ RoutingController.formatRoutingTime(rinfo.totalTimeInSeconds, R.dimen.text_size_routing_number);
	}

	private void initTitleBar() {

		mTvTargetTitle = (TextView) findViewById(R.id.targetTitleText);
		mTvTargetInfoText = (TextView) findViewById(R.id.targetInfoText);
		// Despite the Iv prefix this is a TextView, and tapping it closes the activity.
		mIvTargetTitleClose = (TextView) findViewById(R.id.ivTargetTitleClose);
		mIvTargetTitleClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		mTvTargetTitle.setText(mTargetName);
		mTvTargetInfoText.setText(mSubTitleText);
		
	}

	private void initNavigationHistoryList() {
		ArrayList<TotalRoutingInfo> mList = null;
		mList = Framework.nativeGetRouteFollowingInfoGroup();
		
		// A null result from the native call becomes an empty list, because the adapter calls
		// size() on it.
		if (mList == null) mList = new ArrayList<>();

		mLvNavigationHistoryView = (ListView) findViewById(R.id.navigationHistoryList);
		mHistoryAdapter = new NavigationHistoryAdapter(this, mList, mTargetName);
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		addHeaderView(mLvNavigationHistoryView);
		mLvNavigationHistoryView.setAdapter(mHistoryAdapter);		
	}
	
	/**
	 * Reuses the step row layout for a 66dp "start" row with the start icon and no distance text.
	 * It uses AbsListView.LayoutParams because it becomes a ListView child.
	 */
	private void addHeaderView(ListView v) {
		int heightInPixels = Utils.DpToPixel(this, 66);
		View header = getLayoutInflater().inflate(R.layout.navigation_history_list_item, null, false);
		AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, heightInPixels);
		header.setLayoutParams(listParams);
		
        ImageView thumbnail = (ImageView) header.findViewById(R.id.ivThumbnail);
        thumbnail.setImageResource(R.drawable.ic_turn_start);
        
        TextView tvTitle = (TextView) header.findViewById(R.id.tvNavigationTitle);
        tvTitle.setText(R.string.mapview_routing_start);
        
        TextView tvDistance = (TextView) header.findViewById(R.id.tvNavigationDistance);		
        tvDistance.setVisibility(View.GONE);
        
        v.addHeaderView(header);
	}
	
	/**
	 * Builds a 64dp "end" row from the same item layout with the finish icon and no distance text,
	 * and appends it as a list footer.
	 */
	private void addFooterView(ListView v) {
		int heightInPixels = Utils.DpToPixel(this, 64);
		View footer = getLayoutInflater().inflate(R.layout.navigation_history_list_item, null, false);
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightInPixels);
		footer.setLayoutParams(listParams);
		
        ImageView thumbnail = (ImageView) footer.findViewById(R.id.ivThumbnail);
        thumbnail.setImageResource(R.drawable.ic_turn_finish);
        
        TextView tvTitle = (TextView) footer.findViewById(R.id.tvNavigationTitle);
        tvTitle.setText(R.string.mapview_routing_end);
        
        TextView tvDistance = (TextView) footer.findViewById(R.id.tvNavigationDistance);		
        tvDistance.setVisibility(View.GONE);
        
        v.addFooterView(footer);
	}
	
}
