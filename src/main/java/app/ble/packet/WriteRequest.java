package app.ble.packet;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

// 写数据请求 { EmptyPayload bind = 1; bytes data = 2; WriteOption option = 3; }
public class WriteRequest extends PacketWriter {
    public final boolean bind;
    public final ByteString data;
    public final WriteOption option;

    private WriteRequest(Builder builder) {
        bind = builder.bind;
        data = builder.data;
        option = builder.option;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        if (bind) {
            out.writeTag(1, 2);
            out.writeUInt32NoTag(0);
        }
        out.writeBytes(2, data);
        if (option != null) {
            out.writeEnum(3, option.getNumber());
        }
    }

    public static class Builder {
        private boolean bind;
        private ByteString data = ByteString.EMPTY;
        private WriteOption option;

        public Builder setBind(EmptyPayload.Builder bind) {
            this.bind = bind != null;
            return this;
        }

        public Builder setData(ByteString data) {
            this.data = data;
            return this;
        }

        public Builder setOption(WriteOption option) {
            this.option = option;
            return this;
        }

        public WriteRequest build() {
            return new WriteRequest(this);
        }
    }
}
