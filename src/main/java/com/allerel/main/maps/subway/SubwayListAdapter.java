/*
 * Shows the stations of a route as list rows. A row is either a single station with a coloured
 * oval, or a transfer row with both station names and rounded line badges. addAll replaces the
 * whole contents. getView reuses row views through a holder kept in each view's tag. The first row
 * and the last row get departure and arrival icons.
 */
package com.allerel.main.maps.subway;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.model.subway.SubwayInfo;

import java.util.ArrayList;

public class SubwayListAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: addAll copies the elements, so later changes to the caller's list do
     * not show until addAll is called again.
     */
    private ArrayList<SubwayInfo> items = new ArrayList<SubwayInfo>();
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call and then read by noTransferStation, so that helper only
     * works on the row getView is currently binding.
     */
    private SubwayStationItemHolder itemHolder;

    public SubwayListAdapter(Context context) {
        super();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void addAll(ArrayList<SubwayInfo> stationInRoute) {

        items.clear();
        items.addAll(stationInRoute);

        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across addAll calls.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // New rows are inflated and their child views cached in a holder; recycled rows get their
        // holder back from the tag instead of calling findViewById again.
        if (convertView == null) {
            itemHolder = new SubwayStationItemHolder();
            convertView = mInflater.inflate(R.layout.list_item_station, parent,
                    false);

            itemHolder.line = (ImageView) convertView
                    .findViewById(R.id.station_image);
            itemHolder.positionImage = (ImageView) convertView
                    .findViewById(R.id.position_image);
            itemHolder.stationName = (TextView) convertView
                    .findViewById(R.id.text_station_name);
            itemHolder.container = (LinearLayout) convertView
                    .findViewById(R.id.container);

            itemHolder.transContainer = (LinearLayout) convertView
                    .findViewById(R.id.trans_container);
            itemHolder.transStationName1 = (TextView) convertView
                    .findViewById(R.id.trans_station_name1);
            itemHolder.transStationName2 = (TextView) convertView
                    .findViewById(R.id.trans_station_name2);

            itemHolder.transStationLine1 = (TextView) convertView
                    .findViewById(R.id.trans_station_line_text1);
            itemHolder.transStationLine2 = (TextView) convertView
                    .findViewById(R.id.trans_station_line_text2);

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (SubwayStationItemHolder) convertView.getTag();
        }
        SubwayInfo subwayInfo = items.get(position);

        // Built for every row, though only the non-transfer branch uses it.
        ShapeDrawable drawCircle = getDrawCircle(subwayInfo.lineInfo
                .getBackgroundColor());
        // Transfer row: the single-station container is hidden, and the two badges show the
        // current line and the transfer's line, each with its own colour and label.
        if (subwayInfo.transferSubwayInfo != null) {
            itemHolder.positionImage.setVisibility(View.INVISIBLE);
            itemHolder.container.setVisibility(View.GONE);
            itemHolder.transContainer.setVisibility(View.VISIBLE);
            ShapeDrawable drawCircle1 = getTransLineDraw(subwayInfo.lineInfo
                    .getBackgroundColor());
            ShapeDrawable drawCircle2 = getTransLineDraw(subwayInfo.transferSubwayInfo.lineInfo
                    .getBackgroundColor());
            itemHolder.transStationName1.setText(subwayInfo.getName());
            itemHolder.transStationName2
                    .setText(subwayInfo.transferSubwayInfo.getName());
            itemHolder.transStationLine1.setBackground(drawCircle1);
            itemHolder.transStationLine1.setText(subwayInfo.lineInfo
                    .getLanguageLine());
            itemHolder.transStationLine2.setBackground(drawCircle2);
            itemHolder.transStationLine2
                    .setText(subwayInfo.transferSubwayInfo.lineInfo
                            .getLanguageLine());
        } else {
            noTransferStation(subwayInfo.getName(), drawCircle);
        }

        // This check runs after both branches have set the icon to INVISIBLE, so it overrides
        // that for the ends. With one item, that item gets only the departure icon because of the
        // else-if.
        if (position == 0) {
            itemHolder.positionImage.setVisibility(View.VISIBLE);
            itemHolder.positionImage
                    .setBackgroundResource(R.drawable.subway_icon_departure);
        } else if (position == getCount() - 1) {
            itemHolder.positionImage.setVisibility(View.VISIBLE);
            itemHolder.positionImage
                    .setBackgroundResource(R.drawable.subway_icon_arrival);
        }
        return convertView;
    }

    private void noTransferStation(String stationName, ShapeDrawable drawCircle) {
        itemHolder.positionImage.setVisibility(View.INVISIBLE);
        itemHolder.container.setVisibility(View.VISIBLE);
        itemHolder.transContainer.setVisibility(View.GONE);

        // The single-station row always gets a light grey background; transfer rows leave the
        // container colour unset.
        itemHolder.container.setBackgroundColor(Color.parseColor("#f5f5f5"));
        itemHolder.stationName.setText(stationName);
        itemHolder.line.setBackground(drawCircle);
    }

    /**
     * Colours are stored as hex without a '#', so one is prefixed, e.g. "00A84D" becomes
     * "#00A84D"; Color.parseColor throws IllegalArgumentException for anything that is not 6 or 8
     * hex digits.
     */
    private ShapeDrawable getDrawCircle(String backgroundColor) {
        ShapeDrawable upperOval = new ShapeDrawable(new OvalShape());
        upperOval.setIntrinsicWidth(200);
        upperOval.setIntrinsicHeight(100);
        upperOval.getPaint().setColor(Color.parseColor("#" + backgroundColor));
        return upperOval;
    }

    private ShapeDrawable getTransLineDraw(String backgroundColor) {
        // Eight values are x/y radius pairs for the four corners, starting top-left and going
        // clockwise; with a null inset the inner radii have no effect.
        float[] roundRad = {6, 6, 6, 6, 6, 6, 6, 6};// 둥근 정도 8개
        float[] insideRadii = {0, 0, 0, 0, 0, 0, 0, 0};
        ShapeDrawable upperOval = new ShapeDrawable(new RoundRectShape(roundRad, null, insideRadii));
        upperOval.getPaint().setColor(Color.parseColor("#" + backgroundColor));
        return upperOval;
    }
}
