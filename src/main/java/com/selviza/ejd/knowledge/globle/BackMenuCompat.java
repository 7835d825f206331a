/*
 * Static state the knowledge screens share to reopen a chain of pages: search text, item, appendix
 * address and counters.
 */
package com.selviza.ejd.knowledge.globle;

import com.selviza.ejd.knowledge.dao.NewKnowledge;

public class BackMenuCompat {

    //是否跳转页面到附录界面
    public static boolean isToFulu = false;

    public static String fulu_url;

    public static String search_content;
    public static NewKnowledge newKnowledge;

    public static int index = 0;
    public static int activityid = 0;


}
