// Stand-in for the Testin crash-report SDK's TestinAgent: nothing is reported here.
package com.testin.agent;

import android.content.Context;

public final class TestinAgent {
    public static void init(Context context, String appKey, String channel) {
    }
}
