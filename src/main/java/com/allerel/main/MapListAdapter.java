/*
 * Backs a searchable list of map containers: getView binds each Container to a recycled row whose
 * button shows a price, the free label, the update label or a re-download icon. The shown list is
 * containers, which is the caller's own list; clearAndAddAll and publishResults rewrite it in
 * place, while the name filter reads the containersAll snapshot taken by refreshTempData. onClick
 * handles a tap on a row's download button: it records selectedContainer and passes that
 * container's English title to the hosting MapListActivity. getIsSelectContainerUpdateState and
 * onMapContentsUpdateDownload then act on selectedContainer.
 */
package com.allerel.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.squareup.picasso.Picasso;
import com.allerel.main.model.Container;
import com.allerel.main.model.ContainerItemHolder;
import com.allerel.main.model.ListViewControlCallback;
import com.allerel.main.model.Logging;
import com.allerel.main.ui.SearchAdapter;
import com.allerel.main.utils.ContentsDataDownloadTask;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.main.utils.LoggingAsyncTask;
import com.allerel.main.utils.Utils;
import com.allerel.main.widget.ContentsUpdateDialog;
import com.allerel.maps.BuildConfig;

import java.util.ArrayList;
import java.util.List;

public class MapListAdapter extends SearchAdapter<Container> implements View.OnClickListener {

    private static final int PADDING_SIZE_DP = 5;
    private static final int DOWNLOAD_BUTTON_SIZE_DP = 32;
    /** 리스트에 표시할 데이터 목록. */
    ArrayList<Container> containers;
    /**
     * The last filter pass's list: each pass makes a new one, fills it, then hands it to
     * publishResults as the result values.
     */
    ArrayList<Container> suggestions;
    /**
     * Null until refreshTempData runs, and filtering with a non-null constraint iterates it, so
     * refreshTempData must be called before the filter is used.
     */
    ArrayList<Container> containersAll;
    LayoutInflater inflater;
    Context context;
    DatabaseManager manager;
    ListViewControlCallback callback;

    /**
     * Map keys added through addAlreadyContainer; a row whose key is here and that has no pending
     * update shows the re-download icon instead of a text button.
     */
    ArrayList<String> alreadyContainers;

    //아이템의 재사용을 위한 홀더
    ContainerItemHolder itemHolder;
    /**
     * Pixel values converted once from the dp constants and reused for every row.
     */
    int paddingSize;
    int downloadSize;
    /**
     * Set only by onClick, so it stays null until a download button has been tapped.
     */
    public Container selectedContainer;
    Drawable reDownloadDrawable;

    /**
     * Instantiates a new map list adapter.
     *
     * @param context the context
     * @param list the list
     * @param manager the manager
     * @param callback the callback
     */
    public MapListAdapter(Context context,ArrayList<Container> list, DatabaseManager manager,ListViewControlCallback callback) {
        super(context);
        this.context = context;
        // The caller's list is stored, not copied, so clearing or refilling it here also changes
        // the caller's list.
        this.containers = list;
        this.manager = manager;
        this.callback = callback;
        this.paddingSize = Utils.DpToPixel(context, PADDING_SIZE_DP);

        suggestions = new ArrayList<Container>();
        alreadyContainers = new ArrayList<String>();
        downloadSize = Utils.DpToPixel(context, DOWNLOAD_BUTTON_SIZE_DP);
        // Scaled to the same square size that getView gives the re-download button's layout
        // params.
        reDownloadDrawable = Utils.ResizeDrawable(context, R.drawable.btn_download_re, downloadSize, downloadSize);
    }

    /**
     * <p>
     * Comment : 지도 리스트
     * </p>
     *
     * @return List
     */
    public List getContainerList() {
        return containers;
    }

