package com.elvevan.domain;

/**
 * Result is the text "true" on success and "false" on failure.
 */
public class ProbleShare {
   /* result":"true",//"true"成功 "false"失败
      "Error":"",
      "Data":"" // 结果字符串
    */

    public String Result;
    public String Error;
    public String Data;
}
