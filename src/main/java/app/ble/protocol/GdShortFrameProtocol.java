/*
 * Reuses the GdProtocol framing with 14-byte chunks, so 1200 bytes need 86 frames.
 */
package app.ble.protocol;

public class GdShortFrameProtocol extends GdProtocol {
    @Override
    public int getFrameSize() {
        return 14;
    }
}
