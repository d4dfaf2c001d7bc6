/*
 * Shows a searchable list of map containers for purchase or download, built on MapListAdapter,
 * IAPManager and a TitleAndSearchBar. onCreate builds the views, adapter and IAPManager first,
 * then starts ContainerDataLoadTask, which fills the adapter and the free list. When it completes,
 * the IAPManager is initialized on the UI thread. Tapping a row stores the container in
 * adapter.selectedContainer and starts a purchase. The adapter callback's complete then reloads
 * data, logs the download and offers to return that container to the caller as the activity
 * result.
 */
package com.allerel.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.model.Container;
import com.allerel.main.model.IAPManager;
import com.allerel.main.model.ICompleteCallback;
import com.allerel.main.model.IConstant;
import com.allerel.main.model.ListViewControlCallback;
import com.allerel.main.model.Logging;
import com.allerel.main.model.UrlParamFactory;
import com.allerel.main.ui.TitleAndSearchBar;
import com.allerel.main.utils.ContainerDataLoadTask;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.main.utils.LoggingAsyncTask;
import com.allerel.main.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MapListActivity extends Activity {
	
	Context context;
	
	List<String> freeList;
	List<Container> containers;
	List<Container> containersLocal;
	List<Container> containersUpdate;
	ArrayList<Container> containersOnline;
	DatabaseManager manager = DatabaseManager.getInstance();

	MapListAdapter adapter;
	ListView lvMaplist;
	IAPManager iapManager;
	TitleAndSearchBar mapListTopTitleView;
	
	View bottomDivider;
	RelativeLayout mMaplistNoResultLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_list_layout);
		context = this;
		// This order matters because initializeData hands the adapter, freeList and
		// containersOnline to the load task and later uses iapManager, and all of these are
		// created in initializeTitleBar.
		initializeTitleBar();
		initializeData();
	}
	
		
	public void onBuyMapButtonClicked(String name) {
		iapManager.onBuyMapButtonClicked(freeList, name);
	}
	
	/**
	 * The selected container is kept on the adapter so the complete callback can later find which
	 * map finished. The purchase is keyed by the English main title.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			adapter.selectedContainer = (Container)adapter.getItem(position);
			onBuyMapButtonClicked(adapter.selectedContainer.mainTitle_en);
			
			// A tap made while search results are shown is also logged as a city search with the
			// current search text.
			if(mapListTopTitleView.isSearchResultMode)
				mapListTopTitleView.citySearchLogging(mapListTopTitleView.getSearchEditText());
		}
	};
	
	TitleAndSearchBar.TitleAndSearchBarListener topTitleBarListener = new TitleAndSearchBar.TitleAndSearchBarListener() {		
		@Override
		public void onTouchEditTextListViewInVisible() {}		
		@Override
		public void onClickTopBarRightButton() {
			finish();
		}		
		@Override
		public void onClickTopBarLeftButton() {}		
		@Override
		public void onClickEditTextCancel() {}
	};

	private void initializeTitleBar(){
		
		mMaplistNoResultLayout = (RelativeLayout) findViewById(R.id.maplistNoResult);
		bottomDivider =  findViewById(R.id.bottomDivider);
		
		lvMaplist = (ListView)findViewById(R.id.lvMaplist);
		lvMaplist.setDividerHeight(2);
		lvMaplist.setClickable(true);
		lvMaplist.setBackgroundColor(Color.GRAY);
		lvMaplist.setOnItemClickListener(itemClickListener);
		
		containers = new ArrayList<Container>();
		freeList = new ArrayList<String>();
		containersOnline = new ArrayList<Container>();
		
		// complete() removes the selected container from containersUpdate, so setContainersUpdate
		// must have supplied that list before a download can finish. It then reloads the list,
		// shows the completion dialog and logs the download with the container's idx.
		adapter = new MapListAdapter(context, (ArrayList<Container>) containers, manager, new ListViewControlCallback() {
			
			@Override
			public void setListViewVislble() {
				mMaplistNoResultLayout.setVisibility(View.GONE);
				lvMaplist.setVisibility(View.VISIBLE);
				bottomDivider.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void setListViewInVislble() {
				mMaplistNoResultLayout.setVisibility(View.VISIBLE);
				lvMaplist.setVisibility(View.GONE);
				bottomDivider.setVisibility(View.GONE);
			}
			
			@Override
			public void setAllHide() {}
			
			@Override
			public void refreshUI() {}
			@Override
			public void complete() {
				containersUpdate.remove(adapter.selectedContainer);
				initializeData();
				showCompleteDialog(adapter.selectedContainer);
				mapDownloadCompleteLogging(adapter.selectedContainer.idx);
			}
			
		});
		
		lvMaplist.setAdapter(adapter);
		// IAPManager gets the same adapter and freeList as the load task, so data loaded there is
		// what purchases are checked against.
		iapManager = new IAPManager(context, adapter, freeList);
		
		
		mapListTopTitleView = (TitleAndSearchBar)findViewById(R.id.topTitleView);
		// REVERSE and ALL_CITY configure how the search bar drives this list view and adapter.
		mapListTopTitleView.setListView(lvMaplist, adapter, TitleAndSearchBar.ShowOption.REVERSE, TitleAndSearchBar.SearchType.ALL_CITY);
		mapListTopTitleView.setListener(topTitleBarListener);
		mapListTopTitleView.tvTopBarTitle.setText(R.string.citydatalist_navigation_title);
		mapListTopTitleView.ivTopBarLeft.setVisibility(View.GONE);
		mapListTopTitleView.ivTopBarRight.setBackgroundResource(R.drawable.btn_close_right);
		mapListTopTitleView.bringToFront();
		getWindow().getDecorView().invalidate();		
		bottomDivider.setVisibility(View.VISIBLE);
		
		
	}
	
	/**
	 * Each call starts a new load task. It is used at startup and again after each completed
	 * download to rebuild the list.
	 */
	private void initializeData(){
		new ContainerDataLoadTask(this, adapter, freeList, containersOnline, new ICompleteCallback() {
			@Override
			public void complete() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						iapManager.initialize();
					}
				});
			}
		}).execute();
	}
	
	void mapDownloadCompleteLogging(String cityIdx) {
		Logging logging = new Logging();
		logging.setCityIdx(cityIdx);
		logging.setCurrentUUID(Utils.getCurrentUUID(getApplicationContext()));
		// The user index is always sent as "0" for download-complete logs from this screen.
		logging.setUserIdx("0");
		logging.setDate(Utils.getLocationDate());
		logging.setLogType(LoggingAsyncTask.loggingType.MAP_DOWNLOAD_COMPLETE);
		new LoggingAsyncTask(logging).execute();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is passed to the superclass only when IAPManager returns true for it.
		if (iapManager.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	public void showCompleteDialog(final Container container){
		
		final String title  = getResources().getString(R.string.common_alert_title);
		final String discripttion = UrlParamFactory.getCompleteDialogText(this, container.getCountryAndCityName());
		
		final Dialog dialog = Utils.showCustomAlertDialog(this, title, discripttion, Utils.DIALOG_MODE.CANCEL_AND_OK);
		final TextView btnOK = (TextView)dialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
		final TextView btnCancel = (TextView)dialog.findViewById(R.id.tv_custom_alert_dialog_buttom_cancel);
		
		btnOK.setText(R.string.common_yes_text);
		btnCancel.setText(R.string.common_no_text);
		
		// Yes returns the container in the extra "send_container_info" with
		// RESULT_CODE_MAP_DIRECT_LIST and closes this activity. No only closes the dialog and
		// leaves the user on the list.
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("send_container_info", container);
				setResult(IConstant.RESULT_CODE_MAP_DIRECT_LIST, intent);
				finish();
				dialog.dismiss();
			}	
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}	
		});
		
		dialog.show();
	}
	
	
	public List<Container> getContainersUpdate() {
		return containersUpdate;
	}


	public void setContainersUpdate(List<Container> containersUpdate) {
		this.containersUpdate = containersUpdate;
	}


	public List<Container> getContainersLocal() {
		return containersLocal;
	}


	public void setContainersLocal(List<Container> containersLocal) {
		this.containersLocal = containersLocal;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check covers destruction before initializeTitleBar has created the manager.
		if(iapManager != null)
			iapManager.onDestroy();
	}
}
