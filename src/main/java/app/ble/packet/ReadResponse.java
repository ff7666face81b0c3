package app.ble.packet;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

// 设备上报数据 { ResultMessage result = 1; bytes payload = 2; }
public class ReadResponse {
    private ByteString payload = ByteString.EMPTY;

    public static ReadResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        ReadResponse response = new ReadResponse();
        try {
            CodedInputStream in = CodedInputStream.newInstance(data);
            int tag;
            while ((tag = in.readTag()) != 0) {
                if (tag == ((2 << 3) | 2)) {
                    response.payload = in.readBytes();
                } else if (!in.skipField(tag)) {
                    break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage());
        }
        return response;
    }

    public ByteString getPayload() {
        return payload;
    }
}
