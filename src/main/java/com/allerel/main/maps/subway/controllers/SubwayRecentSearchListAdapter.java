/*
 * Backs the list of recent subway searches. The owner fills it with add, addAll or clear, and each
 * of these calls notifyDataSetChanged. getView binds each SubwayRecentSearch to a recycled row: a
 * type 2 entry shows one station with its line dot and one dot per transfer, and a type 1 entry
 * shows a start and an end station, each with its line dot. Stations are looked up by ID through
 * SubwayDialogController, and getDrawCircle turns their line colors into oval drawables. Tapping a
 * row's delete icon removes the record through RecentSearchManager and then calls
 * ListItemDeleteListener.onDeleted. The adapter's own list is left for the owner to refresh.
 */
package com.allerel.main.maps.subway.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.subway.RecentSearchManager;
import com.allerel.main.maps.subway.SubwayRecentSearchListItemHolder;
import com.allerel.main.model.subway.SubwayInfo;
import com.allerel.main.model.subway.SubwayRecentSearch;

import java.util.ArrayList;

public class SubwayRecentSearchListAdapter extends BaseAdapter
{

    private Context context;

    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it is only
     * meaningful during that call.
     */
    private SubwayRecentSearchListItemHolder itemHolder;
    private ArrayList<SubwayRecentSearch> recentSearchArrayList = new ArrayList<SubwayRecentSearch>();

    /**
     * May be null; the delete handler checks it before calling.
     */
    private ListItemDeleteListener listener;

    /**
     * Built from the constructor's context and used only by the delete handler to remove stored
     * records.
     */
    private RecentSearchManager manager;


    public SubwayRecentSearchListAdapter(Context context, ListItemDeleteListener listener){

        this.context = context;
        mInflater = LayoutInflater.from(context);
        manager = new RecentSearchManager(context);
        this.listener = listener;

    }

    public void add(SubwayRecentSearch list){
        recentSearchArrayList.add(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces rather than appends, because the list is cleared first. Passing the full set of
     * saved searches after a deletion redraws every row from scratch.
     */
    public void addAll(ArrayList<SubwayRecentSearch> list){
        recentSearchArrayList.clear();
        recentSearchArrayList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear(){
        recentSearchArrayList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return recentSearchArrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return recentSearchArrayList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the ID, so an ID no longer names the same search once the list
        // changes.
        return position;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent)
    {


        // On a row's first use, the layout is inflated and its child views are cached in a holder
        // stored as the view's tag. Later calls with this recycled view then skip the findViewById
        // lookups.
        if (convertView == null) {
            itemHolder = new SubwayRecentSearchListItemHolder();
            convertView = mInflater.inflate(R.layout.list_item_subway_recent_search, parent, false);
            itemHolder.endContainer = (LinearLayout)convertView.findViewById(R.id.end_container);
            // The title view's id is resolved through com.welnenia.permission.R, while the other
            // ids use the app's R. Both must match ids in the inflated layout.
            itemHolder.stationName = (TextView) convertView.findViewById(com.welnenia.permission.R.id.title);
            itemHolder.endStationName = (TextView) convertView.findViewById(R.id.end_title);
            itemHolder.deleteImage = (ImageView) convertView.findViewById(R.id.delete);
            itemHolder.stationLineContainer = (LinearLayout) convertView.findViewById(R.id.station_line_container);
            itemHolder.endStationLine = (ImageView)convertView.findViewById(R.id.end_station_line);
            itemHolder.stationLine = (ImageView) convertView.findViewById(R.id.station_line);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (SubwayRecentSearchListItemHolder) convertView.getTag();
        }


        // Each branch sets the visibility of the end container and of the dot container, because a
        // recycled row may still show them from the entry it held before.
        SubwayRecentSearch recentSearch = recentSearchArrayList.get(position);

        if(recentSearch.getType() == 2){
            // 1개의 지하철 정보가 있을 경우
            itemHolder.endContainer.setVisibility(View.GONE);
            SubwayInfo subwayInfo = SubwayDialogController.findStationByID(recentSearch.getStationIndex());
            itemHolder.stationName.setText(subwayInfo.getName());
            if(subwayInfo.transferIDs.size() == 0){
                itemHolder.stationLine.setBackground(getDrawCircle(subwayInfo.lineInfo.getBackgroundColor()));
                itemHolder.stationLineContainer.setVisibility(View.GONE);
            }
            else{
                itemHolder.stationLine.setBackground(getDrawCircle(subwayInfo.lineInfo.getBackgroundColor()));
                itemHolder.stationLineContainer.setVisibility(View.VISIBLE);
                // Clearing first drops dots left by a previous binding of this recycled row. For
                // example, a station with transfer IDs 12 and 34 ends up with exactly two dots.
                itemHolder.stationLineContainer.removeAllViews();
                for(String idx : subwayInfo.transferIDs){
                    SubwayInfo info = SubwayDialogController.findStationByID(idx);
                    addLineImage(info.lineInfo.getBackgroundColor(), itemHolder.stationLineContainer);
                }
            }

        }
        else if(recentSearch.getType() == 1){
            //2개의 지하철 정보가 있을 경우
            itemHolder.stationLineContainer.setVisibility(View.GONE);
            SubwayInfo startInfo = SubwayDialogController.findStationByID(recentSearch.getStartIndex());
            SubwayInfo endInfo = SubwayDialogController.findStationByID(recentSearch.getEndIndex());

            itemHolder.stationName.setText(startInfo.getName());
            itemHolder.stationLine.setBackground(getDrawCircle(startInfo.lineInfo.getBackgroundColor()));
            itemHolder.endStationName.setText(endInfo.getName());
            itemHolder.endStationLine.setBackground(getDrawCircle(endInfo.lineInfo.getBackgroundColor()));
            itemHolder.endContainer.setVisibility(View.VISIBLE);
        }

        // Captured as a final local because the anonymous listener needs it. The listener is
        // replaced on each bind, so a recycled row deletes the record it currently shows. This is
        // the record's own index, not the list position.
        final int recentSearchIndex = recentSearch.getIndex();
        itemHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.deleteRecentSearch(recentSearchIndex);
                if(listener != null){
                    listener.onDeleted();
                }
            }
        });
        return convertView;
    }

    /**
     * 지하철 노선 아이콘 추가
     */
    private void addLineImage(String color, LinearLayout imageContainer){

        ImageView iconImage = new ImageView(context);

        // Converts 9dp to pixels, and the cast truncates the result. At a density of 1.5 this is
        // 13.5, giving 13 px; the 2dp right margin below spaces consecutive dots.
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

        // Dots are appended in call order, so they appear in transferIDs order.
        imageContainer.addView(iconImage);
    }

    /**
     * 색상의 원 아이콘 그리기 기능
     * @param color 원 색상
     * @return      지하철 노선 아이콘
     */
    private ShapeDrawable getDrawCircle(String color){
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        // As a view background, the oval is stretched to the view's bounds, such as the fixed 9dp
        // square from addLineImage. These intrinsic sizes matter only where a view takes its size
        // from its background.
        circle.setIntrinsicWidth(200);
        circle.setIntrinsicHeight(100);
        // Colors are stored without the leading '#', so "00A84D" becomes "#00A84D". A string
        // Color.parseColor cannot read makes it throw IllegalArgumentException.
        circle.getPaint().setColor(Color.parseColor("#"+color));
        return circle;
    }

    /**
     * The owner implements this to learn that a record was deleted from storage. It carries no
     * argument, so the owner reloads whatever it shows.
     */
    public interface ListItemDeleteListener{
        public void onDeleted();
    }

}
