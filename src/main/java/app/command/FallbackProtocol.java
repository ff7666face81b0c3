package app.command;

// 备用协议(占位接口)
public interface FallbackProtocol {
}
