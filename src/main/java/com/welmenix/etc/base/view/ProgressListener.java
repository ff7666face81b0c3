package com.welmenix.etc.base.view;

/**
 * Told the loading progress (0-100) of a web page.
 */
public interface ProgressListener {
    void onProgressChanged(int progress);
}
