// Stands in for the face-liveness SDK's callback (cn.lansatec, not served): the captured face
// images of a finished liveness run.
package cn.lansatec.libproject.callback;

public interface FrontLiveCallback {
    void onFrontLivessFinished(byte[] logo, String seqid, byte[] faceimag1, String uuid, byte[] pushout, boolean isSucess);
}
