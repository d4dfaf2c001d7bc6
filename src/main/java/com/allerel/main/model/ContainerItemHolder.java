/*
 * Plain holder of public references to the views of one container row: text fields, two text-view
 * buttons, two images, a cache view and an update area.
 */
package com.allerel.main.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ContainerItemHolder {

    public TextView tvCountry;
    public TextView tvTitle;
    public TextView tvSubTitle;
    public TextView btnDelete;
    public TextView btnDownload;
    public ImageView ivThumbnail;
    public ImageView ivSubwayIcon;
    public View vCacheView;
    public RelativeLayout updateLayout;
    public ViewGroup updateFrame;

}
