package com.allerel.main.ui;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Filterable;

/**
 * 검색창(TitleAndSearchBar, MapSearchLayout)과 연결되는 리스트 어댑터의 기반 클래스.
 * 검색어 필터는 하위 클래스의 getFilter 가 맡는다.
 */
public abstract class SearchAdapter<T> extends BaseAdapter implements Filterable {

    public SearchAdapter(Context context) {
        super();
    }

    /** 데이터가 바뀐 뒤 목록을 다시 그린다. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * 검색 취소 시 불린다. 기본은 할 일이 없다: 이어지는 빈 검색어 필터가 전체 목록을 되돌린다.
     */
    public void clear() {
    }
}
