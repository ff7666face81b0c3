// Stands in for the result type of the secure keyboard's box half (cfca.mobile.sip, not served):
// the password encrypted with the server random, and that random. The keyboard half's
// com.lorvatix.mobile.sipkeyboard.EncryptKeyInfo is the object that carries it.
package cfca.mobile.sip;

public interface SipResult {
    String getEncryptPassword();

    String getEncryptRandomNum();
}
