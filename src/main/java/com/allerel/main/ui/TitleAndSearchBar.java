/*
 * Title bar with a search field. It inflates its own layout, sends typing in the field to a list
 * and filterable adapter supplied by the caller, and sends taps on its buttons and touches on the
 * field to a TitleAndSearchBarListener. Focus of the field sets isSearchMode, which the text
 * watcher needs before it filters; isClick and isClearSearchBar each suppress part of a single
 * text change. setListView also takes a SearchType. A keyboard search on non-empty text logs the
 * word and raises isSearchResultMode only for ALL_CITY. A cancel, or emptying the field in search
 * mode, lowers it again.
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
 * The class is its own click and editor-action listener for the views that initEvent wires.
 */
public class TitleAndSearchBar extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener{
     
    //Layout Component
    public EditText etSearchEditText;
    public ImageView ivTopBarLeft;
    public TextView tvTopBarTitle;
    public ImageView ivTopBarRight;
    public RelativeLayout search_layout;
    public ImageButton btnSearchCancel;
    public ViewGroup mVDimView;
    
    //Listener
    TitleAndSearchBarListener listener;
    
    //Class
    Context context;
    LayoutInflater mLayoutflater;
    ListView listView;
    ImageView ivSearchIcon;
    /**
     * When raised before a text change, the watcher skips that one change and lowers the flag;
     * afterTextChanged still runs.
     */
    public boolean isClick = false;
    /**
     * Tracks the search field's focus; the watcher filters only while it is true.
     */
    boolean isSearchMode = false;
    public boolean isSearchResultMode = false;
    SearchAdapter<?> adapter;
    
    public enum SearchType{ALL_CITY,MY_CITY};
    /**
     * Stays null until setListView. With null or MY_CITY, keyboard searches are neither logged nor
     * marked.
     */
    SearchType mType;
    
    /**
     * Suppresses the filter for the next change the watcher handles in search mode, and that
     * change lowers it.
     */
    boolean isClearSearchBar = false;
    ShowOption option;
    
    BlinkingMap rootAct;
    
    
    
    public TitleAndSearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.context = context;
        
