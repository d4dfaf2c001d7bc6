package com.allerel.main;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welnenia.travelmaps.R;
import com.allerel.main.model.ContentsDetailImageInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages of the detail dialog's image pager: one saved photo of the place each, with the text of
 * its source.
 */
public class ContentsDetailImageViewPagerAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    private Activity mActivity;
    /**
     * addAll appends to this list and nothing here clears it, so adding the same list twice
     * doubles the pages.
     */
    private ArrayList<ContentsDetailImageInfo> mImageInfos = new ArrayList<ContentsDetailImageInfo>();

    public ContentsDetailImageViewPagerAdapter(LayoutInflater inflater, Activity activity) {
        mInflater = inflater;
        mActivity = activity;
    }

    public void addAll(ArrayList<ContentsDetailImageInfo> imageInfos) {
        mImageInfos.addAll(imageInfos);
        // The pager re-reads getCount only after this call; if an attached adapter's count changes
        // without it, ViewPager throws.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImageInfos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below, and
        // it must be added only once.
        View view = mInflater.inflate(R.layout.contents_detail_image_pager_item, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.image_detail);
        TextView copyright = (TextView) view.findViewById(R.id.text_copyright);

        ContentsDetailImageInfo info = mImageInfos.get(position);
        // The photo is read from the file saved on the device, so it shows offline as well.
        Picasso.with(mActivity).load(new File(info.imageFilePath)).placeholder(R.drawable.thumbnail_map_default01).into(image);
        copyright.setText(info.copyright);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so a page matches only its own view.
        return view == object;
    }
}
