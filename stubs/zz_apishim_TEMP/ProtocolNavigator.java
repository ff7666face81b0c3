package com.welmenix.etc.base.protocol;
// TEMPORARY compile shim of the api helper (delete before hand-off)
public class ProtocolNavigator {
    public static String last;
    public static boolean navigate(android.content.Context ctx, String protocol, android.os.Bundle params) { last = protocol; return true; }
}
