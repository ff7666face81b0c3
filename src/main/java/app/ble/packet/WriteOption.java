package app.ble.packet;

// 写数据方式
public enum WriteOption {
    WRITE_DEFAULT(0),
    WRITE_NO_RESPONSE(1);

    private final int value;

    WriteOption(int value) {
        this.value = value;
    }

    public int getNumber() {
        return value;
    }

    public static WriteOption forNumber(int value) {
        for (WriteOption option : values()) {
            if (option.value == value) {
                return option;
            }
        }
        return null;
    }
}
