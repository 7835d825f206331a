/*
 * Groups an id, a textId and the text as three public strings.
 */
package com.elvevan.domain;

public class ProblemDescription {
    /*
     * id
     * */
    public String id;
    public String textId;
    public String text;

}