        initLayout();
        initEvent();
    }

    public TitleAndSearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * The cast throws unless the activity is a BlinkingMap. Here rootAct is read only by the touch
     * handler, which checks it for null.
     */
    public void setCurrentActivity(Activity mActivity){
        this.rootAct=(BlinkingMap)mActivity;
    }
    
    public void setListView(ListView listView, SearchAdapter<?> adapters, ShowOption option,SearchType type){
        this.listView = listView;
        this.adapter = adapters;
        this.option = (option == null) ? ShowOption.DEFAULT : option ;
        this.mType = type;
    }
    // set Listener
    public void setListener(TitleAndSearchBarListener listener){
        this.listener = listener;
    }
    
    public void hideKeyboard(){
        hideKeyboard(search_layout);
    }
    
    public void setTopTextViewSizeFixing(int width, int height, TextView textView){
        textView.getLayoutParams().width = width;
        textView.getLayoutParams().height = height;
    }
    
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
     * Empties the field without filtering and hides the list. Only the watcher lowers the flag,
     * when it handles a change in search mode, so if this change is skipped the flag carries over
     * to the next handled change.
     */
    public void clearSearchBarAndHideListView(){
        isClearSearchBar = true;
        etSearchEditText.setText("");
        etSearchEditText.clearFocus();
        setListViewVisible(false);
    }
    
    /**
     * Lowers both suppressing flags first, so in search mode the emptying change filters the
     * adapter with empty text; the list's visibility is left alone.
     */
    public void clearSearchBar(){
        hideKeyboard(etSearchEditText);
        isClick = false;
        isClearSearchBar = false;
        etSearchEditText.setText("");
        etSearchEditText.clearFocus();
    }
    
    /**
     * The search icon and the field both need background drawables here. A value of 102 out of 255
     * gives them 40% opacity while dimmed.
     */
    public void onDimSearchBar(boolean isDim){
        if(isDim){
            hideKeyboard();
            ivSearchIcon.getBackground().setAlpha(102);
            etSearchEditText.getBackground().setAlpha(102);
        }else{
            ivSearchIcon.getBackground().setAlpha(255);
            etSearchEditText.getBackground().setAlpha(255);
        }
        mVDimView.setVisibility(isDim?View.VISIBLE:View.GONE);
    }
    
    public void onRightButtonHide(boolean isHide){
        ivTopBarRight.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
    }
    
    private void initLayout(){  
        mLayoutflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this bar and findViewById
        // finds them.
        mLayoutflater.inflate(R.layout.title_and_search_layout, this , true);
        
         //Layout Component init
        ivTopBarLeft = (ImageView) findViewById(R.id.tvTopBarLeft);
        tvTopBarTitle = (TextView) findViewById(R.id.tvTopBarTitle);
        ivTopBarRight = (ImageView) findViewById(R.id.tvTopBarRight);
        search_layout = (RelativeLayout) findViewById(R.id.search_layout);
        etSearchEditText = (EditText) findViewById(R.id.etSearchEditText);
        ivSearchIcon = (ImageView) findViewById(R.id.ivSearchIcon);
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
                // listener is called unchecked, so setListener must run before the field is
                // touched while a set list is hidden.
                if(listView != null && (listView.getVisibility() == View.INVISIBLE || listView.getVisibility() == View.GONE) ){
                    listener.onTouchEditTextListViewInVisible();
                }
                // Returning false leaves the touch unconsumed, so the EditText still takes focus.
                return false;
            }});
        
        etSearchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Only search mode and the keyboard follow focus here; no icon changes or logging
                // happen.
                isSearchMode = hasFocus;
                if(!hasFocus){
                    hideKeyboard();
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
     * toggles the cancel button and filters the adapter unless isClearSearchBar is raised.
     */
    private TextWatcher watcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if(isClick){
                isClick = false;
            }else{
                // Without a list, an adapter or focus, only afterTextChanged reacts to the change.
                if( listView != null && adapter != null && isSearchMode){
                    if( adapter instanceof PlaceSearchAdapter){
                        ((PlaceSearchAdapter)adapter).initializePage(s.toString());
                    }
                    if(s.length() > 0){
                        btnSearchCancel.setVisibility(VISIBLE);
                    }else{
                        btnSearchCancel.setVisibility(View.INVISIBLE);
                        // Only an empty field ends the result state; edits that keep some text
                        // leave it as set.
                        isSearchResultMode = false;
                    }
                    if(!isClearSearchBar){
                        adapter.getFilter().filter(s);
                    }
                    // The clear flag covers a single handled change.
                    isClearSearchBar = false;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This runs even for skipped changes, so text set without focus still shows the cancel
            // button.
            if(s.length() > 0){
                btnSearchCancel.setVisibility(VISIBLE);
            }            
        }
    };
    
    /**
     * Builds a CITY_SEARCH record from the device UUID, the word and the current date, with no
     * city index, and runs it on a LoggingAsyncTask off the UI thread.
     */
    public void citySearchLogging(String word){
        Logging logging = new Logging();
        logging.setCurrentUUID(Utils.getCurrentUUID(context));
        logging.setKeywords(word);
        logging.setDate(Utils.getLocationDate());
        logging.setLogType(LoggingAsyncTask.loggingType.CITY_SEARCH);
        new LoggingAsyncTask(logging).execute();
    }
    
    public  String getSearchEditText(){
        return etSearchEditText.getText().toString();
    }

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
                // Without focus, search mode was never raised. It is forced on, and the watcher
                // runs by hand on empty text to hide the cancel button and refilter before the
                // adapter is cleared.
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
        if(etSearchEditText.getText().toString().length() > 0){
            switch(actionId){
            case EditorInfo.IME_ACTION_SEARCH:
                // Keyboard searches only count for ALL_CITY; other types fall through without
                // logging.
                if(this.mType == SearchType.ALL_CITY){
                    citySearchLogging(v.getText().toString());
                    isSearchResultMode = true;
                }
                break;
            }
        }

        // The keyboard hides for every action, and returning false keeps the EditText's default
        // handling.
        hideKeyboard(search_layout);
        return false;
    }
    //EditText Button EventHandler(KeyBoard Enter) -----------------------------
    
    public interface TitleAndSearchBarListener{
        public abstract void onClickEditTextCancel();
        public abstract void onClickTopBarLeftButton();
        public abstract void onClickTopBarRightButton();
        public abstract void onTouchEditTextListViewInVisible();
    }
    
    public enum ShowOption{
        DEFAULT, REVERSE
    }
}
