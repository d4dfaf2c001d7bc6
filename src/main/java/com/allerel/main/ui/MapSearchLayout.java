/*
 * Search bar for a map screen. It inflates its own layout, sends typing in the search field to a
 * list and filterable adapter supplied by the caller, and sends button taps and field touches to a
 * MapSearchBarListener. Callers wire it after construction with setListView, setListener and
 * setCurrentActivity, and several handlers use those values without null checks. Focus of the
 * field sets isSearchMode, which the text watcher needs before it filters. isClick and
 * isClearSearchBar each suppress part of a single text change. A keyboard search on non-empty text
 * logs the word in the background and raises isSearchResultMode.
 */
package com.allerel.main.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.maps.PlaceSearchAdapter;
import com.allerel.main.model.Logging;
import com.allerel.main.utils.LoggingAsyncTask;
import com.allerel.main.utils.Utils;

/**
 * The class is its own click and editor-action listener, so onClick and onEditorAction below
 * receive the events of the views that initEvent wires.
 */
public class MapSearchLayout extends RelativeLayout implements View.OnClickListener, TextView.OnEditorActionListener{
     
    //Layout Component
    public EditText etSearchEditText;
    public ImageView ivTopBarLeft;
    public ImageView ivTopBarRight;
    public LinearLayout search_layout;
    public ImageButton btnSearchCancel;
    public ViewGroup mVDimView;
    
    //Listener
    MapSearchBarListener listener;
    
    //Class
    Context context;
    LayoutInflater mLayoutflater;
    ListView listView;
    /**
     * When a caller raises this before the text changes, the watcher skips that one change, lowers
     * the flag again and leaves only afterTextChanged to react.
     */
    public boolean isClick = false;
    /**
     * Follows the search field's focus, set in onFocusChange and after a cancel; the watcher
     * updates the adapter only while this is true.
     */
    public boolean isSearchMode = false;
    /**
     * Raised by a keyboard search on non-empty text, and lowered by a cancel or by any change the
     * watcher handles in search mode; while it is raised, losing focus leaves the left icon
     * hidden.
     */
    public boolean isSearchResultMode = false;
    SearchAdapter<?> adapter;
    
    /**
     * Suppresses the adapter filter for one text change: the emptying one in
     * clearSearchBarAndHideListView, which lowers it again once that change has run.
     */
    boolean isClearSearchBar = false;
    ShowOption option;
    BlinkingMap rootAct;
    
    
    
