// Stands in for the face-liveness SDK's entry object (cn.lansatec, not served): plain stand-in,
// it holds where the detection models were unpacked.
package cn.lansatec;

public class LansatecSDK {
    private String modulePath;

    public void setModulePath(String modulePath) {
        this.modulePath = modulePath;
    }

    public String getModulePath() {
        return modulePath;
    }
}
