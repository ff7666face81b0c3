/*
 * Shared file-path constants; picDir is built from rootDir once at class initialization, so
 * reassigning rootDir later does not change it.
 */
package com.welmenix.etc.base.config;

import com.welmenix.etc.base.util.FileUtils;

import java.io.File;

public class AppConstants {

    public static String rootDir = FileUtils.getDefaultDir();
    public static String tempPhotoName = "temp.jpg";
    public static String picDir = rootDir + "pic" + File.separator;

    public static String tempSmallName = "tempSmall.jpg";
}
