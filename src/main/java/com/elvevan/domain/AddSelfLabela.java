package com.elvevan.domain;

/**
 * 同步自定义标签列表返回的 Data 元素。Nothing reads its fields, so it declares none.
 */
public class AddSelfLabela {
}
