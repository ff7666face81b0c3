// Stands in for the outward listener of the secure keyboard's box (cfca.mobile.sip, not served):
// told when the box's keyboard shows and hides (with its height) and when its done key is hit.
package cfca.mobile.sip;

public interface CFCASipDelegator {
    void beforeKeyboardShow(SipBox sipBox, int keyboardH);

    void afterKeyboardHidden(SipBox sipBox, int keyboardH);

    void afterClickDown(SipBox sipBox);
}
