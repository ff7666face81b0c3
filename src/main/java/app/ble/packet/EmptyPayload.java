package app.ble.packet;

// 空消息 { }
public class EmptyPayload {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public EmptyPayload build() {
            return new EmptyPayload();
        }
    }
}
