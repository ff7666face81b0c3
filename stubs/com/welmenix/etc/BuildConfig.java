// Stands in for the BuildConfig class that the Android Gradle plugin generates (release build).
package com.welmenix.etc;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
