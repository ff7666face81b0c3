// Stand-in for the iflytek speech SDK (not served): plain stand-in, no speech engine here.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
