/*
 * Lists lianxiangci suggestions, one row per entry, each bound by ZhiShiSearchHolder. The adapter
 * keeps one OnClickChooseListener and hands it to every row when the row is bound. A tap on a row
 * then reports that entry's keyword through onChoose.
 */
package com.selviza.ejd.knowledge.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.selviza.ejd.knowledge.R;
import com.selviza.ejd.knowledge.dao.lianxiangci;
import com.wang.common.framework.recyclerviewadapter.SimpleRecycleViewAdapter;

import java.util.List;

public class ZhiShiSeachAdapter extends SimpleRecycleViewAdapter<lianxiangci, ZhiShiSearchHolder> {

    /**
     * Read when rows are bound. Rows bound while it is null keep a null listener and ignore taps
     * until they are rebound.
     */
    private OnClickChooseListener onClickChooseListener;

    public void setOnClickChooseListener(OnClickChooseListener onClickChooseListener) {
        this.onClickChooseListener = onClickChooseListener;
    }

    public ZhiShiSeachAdapter(Context context, List<lianxiangci> listData) {
        super(context, listData);
    }

    @Override
    protected ZhiShiSearchHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ZhiShiSearchHolder(inflater.inflate(R.layout.zs_search_lianxiang_item, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(ZhiShiSearchHolder zhiShiSearchHolder, int position) {
        zhiShiSearchHolder.initView(context, listData.get(position), onClickChooseListener);
    }

    /**
     * Receives the keyword text of the tapped suggestion.
     */
    public interface OnClickChooseListener {
        void onChoose(String keyword);
    }
}