    public MapSearchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        
        initLayout();
        initEvent();
    }

    public MapSearchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    
    /**
     * The cast throws ClassCastException unless the activity is a BlinkingMap. The focus handler
     * and searchWordLogging dereference rootAct unchecked, so this must run before the field first
     * gains focus.
     */
    public void setCurrentActivity(Activity mActivity){
        this.rootAct=(BlinkingMap)mActivity;
    }
    
    public void setListView(ListView listView, SearchAdapter<?> adapters, ShowOption option){
        this.listView = listView;
        this.adapter = adapters;
        this.option = (option == null) ? ShowOption.DEFAULT : option ;
    }
    // set Listener
    public void setListener(MapSearchBarListener listener){
        this.listener = listener;
    }
    
    public void hideKeyboard(){
        hideKeyboard(search_layout);
    }
    
    public void setTopTextViewSizeFixing(int width, int height, TextView textView){
        textView.getLayoutParams().width = width;
        textView.getLayoutParams().height = height;
    }
    
    /**
     * listView is used unchecked, so setListView must run first; bringToFront raises the list
     * above its siblings in the parent.
     */
    public void setListViewVisible(boolean visible){
        if(visible){
            this.listView.setVisibility(VISIBLE);
            listView.bringToFront();
        }else{
            this.listView.setVisibility(GONE);
        }
    }
    
    public void hideSearch(){
        search_layout.setVisibility(View.GONE);
    }
    
    /**
     * Returns the bar to its idle look: empty text with no filtering, no focus, the left icon
     * shown, cancel hidden and the list gone.
     */
    public void clearSearchBarAndHideListView(){
        // Raised before setText so the watcher does not filter on the emptying change, and
        // lowered after it, also when the field was not in search mode and the watcher skipped it.
        isClearSearchBar = true;
        etSearchEditText.setText("");
        isClearSearchBar = false;
        etSearchEditText.clearFocus();
        ivTopBarLeft.setVisibility(View.VISIBLE);
        btnSearchCancel.setVisibility(View.INVISIBLE);
        setListViewVisible(false);
    }
    
    /**
     * Both suppressing flags are lowered before the text is emptied. In search mode, that change
     * runs the full watcher path and filters the adapter with empty text. The list's visibility is
     * left as it is.
     */
    public void clearSearchBar(){
        hideKeyboard(etSearchEditText);
        isClick = false;
        isClearSearchBar = false;
        ivTopBarLeft.setVisibility(View.VISIBLE);
        btnSearchCancel.setVisibility(View.INVISIBLE);
        etSearchEditText.setText("");
        etSearchEditText.clearFocus();
    }
    
    public void onDimSearchBar(boolean isDim){
        if(isDim){
            hideKeyboard();
            // A value of 102 out of 255 makes the field background 40% opaque while dimmed.
            etSearchEditText.getBackground().setAlpha(102);
        }else{
            etSearchEditText.getBackground().setAlpha(255);
        }
        mVDimView.setVisibility(isDim?View.VISIBLE:View.GONE);
    }
    
    public void onRightButtonHide(boolean isHide){
        ivTopBarRight.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
    }
    
    private void initLayout(){  
        mLayoutflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutflater.inflate(R.layout.map_search_layout, this , true);
        
         //Layout Component init
        ivTopBarLeft = (ImageView) findViewById(R.id.tvTopBarLeft);
        ivTopBarRight = (ImageView) findViewById(R.id.tvTopBarRight);
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        etSearchEditText = (EditText) findViewById(R.id.etSearchEditText);
        btnSearchCancel = (ImageButton) findViewById(R.id.btnSearchCancel);
        mVDimView = (ViewGroup) findViewById(R.id.v_dim);
        mVDimView.setVisibility(View.GONE);
        mVDimView.setOnClickListener(this);
        
    }
    
    private void initEvent(){
        ivTopBarLeft.setOnClickListener(this);
        ivTopBarRight.setOnClickListener(this);
        btnSearchCancel.setOnClickListener(this);
        etSearchEditText.addTextChangedListener(watcher);//*Searchbar Event 등록
        
        //EditText 엔터키 입력 Event 처리 ----------------------------
        etSearchEditText.setNextFocusForwardId(R.id.btn_layout);
        etSearchEditText.setOnEditorActionListener(this); 
        //--------------------------------------------------------------
        
        etSearchEditText.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                if(rootAct != null && rootAct.isAddPlaceStart){
                    rootAct.isAddPlaceStart = false;
                    rootAct.addPlaceViewControl(false);
                }
                // listener is called without a null check, so setListener must have run before the
                // field is touched while a set list is hidden.
                if(listView != null && (listView.getVisibility() == View.INVISIBLE || listView.getVisibility() == View.GONE) ){
                    listener.onTouchEditTextListViewInVisible();
                }
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and places the cursor.
                return false;
            }});
        
        etSearchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                isSearchMode = hasFocus;
                if(!hasFocus){
                    hideKeyboard();
                    // After a keyboard search, losing focus does not bring the left icon back; a
                    // cancel or clearSearchBar shows it.
                    if(!isSearchResultMode){
                        ivTopBarLeft.setVisibility(View.VISIBLE);
                    }
                }else{
                    ivTopBarLeft.setVisibility(View.GONE);
                    rootAct.mapPoiSearchLogging();            //검색바 포커스시 로깅
                }
            }
        });
        
        //clear btn (오른쪽 Clear Button)
        btnSearchCancel.setOnClickListener(this);
    }
    
    private void hideKeyboard( View view ){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    /**
     * On each change handled in search mode, the watcher passes the query to a PlaceSearchAdapter,
     * toggles the cancel button and filters the adapter, unless a suppressing flag is raised.
     */
    private TextWatcher watcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // A raised isClick consumes exactly this one change, including the flag resets below.
            if(isClick){
                isClick = false;
            }else{
                // Without a list, an adapter or focus, the change is ignored here and only
                // afterTextChanged reacts.
                if( listView != null && adapter != null && isSearchMode){
                    if( adapter instanceof PlaceSearchAdapter){
                        ((PlaceSearchAdapter)adapter).initializePage(s.toString());
                    }
                    // For example, typing "a" shows the cancel button, and deleting back to ""
                    // hides it.
                    if(s.length() > 0){
                        btnSearchCancel.setVisibility(VISIBLE);
                    }else{
                        btnSearchCancel.setVisibility(View.INVISIBLE);
                    }
                    if(!isClearSearchBar){
                        adapter.getFilter().filter(s);
                    }
                    // The clear flag lasts for one handled change. Any handled edit ends the
                    // result state that a keyboard search set.
                    isClearSearchBar = false;
                    isSearchResultMode = false;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This runs for every change, including skipped ones, so text set outside search mode
            // still shows the cancel button; only onTextChanged and the clear methods hide it.
            if(s.length() > 0){
                btnSearchCancel.setVisibility(VISIBLE);
            }            
        }
    };

    //Click Event
    @Override
    public void onClick(View v) {
        switch(v.getId()){        
            case R.id.tvTopBarLeft: 
                if( listener != null ){
                    listener.onClickTopBarLeftButton();
                }
                break;
            case R.id.btnSearchCancel: 
                // Without focus, onFocusChange never raised search mode. So the mode is forced on,
                // and the watcher is run by hand on empty text to hide the cancel button and
                // refilter before the adapter is cleared.
                if(!etSearchEditText.isFocused()){
                    isSearchMode = true;
                    watcher.onTextChanged("", 0, 0, 0);
                }
                
                if(this.adapter != null){
                    adapter.clear();
                }
                if( listener != null ){
                    listener.onClickEditTextCancel();
                }
                // Text is emptied before focus is cleared, so the change is seen in search mode.
                // Search mode then follows the focus again, also when the field had none and
                // clearing it fired no focus change.
                etSearchEditText.setText(null);
                etSearchEditText.clearFocus();
                isSearchMode = etSearchEditText.hasFocus();
                ivTopBarLeft.setVisibility(View.VISIBLE);
                hideKeyboard();
                isSearchResultMode = false;
                break;
            case R.id.tvTopBarRight: 
                if( listener != null ){
                    listener.onClickTopBarRightButton();
                }
                break;
        }
    }
    
    
    //EditText Button EventHandler(KeyBoard Enter) ----------------------------
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only a non-empty field counts, and other action ids are ignored; the keyboard still
        // hides for every action.
        if(etSearchEditText.getText().toString().length() > 0){
            switch(actionId){
            case EditorInfo.IME_ACTION_SEARCH:
                searchWordLogging(v.getText().toString());
                isSearchResultMode = true;
                break;
            }
        }

        hideKeyboard(search_layout);
        // Returning false leaves the action unconsumed, so the EditText's default handling still
        // runs.
        return false;
    }
    //EditText Button EventHandler(KeyBoard Enter) -----------------------------
    
    public interface MapSearchBarListener{
        public abstract void onClickEditTextCancel();
        public abstract void onClickTopBarLeftButton();
        public abstract void onClickTopBarRightButton();
        public abstract void onTouchEditTextListViewInVisible();
    }
    
    public enum ShowOption{
        DEFAULT, REVERSE
    }
    
    /**
     * Builds one Logging record with the word, the city index of the activity's current container,
     * the device UUID and the current date, then runs it on a LoggingAsyncTask off the UI thread.
     */
    public void searchWordLogging(String word){
        Logging logging = new Logging();
        logging.setKeywords(word);
        logging.setCityIdx(rootAct.container.idx);
        logging.setCurrentUUID(Utils.getCurrentUUID(context));
        logging.setDate(Utils.getLocationDate());
        logging.setLogType(LoggingAsyncTask.loggingType.SEARCH_WORD);
        new LoggingAsyncTask(logging).execute();
    }
}
