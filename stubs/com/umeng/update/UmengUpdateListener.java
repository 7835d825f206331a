// Stand-in for the Umeng update SDK's UmengUpdateListener.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
