/*
 * Backs the subway station search results list. add and addAll append SubwayInfo entries, clear
 * empties the list, and each of them calls notifyDataSetChanged. getView binds a recycled row to
 * one station: its name, a dot in its line's color and, when it has transfers, one extra dot per
 * transfer station looked up through SubwayDialogController. Any exception while binding is
 * printed, and the row is returned filled as far as binding got.
 */
package com.allerel.main.maps.subway.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.subway.SubwaySearchListItemHolder;
import com.allerel.main.model.subway.SubwayInfo;

import java.util.ArrayList;

/**
 * 지하철 검색 리스트 어댑터
 */
public class SubwaySearchListAdapter extends BaseAdapter
{

    private Context context;

    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it is only
     * meaningful during that call.
     */
    private SubwaySearchListItemHolder itemHolder;
    private ArrayList<SubwayInfo> subwayInfoList = new ArrayList<SubwayInfo>();

    public SubwaySearchListAdapter(Context context)
    {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void add(SubwayInfo bean)
    {
        subwayInfoList.add(bean);
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever is already listed; call clear first to replace the results.
     */
    public void addAll(ArrayList<SubwayInfo> beans)
    {
        subwayInfoList.addAll(beans);
        notifyDataSetChanged();
    }

    public void clear()
    {
        subwayInfoList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return subwayInfoList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Logs the whole list's toString on every call, so its cost grows with the number of
        // stations.
        Log.i("ETGKQO", "list stations : " + subwayInfoList.toString());
        return subwayInfoList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the ID, so IDs do not follow entries when the list changes.
        return position;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent)
    {


        // On a row's first use, the layout is inflated and its child views are cached in a holder
        // kept as the view's tag. Recycled rows reuse the holder instead of looking the views up
        // again.
        if (convertView == null) {
            itemHolder = new SubwaySearchListItemHolder();
            convertView = mInflater.inflate(R.layout.list_item_subway_search, parent, false);
            itemHolder.stationLineContainer = (LinearLayout)convertView.findViewById(R.id.station_line_container);
            itemHolder.stationName = (TextView) convertView.findViewById(com.welnenia.permission.R.id.title);
            itemHolder.stationLine = (ImageView) convertView.findViewById(R.id.station_line);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (SubwaySearchListItemHolder) convertView.getTag();
        }

        // The catch below covers any failure while binding, such as a color string
        // Color.parseColor rejects or a station without lineInfo. The row then keeps whatever the
        // earlier steps set, possibly values from the station it showed before.
        try{

            SubwayInfo bean = subwayInfoList.get(position);

            itemHolder.stationName.setText(bean.getName());

            // With no transfers the dot container is hidden, so the row shows only the station's
            // own line dot.
            if(bean.transferIDs.size() == 0){
                itemHolder.stationLine.setBackground(getDrawCircle(bean.lineInfo.getBackgroundColor()));
                itemHolder.stationLineContainer.setVisibility(View.GONE);
            }
            else {
                itemHolder.stationLine.setBackground(getDrawCircle(bean.lineInfo.getBackgroundColor()));
                itemHolder.stationLineContainer.setVisibility(View.VISIBLE);
                // Recycled rows may still hold dots from a previous station, so those are removed
                // before one dot per transfer ID is added. For example, two transfer IDs leave
                // exactly two dots.
                itemHolder.stationLineContainer.removeAllViews();
                for(int ii = 0 ; ii < bean.transferIDs.size(); ii++){
                    SubwayInfo info = SubwayDialogController.findStationByID(bean.transferIDs.get(ii));
                    addLineImage(info.lineInfo.getBackgroundColor(), itemHolder.stationLineContainer);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * 지하철 노선 아이콘 추가
     */
    private void addLineImage(String color, LinearLayout imageContainer){

        ImageView iconImage = new ImageView(context);

        // Converts 9dp to pixels, and the cast truncates the result; at a density of 2.0 this
        // gives 18 px. The 2dp right margin below keeps adjacent dots apart.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,          //size in DP
                context.getResources()
                        .getDisplayMetrics());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size);

        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,          //size in DP
                context.getResources()
                        .getDisplayMetrics());
        param.rightMargin = margin;
        iconImage.setLayoutParams(param);

        ShapeDrawable circle = getDrawCircle(color);
        iconImage.setBackground(circle);

        imageContainer.addView(iconImage);
    }

    /**
     * 색상의 원 아이콘 그리기 기능
     * @param color 원 색상
     * @return      지하철 노선 아이콘
     */
    private ShapeDrawable getDrawCircle(String color){
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.setIntrinsicWidth(200);
        circle.setIntrinsicHeight(100);
        // Line colors are stored as hex digits without '#', so "00A84D" is parsed as "#00A84D". A
        // value Color.parseColor rejects throws, and the try block in getView catches it.
        circle.getPaint().setColor(Color.parseColor("#"+color));
        return circle;
    }

}
