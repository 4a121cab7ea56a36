/*
 * Carries one frame's matrix, type and size through the callbacks of a single capture. Being a
 * HashMap, it lets callbacks leave keyed values for the callbacks that follow. The matrix array is
 * held as given, not copied.
 */
package net.sylaren.sdk;

import java.util.HashMap;

import net.gdface.image.MatType;

/**
 * 抓取任务上下文:一帧图像矩阵,回调函数可以在其中缓存任意数据供下个回调使用
 *
 */
public class CaptureContext extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
    public final MatType matType;
    public final byte[] matData;
    public final int width;
    public final int height;

    public CaptureContext(MatType matType, byte[] matData, int width, int height) {
        this.matType = matType;
        this.matData = matData;
        this.width = width;
        this.height = height;
    }
}
