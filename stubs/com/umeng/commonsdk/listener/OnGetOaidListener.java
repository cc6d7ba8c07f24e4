/* Stand-in for the Umeng common SDK (not served): the OAID answer. */
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
