package app.builder;

// 读卡结果(CardReaderListener.OnReadCard的参数)
public class CardReply {
}
