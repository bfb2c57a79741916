/* Stand-in for the support library's ActivityCompat (android.support.v4 is not served here): hands on to the framework. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompat {

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }
}
