package com.welmenix.etc.base;
// TEMPORARY compile shim of the api helper (delete before hand-off)
public class BaseApplication extends android.app.Application {
    private static BaseApplication instance;
    public static android.app.Activity current;
    @Override public void onCreate() { super.onCreate(); instance = this; }
    public static BaseApplication getInstance() { return instance; }
    public android.app.Activity getCurrentActivity() { return current; }
    public static void finishActivitiesByClass(Class<?> c) { if (current != null && current.getClass() == c) current.finish(); }
}
