/*
 * Opens com.dalralia.main.MainActivity right away and then copies the launch intent's "dpData"
 * extra into the private "LOCAL_NOTIFICATION_DATA" preferences. If there is no intent or it has no
 * extras, nothing is stored.
 */
package com.pelritia.zhuan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dalralia.main.MainActivity;
import com.dalralia.utils.umeng.ATUmengHelper;

public class LandingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The import makes this the com.dalralia.main MainActivity, not the same-named class in
        // this package.
        startActivity(new Intent(LandingActivity.this, MainActivity.class));

        this.handleIntent();
    }
    @Override
    public void onResume() {
        super.onResume();
        ATUmengHelper.onResume(this);
    }

    private void handleIntent(){
        Intent intent = getIntent();

        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        SharedPreferences.Editor editor = this.getSharedPreferences("LOCAL_NOTIFICATION_DATA", MODE_PRIVATE).edit();
        // When "dpData" is missing, putString with null removes any stored key.
        editor.putString("dpData", extras.getString("dpData"));
        editor.apply();
    }

}
