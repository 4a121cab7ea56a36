/*
 * Single-constant logger that fills the {} placeholders from the arguments in order and prints one
 * line. Extra arguments are dropped, and an unmatched {} stays as text: log("a={} b={}", 1) prints
 * a=1 b={}.
 */
package net.sylaren.sdk;

/**
 * 日志输出:每条一行写到标准输出
 *
 */
public enum FaceCaptureLog {
    CAPTURER_LOGGER;

    /**
     * @param format 日志格式,每个{@code {}}依次被下一个参数替换
     * @param args   参数
     */
    public void log(String format, Object... args) {
        StringBuilder line = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            int at = format.indexOf("{}", start);
            if (at < 0)
                break;
            line.append(format, start, at).append(arg);
            start = at + 2;
        }
        System.out.println(line.append(format.substring(start)));
    }
}
