/*
 * Holds the suffix appended to the package name for bottom-menu broadcasts.
 */
package com.selviza.ejd.knowledge.globle;

public interface Action {

    public static final String KNOWLEDGE_FINSH = ":finsh";


}
