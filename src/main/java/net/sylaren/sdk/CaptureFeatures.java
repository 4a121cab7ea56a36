/*
 * Bit flags that select what one capture does, each with a decoder. Liveness, largest face and
 * feature extraction are single bits. Detection rotation and liveness rotation are two-bit fields
 * at bits 4-5 and 6-7. The recognition mode sits in bits 10-11.
 */
package net.sylaren.sdk;

/**
 * 捕捉特征位定义,调用者将所需特征按位或(|)组合后传给{@link FaceCapturer#setFeature(int...)}
 *
 */
public class CaptureFeatures {
    /** 活体检测 */
    public static final int DETECT_LIVE = 1;
    /** 只检测最大人脸 */
    public static final int DETECT_MAX_FACE = 2;
    /** 提取特征 */
    public static final int EXTRACT_FEATURE = 4;
    /** 人脸检测前图像顺时针旋转角度(bit 4,5) */
    public static final int DETECT_ROTATE_90 = 1 << 4;
    /**
     * A rotation field stores the number of quarter turns, 0 to 3. Here 2 << 4 = 32, and
     * getDetectRotate gives (32 >> 4 & 3) * 90 = 180.
     */
    public static final int DETECT_ROTATE_180 = 2 << 4;
    public static final int DETECT_ROTATE_270 = 3 << 4;
    /** 活体检测前图像顺时针旋转角度(bit 6,7) */
    public static final int LIVE_ROTATE_90 = 1 << 6;
    public static final int LIVE_ROTATE_180 = 2 << 6;
    public static final int LIVE_ROTATE_270 = 3 << 6;
    /** 1:1 识别 */
    public static final int RECOGNIZE_ONE = 1024;
    /** 1:N 识别 */
    public static final int RECOGNIZE_N = 3072;

    private CaptureFeatures() {}

    public static boolean isDetectLive(int features) {
        return (features & DETECT_LIVE) != 0;
    }
    public static boolean isDetectMaxFace(int features) {
        return (features & DETECT_MAX_FACE) != 0;
    }
    public static boolean isExtractFeature(int features) {
        return (features & EXTRACT_FEATURE) != 0;
    }
    /** @return 活体检测旋转角度:0,90,180,270 */
    public static int getLiveRotate(int features) {
        // Each field is read on its own. For DETECT_LIVE | LIVE_ROTATE_90 = 65, this gives 90,
        // while the detection rotation is (65 >> 4 & 3) * 90 = 0.
        return (features >> 6 & 3) * 90;
    }
    /** @return 人脸检测旋转角度:0,90,180,270 */
    public static int getDetectRotate(int features) {
        return (features >> 4 & 3) * 90;
    }
    /** @return 识别模式:0 不识别,{@link #RECOGNIZE_ONE},{@link #RECOGNIZE_N} */
    public static int getRecognize(int features) {
        // RECOGNIZE_N (3072) contains the RECOGNIZE_ONE bit (1024). Callers must therefore compare
        // the masked value for equality rather than test single bits.
        return features & RECOGNIZE_N;
    }
}
