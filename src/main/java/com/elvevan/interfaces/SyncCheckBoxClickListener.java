/*
 * Single-method callback receiving a string flag and a float percent.
 */
package com.elvevan.interfaces;

public interface SyncCheckBoxClickListener {
    void onSyncCheckBoxClickListener(String flag, float percent);
}
