/*
 * Callback for clicks on text spans, with one overload that receives a link URL and one that
 * receives an image index.
 */
package com.selviza.ejd.knowledge.utils;

public interface OnSpanClickListener {
    void onClick(String htmlurl);
    void onClick(int index);
}
