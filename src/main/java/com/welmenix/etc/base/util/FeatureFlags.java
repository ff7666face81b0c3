/*
 * A single feature switch whose isEnabled check always answers false.
 */
package com.welmenix.etc.base.util;

public class FeatureFlags {

    /*
        始终返回 false
     */
    public static boolean isEnabled(){
        return false;
    }
}
