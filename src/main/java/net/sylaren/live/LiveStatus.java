/*
 * Result of one liveness check. On LIVE_ERROR, the engine's own code and message are kept beside
 * it in a per-thread slot.
 */
package net.sylaren.live;

/**
 * 活体检测状态
 *
 */
public enum LiveStatus {
    /** 活体 */
    LIVE,
    /** 非活体 */
    NOT_LIVE,
    /** 活体检测出错,错误信息见{@link #getNativeStatus()} */
    LIVE_ERROR;

    /** 枚举常量是共享的,所以引擎返回的状态按线程保存 */
    private static final ThreadLocal<NativeStatus> NATIVE_STATUS = new ThreadLocal<NativeStatus>();

    /**
     * @return 当前线程最近一次返回{@link #LIVE_ERROR}时引擎报告的状态
     */
    public NativeStatus getNativeStatus() {
        return NATIVE_STATUS.get();
    }
    /**
     * 供活体检测引擎报告错误
     * @param nativeStatus 引擎的状态
     * @return {@link #LIVE_ERROR}
     */
    public static LiveStatus liveError(NativeStatus nativeStatus) {
        // liveError is the only writer of this slot. getNativeStatus, called on any constant,
        // returns this value until the same thread's next liveError. A thread that never called
        // liveError gets null.
        NATIVE_STATUS.set(nativeStatus);
        return LIVE_ERROR;
    }
}
