/*
 * Instrumentation test that builds a list of four download URLs, with each URL appearing twice in
 * a row, and logs the allFileLength counter under the ProblemTest tag; it makes no assertions, so
 * it passes unless an exception is thrown.
 */
package com.elvevan.test;

import android.content.Context;
import android.test.InstrumentationTestCase;

import com.elvevan.utils.LogUtil;

import java.util.ArrayList;

public class ProblemTest extends InstrumentationTestCase {

    private static final String TAG = "ProblemTest";
    private Context context;

    public void test() throws Exception {

        int allFileLength = 0;
        ArrayList<String> list =new ArrayList<String>();
        list.add("http://bucket.oss.example/00152f76351b4dbe95358644af032be3/file-20150707144810945.PNG");
        list.add("http://bucket.oss.example/00152f76351b4dbe95358644af032be3/file-20150707144810945.PNG");
        list.add("http://bucket.oss.example/211576BF-9E99-405C-B6E1-1EB202B67F27/file-20150821110435100.pcm");
        list.add("http://bucket.oss.example/211576BF-9E99-405C-B6E1-1EB202B67F27/file-20150821110435100.pcm");

        // Logs the counter as declared above, so the output reads allFileLength--->0.
        LogUtil.i(TAG, "allFileLength--->"+allFileLength);
    }
}
