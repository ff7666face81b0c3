package com.welmenix.etc;

/**
 * Build constants that the Android Gradle build generates (this build has no such step).
 * BUILD_TYPE is one of "release", "debug", "check"; this build is the release one.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
