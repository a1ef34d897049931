/*
 * Base screen for the SDK. It runs the no-title setup, logs each created screen's class name, and
 * passes result code 9999 back down the activity stack.
 */
package cn.com.elsatro.cashiersdk;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.elsatro.cashiersdk.util.ActivityUtils;
import cn.com.elsatro.cashiersdk.util.LogUtils;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result code 9999 is passed on to the caller and closes this screen too
        if (resultCode == 9999){
            setResult(9999);
            this.finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate, so whatever it changes on the window is in place before
        // the activity builds its content.
        ActivityUtils.setNoTitle(this);
        super.onCreate(savedInstanceState);
        LogUtils.info(BaseActivity.class.getSimpleName(), getLocalClassName());
    }

}
