/*
 * One group header value with its list of children; the expandable adapter counts a null child
 * list as empty.
 */
package com.wang.common.framework.recyclerviewadapter;

import java.util.List;

/**
 * 一组数据：组头和它的子项
 */
public class DataEntity<G, C> {
    public G groupData;
    public List<C> childData;

    public DataEntity(G groupData, List<C> childData) {
        this.groupData = groupData;
        this.childData = childData;
    }
}
