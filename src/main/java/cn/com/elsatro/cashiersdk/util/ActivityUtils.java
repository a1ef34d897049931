package cn.com.elsatro.cashiersdk.util;

import android.app.Activity;
import android.view.Window;

/**
 * Window setup shared by the SDK screens.
 */
public class ActivityUtils {

    /**
     * The screens draw their own toolbar; call before super.onCreate.
     */
    public static void setNoTitle(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
