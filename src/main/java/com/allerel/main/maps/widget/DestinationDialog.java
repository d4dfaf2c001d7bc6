/*
 * Asks the user, with a vibration, whether they have arrived at the destination, building the
 * dialog once in the constructor and reusing it for every show. The No button remembers the place
 * page's current map object, so later show calls stay silent while the place page still holds an
 * object that sameAs reports as the same one; reset forgets it. Both buttons store pending heat
 * content when HeatContentController holds data, but only Yes also stops navigation on the place
 * page, restores the top bar's right icon and refreshes the activity's follow state.
 */
package com.allerel.main.maps.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.maps.HeatContentController;
import com.allerel.main.ui.MapSearchLayout;
import com.allerel.main.utils.Utils;
import com.allerel.maps.bookmarks.data.MapObject;

public class DestinationDialog {
    BlinkingMap mBaseActivity;
    PlaceInfoView mPlacePage;
    MapSearchLayout mTopTitleView;
    MapObject mMapObject;
    Dialog mNavigationDestDialog;

    public DestinationDialog(BlinkingMap baseActivity, PlaceInfoView placePageView, MapSearchLayout topTitleView)
    {
    	mBaseActivity = baseActivity;
    	mPlacePage = placePageView;
        mTopTitleView = topTitleView;
        init();
    }

    private void init() {
        // The dialog and its button views are looked up once here; every later show, dismiss and
        // isShowing call works on this same instance.
        mNavigationDestDialog = com.allerel.main.utils.Utils.showCustomAlertDialog(mBaseActivity, "",
                                                         mBaseActivity.getResources().getString(R.string.mapview_destination_arrive_subtitle),
                                                         com.allerel.main.utils.Utils.DIALOG_MODE.CANCEL_AND_OK);

        RelativeLayout messageTitleBody = (RelativeLayout) mNavigationDestDialog.findViewById(R.id.tv_custom_alert_dialog_title_body);
        TextView messageTitle = (TextView) messageTitleBody.findViewById(R.id.tv_custom_alert_dialog_title);
        TextView normalOK = (TextView) mNavigationDestDialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
        TextView messageCancel = (TextView) mNavigationDestDialog.findViewById(R.id.tv_custom_alert_dialog_buttom_cancel);

        messageTitleBody.setVisibility(View.VISIBLE);
        messageTitle.setText(R.string.mapview_destination_arrive);
        normalOK.setText(R.string.common_yes_text);
        messageCancel.setText(R.string.common_no_text);

        normalOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onCloseDestinationArriveAction();
            }
        });
        messageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remembering the object before closing is what lets isAgainRequest suppress the
				// prompt for this same destination next time.
				setMapObject();
				onCloseDestinationArriveAndShowInfoAction();
			}
		});
    }

    public void show() {
    	// Example: after No on object A, show does nothing while the place page still shows A;
    	// once it shows another object, or after reset, the device vibrates for 1000 ms and the
    	// dialog opens.
    	if(!isAgainRequest()){
			Vibrator vibrator = (Vibrator) mBaseActivity.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(1000);
		    mNavigationDestDialog.show();
    	}
    }
    public void dismiss() {
    	mNavigationDestDialog.dismiss();	
    }

    public boolean isShowing(){
    	return mNavigationDestDialog.isShowing();
    }
    
    public void setMapObject(){
    	mMapObject = mPlacePage.getMapObject();
    }
    
    public boolean isAgainRequest(){
    	// Null means nothing has been declined yet, so the prompt is allowed.
    	if(mMapObject == null)
    		return false;
    	else
    		return mMapObject.sameAs(mPlacePage.getMapObject());
    }
    
    public void reset(){
    	mMapObject = null;
    }
    private void onCloseDestinationArriveAndShowInfoAction(){
    	// Heat content is written only when data is pending; with none the dialog simply closes.
    	if(HeatContentController.INSTANCE.mHeatContentData != null)
    		HeatContentController.INSTANCE.insertHeatContent();
    	mNavigationDestDialog.dismiss();
    }
    private void onCloseDestinationArriveAction(){
    	if(HeatContentController.INSTANCE.mHeatContentData != null)
    		HeatContentController.INSTANCE.insertHeatContent();
    	mTopTitleView.ivTopBarRight.setVisibility(View.VISIBLE);
    	mPlacePage.onStopNavigation();
    	mNavigationDestDialog.dismiss();
    	mBaseActivity.invalidateFollowState();
    }
}
