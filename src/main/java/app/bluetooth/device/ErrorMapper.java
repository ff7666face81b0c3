/*
 * Converts an exception into a BaseModel carrying a numeric string code and a message, for use by
 * FailureNotifier. It also holds a busy flag that LogicTask clears when an issue call finishes,
 * and Holder provides one shared instance.
 */
package app.bluetooth.device;

import com.privevia.rechargesdk.entity.BaseModel;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import app.error.ReaderException;
import app.error.ResponseException;

public class ErrorMapper {
    /**
     * Cleared by LogicTask on both success and failure before any callback is posted; nothing in
     * this class sets it.
     */
    public boolean busy = false;

    public final BaseModel toModel(Exception exception) {
        BaseModel baseModel = new BaseModel();
        if (exception instanceof ReaderException) {
            baseModel.setErrorCode("302");
            baseModel.setMessage(exception.getMessage());
        } else if (exception instanceof ResponseException) {
            baseModel.setErrorCode("303");
            baseModel.setMessage(exception.getMessage());
        } else if (exception instanceof SocketTimeoutException || exception instanceof TimeoutException
                || exception instanceof ConnectException || exception instanceof SocketException) {
            baseModel.setErrorCode("505");
            baseModel.setMessage("");
        } else {
            exception.printStackTrace();
            baseModel.setErrorCode("100");
            baseModel.setMessage(exception.getMessage());
        }
        return baseModel;
    }

    /**
     * The instance is created when Holder is first used, and JVM class initialisation guarantees
     * it is created once.
     */
    public static class Holder {
        public static final ErrorMapper instance = new ErrorMapper();
    }
}
