/*
 * Immutable pair of an engine error code and its message, which LiveStatus.liveError keeps for the
 * reporting thread.
 */
package net.sylaren.live;

/**
 * 活体检测引擎自己的状态:错误码和信息
 *
 */
public class NativeStatus {
    private final int code;
    private final String message;

    public NativeStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }
    public int getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
}
