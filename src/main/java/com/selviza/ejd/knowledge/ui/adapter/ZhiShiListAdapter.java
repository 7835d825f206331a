/*
 * Feeds a grouped search result list: each DataEntity gives one header row from its String
 * groupData and one child row for each NewKnowledge in its childData. Header rows are bound by
 * ZhiShiListTopHolder and child rows by ZhiShiListItemHolder. Each child row also gets the current
 * choose string, so a tapped row can pass it on.
 */
package com.selviza.ejd.knowledge.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.selviza.ejd.knowledge.R;
import com.selviza.ejd.knowledge.dao.NewKnowledge;
import com.wang.common.framework.recyclerviewadapter.DataEntity;
import com.wang.common.framework.recyclerviewadapter.SimpleExpandableRecyclerViewAdapter;

import java.util.List;

public class ZhiShiListAdapter extends SimpleExpandableRecyclerViewAdapter<String, NewKnowledge,
        ZhiShiListTopHolder, ZhiShiListItemHolder> {

    /**
     * Keyword handed to each child row when it is bound; null until setChoose is called.
     */
    private String choose;

    public ZhiShiListAdapter(Context context, List<DataEntity<String, NewKnowledge>> listData) {
        super(context, listData);
    }

    /**
     * Only rows bound after this call see the new value; rows already on screen keep the old one
     * until they are rebound.
     */
    public void setChoose(String choose) {
        this.choose = choose;
    }

    @Override
    protected ZhiShiListTopHolder onCreateGroupViewHolder(ViewGroup parent) {
        return new ZhiShiListTopHolder(inflater.inflate(R.layout.zs_search_list_top_item, parent, false));
    }

    @Override
    protected ZhiShiListItemHolder onCreateChildViewHolder(ViewGroup parent) {
        return new ZhiShiListItemHolder(inflater.inflate(R.layout.zs_search_list_item_item, parent, false));
    }

    @Override
    protected void onBindGroupViewHolder(ZhiShiListTopHolder zhiShiListTopHolder, int groupPosition) {
        // groupData becomes the count text inside the header's sentence.
        zhiShiListTopHolder.initView(context, listData.get(groupPosition).groupData);
    }

    @Override
    protected void onBindChildViewHolder(ZhiShiListItemHolder zhiShiListItemHolder, int groupPosition, int childPosition) {
        zhiShiListItemHolder.initView(context,listData.get(groupPosition).childData.get(childPosition),choose);
    }
}
