/*
 * View holder caching a search row's station name, line icon and the icon's container.
 */
package com.allerel.main.maps.subway;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SubwaySearchListItemHolder {
    public TextView stationName;
    public ImageView stationLine;
    public LinearLayout stationLineContainer;
}
