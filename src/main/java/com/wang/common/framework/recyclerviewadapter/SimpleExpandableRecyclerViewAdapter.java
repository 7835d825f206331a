/*
 * Flattens a list of groups into one RecyclerView sequence, where each group takes one header row
 * followed by one row per child. Every adapter callback goes through locate to turn a flat
 * position back into a group index and a child index. Subclasses supply separate holders and
 * binders for headers and for children. listData is read on every call, so changes to it need the
 * usual notify calls.
 */
package com.wang.common.framework.recyclerviewadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * 分组列表适配器：每组的组头后面紧跟它的子项，全部平铺显示
 */
public abstract class SimpleExpandableRecyclerViewAdapter<G, C, GVH extends RecyclerView.ViewHolder,
        CVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    protected Context context;
    protected LayoutInflater inflater;
    protected List<DataEntity<G, C>> listData;

    public SimpleExpandableRecyclerViewAdapter(Context context, List<DataEntity<G, C>> listData) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listData = listData;
    }

    protected abstract GVH onCreateGroupViewHolder(ViewGroup parent);

    protected abstract CVH onCreateChildViewHolder(ViewGroup parent);

    protected abstract void onBindGroupViewHolder(GVH holder, int groupPosition);

    protected abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition);

    /**
     * 返回{组位置, 子位置}，组头的子位置为-1
     */
    private int[] locate(int position) {
        // Each pass skips one group's rows. With child counts 2, 0 and 3, position 4 passes group
        // 0 (3 rows) and group 1 (1 row), leaves 0 in group 2, and so gives {2, -1}. The cost
        // grows with the number of groups.
        for (int group = 0; group < listData.size(); group++) {
            if (position == 0) {
                return new int[]{group, -1};
            }
            position--;
            int size = childCount(group);
            if (position < size) {
                return new int[]{group, position};
            }
            position -= size;
        }
        // Reached for a position at or beyond getItemCount.
        throw new IndexOutOfBoundsException();
    }

    private int childCount(int group) {
        List<C> childData = listData.get(group).childData;
        return childData == null ? 0 : childData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A child index of -1 marks a header row.
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] location = locate(position);
        if (location[1] < 0) {
            // The casts hold because onCreateViewHolder built this holder from the same view type.
            onBindGroupViewHolder((GVH) holder, location[0]);
        } else {
            onBindChildViewHolder((CVH) holder, location[0], location[1]);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < listData.size(); group++) {
            // Each group counts its header plus its children. listData must not be null here.
            count += 1 + childCount(group);
        }
        return count;
    }
}
