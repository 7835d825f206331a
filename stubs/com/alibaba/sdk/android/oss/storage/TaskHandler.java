// Stand-in for the OSS 1.x Android SDK's TaskHandler: handle of a background transfer.
package com.alibaba.sdk.android.oss.storage;

public class TaskHandler {

    volatile boolean cancelled;
    Thread thread;

    /** Stops the transfer; its callback is not called afterwards. */
    public void cancel() {
        cancelled = true;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