    /**
     * <p>
     * Comment : 컨테이너 키값 리스트
     * </p>
     *
     * @return List
     */
    public List getContainerKeyList() {
        // Keys follow the order of the currently shown list, so after filtering only the matching
        // containers' keys are returned.
        List<String> itemList = new ArrayList<String>();

        for (Container container : containers) {
            itemList.add(container.getMapKey());
        }

        return itemList;
    }

    @Override
    public int getCount() {
        return containers.size();
    }

    @Override
    public Object getItem(int position) {
        return containers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever filtering narrows the list.
        return position;
    }

    @SuppressLint("ViewHolder")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row inflates the layout and caches its child views in a holder stored as the
        // view's tag. A recycled row reads that holder back and skips findViewById.
        if (convertView == null) {
            //아직 홀더가 없는 경우
            itemHolder = new ContainerItemHolder();
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.map_list_item, parent, false);


            itemHolder.ivThumbnail = (ImageView) convertView.findViewById(R.id.ivThumbnail);
            itemHolder.ivSubwayIcon = (ImageView) convertView.findViewById(R.id.ivSubwayIcon);
            itemHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            itemHolder.tvSubTitle = (TextView) convertView.findViewById(R.id.tvSize);
            itemHolder.btnDownload = (TextView) convertView.findViewById(R.id.tvDownload);

