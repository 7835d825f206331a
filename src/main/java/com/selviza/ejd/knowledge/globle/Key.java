/*
 * Holds the extra key that carries the menu index in bottom-menu broadcasts.
 */
package com.selviza.ejd.knowledge.globle;

public interface Key {

    public static final String KNOWLEDGE_INDEX = "index";


}
