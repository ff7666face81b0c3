package app.ble.packet;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// 把消息字段写成protobuf字节
abstract class PacketWriter {
    abstract void writeTo(CodedOutputStream out) throws IOException;

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            writeTo(out);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static void writeResult(CodedOutputStream out, int field, ResultMessage result) throws IOException {
        if (result != null) {
            out.writeTag(field, 2);
            out.writeUInt32NoTag(result.getSerializedSize());
            result.writeTo(out);
        }
    }
}
