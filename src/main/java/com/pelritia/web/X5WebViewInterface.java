/*
 * Callback that receives an activity result: request code, result code and data Intent.
 */
package com.pelritia.web;

import android.content.Intent;

public interface X5WebViewInterface {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
