package app.ble.packet;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

// 应答结果 { int32 code = 1; string msg = 2; }
public class ResultMessage {
    public final int code;
    public final String msg;

    private ResultMessage(Builder builder) {
        code = builder.code;
        msg = builder.msg;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void writeTo(CodedOutputStream out) throws IOException {
        out.writeInt32(1, code);
        out.writeString(2, msg);
    }

    public int getSerializedSize() {
        return CodedOutputStream.computeInt32Size(1, code) + CodedOutputStream.computeStringSize(2, msg);
    }

    public static class Builder {
        private int code;
        private String msg = "";

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public ResultMessage build() {
            return new ResultMessage(this);
        }
    }
}
