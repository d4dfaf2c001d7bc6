/*
 * Backs the list of locally held map containers with a row per container showing thumbnail, title,
 * size and country, a delete button and an update button. It also filters by name. Rows are bound
 * in getView, which reads the shared visibility flags isVisible, isRefresh and isNetwork. The name
 * filter searches containersAll, a snapshot taken by refreshTempData, and rewrites the shown list
 * containers in place. Delete clicks go to MainActivity. Update clicks open a ContentsUpdateDialog
 * whose refreshUI callback redraws the list on the UI thread.
 */
package com.allerel.main;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.squareup.picasso.Picasso;
import com.allerel.main.model.Container;
import com.allerel.main.model.ContainerItemHolder;
import com.allerel.main.model.IConstant;
import com.allerel.main.model.ListViewControlCallback;
import com.allerel.main.ui.SearchAdapter;
import com.allerel.main.utils.Utils;
import com.allerel.main.widget.ContentsUpdateDialog;
import com.allerel.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class MainListAdapter extends SearchAdapter<Container>{
	
	Context context;
	ContainerItemHolder itemHolder;
	LayoutInflater inflater;
	/**
	 * The list the ListView shows. It is the caller's list, not a copy, and the filter clears and
	 * refills it.
	 */
	ArrayList<Container> containers;
	boolean isNetwork = false;
	boolean isVisible = false;
	/**
	 * Set by refresh() so that the next bound row skips the delete-button animation. The first row
	 * bound afterwards clears it again.
	 */
	boolean isRefresh = false;
	ArrayList<Container> suggestions;
	/**
	 * Full list used for filtering and for removals. It stays null, and getCotentAllCount returns
	 * 0, until refreshTempData has run.
	 */
	ArrayList<Container> containersAll;
	ListViewControlCallback callback;
	
	
	/**
	 * Network state is read once here and again only in refreshTempData. A change in connectivity
	 * therefore shows on the update buttons only after that call.
	 */
	public MainListAdapter(Context context, ArrayList<Container> containers, ListViewControlCallback callback) {
		super(context);
		this.context = context;
		this.containers = containers;
		this.callback = callback;
		this.suggestions = new ArrayList<Container>();
		this.isNetwork = Utils.IsNetworkConnected(context, false);
		
	}
	
	@Override
	public int getCount() {
		return containers.size();
	}
	
	
	public int getCotentAllCount(){
		return (containersAll==null) ? 0 : containersAll.size();
	}
	
	
	@Override
	public Object getItem(int position) {
		return containers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift whenever the filter or a removal changes the
		// shown list.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its ContainerItemHolder in the view tag, which saves the
		// findViewById lookups on every bind.
		if (convertView == null) {
			itemHolder = new ContainerItemHolder();
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.main_list_item, parent, false);
			itemHolder.vCacheView = convertView;
			itemHolder.ivThumbnail = (ImageView)convertView.findViewById(R.id.ivThumbnail);
			itemHolder.ivSubwayIcon = (ImageView)convertView.findViewById(R.id.ivSubwayIcon);
			itemHolder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
			itemHolder.tvCountry = (TextView)convertView.findViewById(R.id.tvCountry);
			itemHolder.tvSubTitle = (TextView)convertView.findViewById(R.id.tvSize);
			itemHolder.btnDelete = (TextView)convertView.findViewById(R.id.tvDelete);
			itemHolder.updateFrame = (ViewGroup)convertView.findViewById(R.id.button_update);
			itemHolder.updateLayout = (RelativeLayout) itemHolder.updateFrame.findViewById(R.id.rl_update);
			convertView.setTag(itemHolder);
		} 

		else { 
			itemHolder = (ContainerItemHolder) convertView.getTag();
		}
	
		Container container = containers.get(position);
		
		Picasso.with(context).load(container.getIconLocalLandScapeImageFile(context)).placeholder(R.drawable.transparent).into(itemHolder.ivThumbnail);
		itemHolder.tvTitle.setText(container.getTitle());
		itemHolder.tvSubTitle.setText(container.getTotalDataSize());
		itemHolder.tvCountry.setText(container.getCountry());
		
		// The delete button's target state comes from removeButtonVisible. Unless a refresh just
		// happened, the button slides in or out to reach it.
		int removeState = (isVisible==true) ? View.VISIBLE : View.GONE;
		if(isRefresh == false){
			removeButtonAnimation(removeState, itemHolder.btnDelete);
		} else {
			isRefresh=false;
		}
		
		// The position is stored on the view and read back at click time. A recycled row's
		// listener therefore acts on the row it now shows, not the one it was first built for. The
		// delete handler requires context to be a MainActivity.
		itemHolder.btnDelete.setTag(position);
		itemHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				((MainActivity)context).onRemoveContainerDialog(position);
			}
		});
				
		// The update button shows only when the network was connected at the last check and the
		// container's isUpdate equals 1. Any other value hides it.
		int updateFrameVisibleState = View.GONE;
		if(isNetwork == false){
			updateFrameVisibleState = View.GONE;
		} else {
			if(container.isUpdate == 1){
				updateFrameVisibleState = View.VISIBLE;
			} else {
				updateFrameVisibleState = View.GONE;
			}
		}
		itemHolder.updateFrame.setVisibility(updateFrameVisibleState);
		
						
		itemHolder.updateLayout.setTag(position);
		itemHolder.updateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				Container container = containers.get(position);
				onUpdateTask(container);
			}
		});
		
		// INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned whether or not
		// a container has a subway icon.
		itemHolder.ivSubwayIcon.setVisibility(container.getIsSubwayExist() == true ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
	
	
	public void onUpdateTask(Container container){
		
		// The dialog only ever calls refreshUI here. It is posted to the UI thread so
		// notifyDataSetChanged runs there whichever thread the dialog calls back from.
		new ContentsUpdateDialog((Activity) context, container, new ListViewControlCallback() {
			@Override
			public void setListViewVislble() {}
			@Override
			public void setListViewInVislble() {}
			@Override
			public void setAllHide() {}
			@Override
			public void refreshUI() {
				((Activity)context).runOnUiThread(new Runnable() {
				    public void run() {
				    	refresh();
				    }
				});				
			}
			
			@Override
			public void complete() {}
			
		}).show();
	}
	
	/**
	 * Only records the state. The buttons change when the rows are next bound, for example after
	 * notifyDataSetChanged.
	 */
	public void removeButtonVisible(boolean isVisible){
		this.isVisible = isVisible;
	}
	
	/**
	 * Animates only on a real change between GONE and VISIBLE. A button already in the target
	 * state, or one that is INVISIBLE, is left alone.
	 */
	private void removeButtonAnimation(int removeState, TextView view){
		if(view.getVisibility() == View.GONE && removeState == View.VISIBLE){
			showDeleteButton(view);
		} else if(view.getVisibility() == View.VISIBLE && removeState == View.GONE){
			hideDeleteButton(view);
		}
	}
	
	protected void showDeleteButton(final View view) {
		
		UiUtils.show(view);
		
		Interpolator interpolator = new OvershootInterpolator();
		// Starts the button shifted right by its own width and slides it back to 0. The overshoot
		// interpolator makes it pass 0 briefly and settle.
		ValueAnimator animator = ValueAnimator.ofFloat(view.getWidth(), 0f);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				view.setTranslationX((Float) animation.getAnimatedValue());
			}
		});
		
		animator.addListener(new UiUtils.SimpleAnimatorListener() {
			public void onAnimationEnd(Animator animation) {
			}
		});
		
		animator.setDuration(IConstant.LIST_DELETE_BUTTON_SHOWTIME);
		animator.setInterpolator(interpolator);
		animator.start();
	}
	
	@SuppressLint("NewApi") 
	 protected void hideDeleteButton(final View view) {
		// The slide distance covers the button's width plus its left offset, so it moves fully out
		// of the row. For example, width 120 and left 600 with no Y translation gives a slide of 0
		// to 720. On end the button is set GONE and its translation reset, so the next show starts
		// from a known state.
		float animWidth = view.getWidth() + view.getLeft() + view.getTranslationY();
		ValueAnimator animator = ValueAnimator.ofFloat(0f, animWidth);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				view.setTranslationX((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new UiUtils.SimpleAnimatorListener() {
			public void onAnimationEnd(Animator animation) {
				UiUtils.gone(view);
				view.setTranslationX(0f);
			}
		});
		animator.setDuration(IConstant.LIST_DELETE_BUTTON_SHOWTIME);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.start();
	}
	 
	 
	@Override
	public Filter getFilter() {
		return nameFilter;
	}	
	
	
	public void removeContainerData(Container container){
		this.containers.remove(container);
		this.containersAll.remove(container);
	}
	
	/**
	 * Removes the same index from both lists. It hits the same container only while the shown list
	 * is unfiltered and matches the snapshot's order.
	 */
	public void removeContainerData(int position){
		this.containers.remove(position);
		this.containersAll.remove(position);
	}
		
	
	/**
	 * Replaces the shown items but neither notifies the view nor updates containersAll. Callers
	 * must call refreshTempData or refresh as needed.
	 */
	public void clearAndAddAll(List<Container> containers){
		this.containers.clear();
		this.containers.addAll(containers);
	}

	
	/**
	 * Takes a shallow copy of the current shown list as the filter's source and re-reads the
	 * network state.
	 */
	public void refreshTempData(){
		this.isNetwork = Utils.IsNetworkConnected(context, false);
		containersAll = (ArrayList<Container>) containers.clone();
	}
	
	/**
	 * Sets isRefresh first so the redraw that follows skips the delete-button animation.
	 */
	@Override
	public void refresh() {
		isRefresh = true;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	
	Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			return ((Container)(resultValue)).getTitle(); 
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults filterResults;
			
			// Matching compares the lower-cased constraint through isSameName. A null constraint
			// returns empty results, and publishResults then shows the no-result state.
			if(constraint != null) { 
				// Each pass fills a new list, so a result that is still being published is not
				// cleared by the next pass.
				suggestions = new ArrayList<Container>();
				for (Container container : containersAll) { 
					if(container.isSameName(constraint.toString().toLowerCase())) 
						suggestions.add(container);
				}
				filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count = suggestions.size(); 
			}else {
				filterResults = new FilterResults();
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,FilterResults results) {

			callback.setListViewVislble();
			containers.clear();
			ArrayList<Container> filteredList = (ArrayList<Container>) results.values;

			// With a count of zero the shown list stays cleared and the callback hides the list.
			// With matches, the list is refilled and redrawn.
			if(results != null && results.count > 0) {
					for (Container container : filteredList) {
						containers.add(container);
					}
					notifyDataSetChanged();
				}else {
					callback.setListViewInVislble();
				}
		}
	};
	
}
