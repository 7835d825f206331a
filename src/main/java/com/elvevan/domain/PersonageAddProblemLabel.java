/*
 * Reply wrapper whose Data is a list of PersonageAProblemLabel entries.
 */
package com.elvevan.domain;

import java.util.List;

/**
 * 自定义标签列表返回的数据实体类
 */
public class PersonageAddProblemLabel {

    public String Result;
    public String Error;

    public List<PersonageAProblemLabel> Data;// []
}
