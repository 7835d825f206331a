/*
 * Reply wrapper whose Data is a list of AddSelfLabela items.
 */
package com.elvevan.domain;

import java.util.List;

/**
 * 同步自定义标签列表返回的数据实体类
 */
public class AddSelfLabel {
    public String Result;// "true",
    public String Error;// "",

    public List<AddSelfLabela> Data;

}
