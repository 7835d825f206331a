/*
 * Callback contract with two no-argument methods for confirming or backing out.
 */
package com.elvevan.interfaces;

public interface OnShowAlertDialogListener {

    public void dialogOK();
    public void dialogBack();
}