            convertView.setTag(itemHolder); //홀더 저장
        } else {
            itemHolder = (ContainerItemHolder) convertView.getTag(); //재사용 가능한 뷰이면 홀더를 불러온다.
        }

        Container element = (Container) getItem(position);

        //썸네일 이미지 로드
        Picasso.with(context).load(element.getIcon()).placeholder(R.drawable.thumbnail_default).into(itemHolder.ivThumbnail);

        itemHolder.tvTitle.setText(element.getTitle());

        itemHolder.tvSubTitle.setText(element.getTotalDataSize());

        // Button text is chosen in order: the price string, then the free label when getPrice() is
        // 0, then the update label when isUpdate is 1, each overriding the last. For example, a
        // free container with isUpdate 1 shows the update label.
        String btnText = element.price;

        if (element.getPrice() == 0) {
            btnText = context.getResources().getString(R.string.citydatalist_button_free);
        }

        // 업데이트 대상일시에는 업데이트 텍스트로 설정
        if (element.isUpdate == 1) {
            btnText = context.getResources().getString(R.string.common_update);
        }

        // The icon replaces the text only when the key is listed and no update is pending, so a
        // listed container with isUpdate 1 still gets the text button with the update label. Both
        // branches reset text, background and fresh LayoutParams because a recycled row may carry
        // the other branch's state. The fresh params have no rules, which is why the alignment
        // rules are added again on every bind.
        if (alreadyContainers.contains(element.getMapKey()) && element.isUpdate == 0) {
            itemHolder.btnDownload.setText("");
            itemHolder.btnDownload.setBackground(reDownloadDrawable);
            itemHolder.btnDownload.setLayoutParams(new RelativeLayout.LayoutParams(downloadSize, downloadSize));
        } else {
            itemHolder.btnDownload.setText(btnText);
            itemHolder.btnDownload.setBackgroundResource(R.drawable.as_round_mint_stroke_box_back);
            itemHolder.btnDownload.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            itemHolder.btnDownload.setPadding(paddingSize,paddingSize,paddingSize,paddingSize);
        }

        ((RelativeLayout.LayoutParams) itemHolder.btnDownload.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) itemHolder.btnDownload.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        // onClick reads this position tag to find which container's button was tapped.
        itemHolder.btnDownload.setTag(position);


        int visible;
        if(element.getIsSubwayExist())
        {
            visible = View.VISIBLE;
        }
        else
        {
            // INVISIBLE rather than GONE keeps the icon's space, so rows lay out the same with or
            // without it.
            visible = View.INVISIBLE;
        }
        
        itemHolder.ivSubwayIcon.setVisibility(visible);

        return convertView;
    }

    /**
     * Stamps the container's insert date and sends an app-version log. It then starts the download
     * task, which reports to the same callback this adapter holds.
     */
    public void onMapContentsDownload(Container con)
    {
        con.insertDate = Utils.getLocationDate();
        appVersionLogging();
        new ContentsDataDownloadTask(context, con, callback).execute();
    }

    public boolean getIsSelectContainerUpdateState()
    {
        // Throws if no button has been tapped yet, because selectedContainer is still null.
        return selectedContainer.isUpdate == 1;
    }


    /**
     * Shows the update dialog for the selected container.
     */
    public void onMapContentsUpdateDownload()
    {
        // The adapter's context must be an Activity for this cast to succeed.
        new ContentsUpdateDialog((Activity) context, selectedContainer, callback).show();
    }

    /**
     * <p>
     * Comment : 앱 버전 Logging용
     * </p>
     */
    public void appVersionLogging() {
        Logging logging = new Logging();
        logging.setLogType(LoggingAsyncTask.loggingType.APP_VERSION);
        logging.setCurrentUUID(Utils.getCurrentUUID(context));
        logging.setDate(Utils.getLocationDate());
        logging.setAppVersion(BuildConfig.VERSION_NAME);
        new LoggingAsyncTask(logging).execute();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tvDownload)
        {
            // The position indexes containers as currently filtered, matching the rows getView
            // bound.
            int position = (Integer) view.getTag();
            selectedContainer = containers.get(position);

            ((MapListActivity) context).onBuyMapButtonClicked(selectedContainer.mainTitle_en);
        }
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    /**
     * <p>
     * Comment : 이름 필터 적용
     * </p>
     */
    Filter nameFilter = new Filter() {

        // The container's title is the text form of a filtered result.
        @Override
        public String convertResultToString(Object resultValue) {
            return ((Container) (resultValue)).getTitle();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results;

            if (constraint != null) {
                // Filtering reads containersAll, not containers, because publishResults clears
                // containers. Filtering the shown list would only ever narrow it. Each pass fills a
                // new list, so a result that is still being published is not cleared by the next.
                suggestions = new ArrayList<Container>();

                for (Container container : containersAll) {
                    // The constraint is lowercased before matching; how the comparison treats case
                    // is decided by isSameName.
                    if (container.isSameName(constraint.toString().toLowerCase())) {
                        suggestions.add(container);
                    }
                }

                results = new Filter.FilterResults();
                results.values = suggestions;
                results.count = suggestions.size();

            } else {
                // A null constraint yields an empty result with count 0, which publishResults
                // treats as no match, so the list view is hidden.
                results = new Filter.FilterResults();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Cleared first so a pass with no matches leaves the shown list empty. The list view
            // is made visible and hidden again only when nothing matched.
            containers.clear();
            callback.setListViewVislble();
            ArrayList<Container> filteredList = (ArrayList<Container>) results.values;
            if (results != null && results.count > 0) {
                for (Container c : filteredList) {
                    containers.add(c);
                }
                notifyDataSetChanged();
            } else {
                callback.setListViewInVislble();
            }
        }
    };

    /**
     * Adds the already container.
     *
     * @param listItem the list item
     */
    public void addAlreadyContainer(String listItem) {
        alreadyContainers.add(listItem);
    }

    /**
     * Clear and add all.
     *
     * @param list the list
     */
    public void clearAndAddAll(List<Container> list)
    {
        containers.clear();
        containers.addAll(list);
    }

    /**
     * Refresh temp data.
     */
    @SuppressWarnings("unchecked")
    public void refreshTempData() {
        // ArrayList.clone makes a shallow copy: the snapshot holds the same Container objects, but
        // later clears or additions on containers do not change it.
        containersAll = (ArrayList<Container>) containers.clone();
    }

    @Override
    public void refresh() {
        // Sends both notifications, so attached views rebind and also treat the old data as
        // invalid.
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }
}
