package com.allerel.main.maps.subway;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the looked-up views of one row of the route station list (list_item_station).
 */
public class SubwayStationItemHolder {
    public ImageView line;
    public ImageView positionImage;
    public TextView stationName;
    public LinearLayout container;
    public LinearLayout transContainer;
    public TextView transStationName1;
    public TextView transStationName2;
    public TextView transStationLine1;
    public TextView transStationLine2;
}
