package app.ble.packet;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

// 连接应答 { ResultMessage result = 1; bytes data = 2; }
public class ConnectMessage extends PacketWriter {
    public final ResultMessage result;
    public final ByteString data;

    private ConnectMessage(Builder builder) {
        result = builder.result;
        data = builder.data;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        writeResult(out, 1, result);
        out.writeBytes(2, data);
    }

    public static class Builder {
        private ResultMessage result;
        private ByteString data = ByteString.EMPTY;

        public Builder setResult(ResultMessage.Builder result) {
            this.result = result.build();
            return this;
        }

        public Builder setData(ByteString data) {
            this.data = data;
            return this;
        }

        public ConnectMessage build() {
            return new ConnectMessage(this);
        }
    }
}
