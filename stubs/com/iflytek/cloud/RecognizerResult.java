// Stand-in for the iflytek speech SDK (not served): plain stand-in, no speech engine here.
// A result carries the engine's JSON text: {"sn":n,"ls":last,"ws":[{"cw":[{"w":"word"}]}]}.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
