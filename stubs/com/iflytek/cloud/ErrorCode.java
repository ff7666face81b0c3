// Stand-in for the iflytek speech SDK (not served): plain stand-in, no speech engine here.
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;

    /** A session could not reach a recognition engine. */
    public static final int ERROR_NO_NETWORK = 20001;
}
