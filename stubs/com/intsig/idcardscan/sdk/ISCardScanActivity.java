// Stand-in for the intsig ID-card scanner SDK (com.intsig.idcardscan.sdk, not served): a plain stand-in for the
// camera/OCR device. It shows an empty scan area (a RelativeLayout as the root content) and recognises
// nothing; leaving it returns RESULT_CANCELED to the caller.
package com.intsig.idcardscan.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class ISCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new RelativeLayout(this));
        setResult(RESULT_CANCELED);
    }
}
