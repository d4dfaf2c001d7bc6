/*
 * Plain view holder for a recent-search row, with the station name and line, a delete icon, and an
 * end-station group for routes.
 */
package com.allerel.main.maps.subway;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SubwayRecentSearchListItemHolder {
    public TextView stationName;
    public ImageView stationLine;
    public LinearLayout stationLineContainer;
    public ImageView deleteImage;
    public LinearLayout endContainer;
    public TextView endStationName;
    public ImageView endStationLine;
}
