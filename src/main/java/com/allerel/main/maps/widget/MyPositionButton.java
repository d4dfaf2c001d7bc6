/*
 * Drives the map's my-position button: each click advances the shared LocationState to its next
 * mode, and update redraws the icon for whatever mode number is passed in. Three static icons are
 * scaled once in the constructor, while the mode 1 icon is loaded fresh from the theme on each
 * update and started if it is an AnimationDrawable. Before switching, a click cancels an add-place
 * flow in progress, has the activity check its location provider, and clears the last known
 * location when the current mode is 4.
 */
package com.allerel.main.maps.widget;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.TintContextWrapper;
import android.view.View;
import android.widget.ImageView;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.utils.Utils;
import com.allerel.maps.LocationState;
import com.allerel.maps.location.LocationHelper;
import com.allerel.util.ThemeUtils;

public class MyPositionButton {
    private final ImageView mButton;
    public boolean isMyPositionClick = false;
    Drawable locationDrawable;
    Drawable locationOnDrawable;
    Drawable locationFollowDrawable;

    private final int iconSize = 64;

    public MyPositionButton(final View button) {
        mButton = (ImageView) button;

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Public flag set on every click and never cleared in this class.
            	isMyPositionClick = true;
            	// The view context is the BlinkingMap itself (AppCompat on API 21 and later) or a
            	// TintContextWrapper around it.
            	BlinkingMap baseActivity = (BlinkingMap) (button.getContext() instanceof TintContextWrapper
            			? ((TintContextWrapper) button.getContext()).getBaseContext() : button.getContext());
            	if(baseActivity.isAddPlaceStart){
            		baseActivity.cancelAddPlace();
            	}
				baseActivity.checkLocationProvider();
				
				// 1. My Position 버튼을 클릭시 위치 수동 설정모드를  종료한다
				if (LocationState.INSTANCE.getLocationStateMode() == 4) {
					LocationHelper.INSTANCE.setLastLocation(null);
				}
				
                // Switching comes last so the steps above see the mode that was active when the
                // button was pressed.
                LocationState.INSTANCE.switchToNextMode();
            }
        });

        // All three static icons share one square pixel size derived from iconSize, computed from
        // the button's own context.
        int iconSizeInPixels = Utils.DpToPixel(mButton.getContext(), iconSize);
		locationDrawable = Utils.ResizeDrawable(mButton.getContext(), R.drawable.btn_map_location, iconSizeInPixels, iconSizeInPixels);
		locationOnDrawable = Utils.ResizeDrawable(mButton.getContext(), R.drawable.btn_map_location_on, iconSizeInPixels, iconSizeInPixels);
		locationFollowDrawable = Utils.ResizeDrawable(mButton.getContext(), R.drawable.btn_map_location_on2, iconSizeInPixels, iconSizeInPixels) ;      
    }

    // Picks the button icon for the given location state mode
    public void update(int mode) {
        Drawable image;

        switch (mode) {
        // Modes 0 and 2 show the same plain icon; any value outside 0 to 4 throws
        // IllegalArgumentException.
        case 0:
            image = locationDrawable;
            break;
        case 1:
			image = mButton.getResources().getDrawable(
					ThemeUtils.getResource(mButton.getContext(), R.attr.myPositionButtonAnimation));
            break;
        case 2:
            image = locationDrawable;
            break;
        case 3:
            image = locationOnDrawable;
            break;
        case 4:
            image = locationFollowDrawable;
            break;
        default:
            throw new IllegalArgumentException("Invalid button state: " + mode);
        }
        
    	mButton.setImageDrawable(image);
    	
    	// Starting it here is needed because setting an AnimationDrawable on the view does not run
    	// the animation by itself.
    	if (image instanceof AnimationDrawable)
			((AnimationDrawable)image).start();
        
    }
    
    
}
