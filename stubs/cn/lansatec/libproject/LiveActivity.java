// Stands in for the face-liveness SDK's camera screen (cn.lansatec, not served): plain stand-in
// with no camera engine and no licence check of its own: it cannot confirm any licence, so it always ends at once
// with the SDK's licence code (720).
package cn.lansatec.libproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

public class LiveActivity extends Activity {
    static LiveActivity running;

    protected Dialog processDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = this;
        startResultActivity(false, 0.0, "", 720, "");
    }

    @Override
    protected void onDestroy() {
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    protected void startResultActivity(boolean result, double score, String log, int state, String bestImgUrl) {
        finish();
    }

    protected void startmIntent(Intent intent) {
        startActivity(intent);
    }
}
