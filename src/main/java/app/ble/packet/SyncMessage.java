package app.ble.packet;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

// 同步应答 { ResultMessage result = 1; int32 auth = 2; int32 mode = 3; int32 interval = 4; }
public class SyncMessage extends PacketWriter {
    public final ResultMessage result;
    public final int auth;
    public final int mode;
    public final int interval;

    private SyncMessage(Builder builder) {
        result = builder.result;
        auth = builder.auth;
        mode = builder.mode;
        interval = builder.interval;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        writeResult(out, 1, result);
        out.writeInt32(2, auth);
        out.writeInt32(3, mode);
        out.writeInt32(4, interval);
    }

    public static class Builder {
        private ResultMessage result;
        private int auth;
        private int mode;
        private int interval;

        public Builder setResult(ResultMessage.Builder result) {
            this.result = result.build();
            return this;
        }

        public Builder setAuth(int auth) {
            this.auth = auth;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public SyncMessage build() {
            return new SyncMessage(this);
        }
    }
}
