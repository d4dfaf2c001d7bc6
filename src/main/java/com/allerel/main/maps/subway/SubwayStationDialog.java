package com.allerel.main.maps.subway;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.model.subway.SubwayInfo;

import java.util.ArrayList;

/**
 * Full-screen list of the route found on the subway map: every station in travel order, with
 * its transfers, under the route summary and the destination place, if any.
 */
public class SubwayStationDialog extends DialogFragment implements View.OnClickListener {

    private ArrayList<SubwayInfo> mStations = new ArrayList<SubwayInfo>();
    private String mStationsInfo;
    private String mDestName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MwmTheme);
    }

    /**
     * Set before the dialog is shown: the route, its summary text and the destination place name
     * (null when the route was not asked for a place).
     */
    public void setStationInfo(ArrayList<SubwayInfo> subways, String searchText, String categoryName) {
        mStations = subways;
        mStationsInfo = searchText;
        mDestName = categoryName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subway_station_dialog, container, false);
        ((TextView) view.findViewById(R.id.text_stations_info)).setText(mStationsInfo);
        TextView destName = (TextView) view.findViewById(R.id.text_dest_name);
        if (mDestName != null) {
            destName.setText(mDestName);
            destName.setVisibility(View.VISIBLE);
        }
        SubwayListAdapter adapter = new SubwayListAdapter(getActivity());
        ((ListView) view.findViewById(R.id.station_listview)).setAdapter(adapter);
        adapter.addAll(mStations);
        view.findViewById(R.id.image_back_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
