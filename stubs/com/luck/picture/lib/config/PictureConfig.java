// Stand-in for PictureSelector's PictureConfig (com.luck.picture.lib, not served): selection modes, the request
// code the callers use and the result extra of the picker.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
