package net.sylaren.sdk;

import android.hardware.Camera;

/**
 * Android camera front end. Every preview frame goes to capture(byte[]), so setCaptureMat must
 * match the preview format and size.
 */
public abstract class FaceCapturerAndroid extends FaceCapturer implements Camera.PreviewCallback {
    private byte[] cameraCallbackBuffer;
    private boolean bufferInitialized = false;
    /**
     * {@inheritDoc}<br>
     * 首次调用时添加预览buffer,然后将帧数据交给{@link #capture(byte[])}处理
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The buffer reaches the camera only once, on the first frame after it is set. If it is
        // null, it is never added.
        if(!bufferInitialized && null != cameraCallbackBuffer){
            camera.addCallbackBuffer(cameraCallbackBuffer);
            bufferInitialized = true;
        }
        capture(data);
    }
    /**
     * 为预览设置buffer,在初始化摄像头时调用
     * @param callbackBuffer
     * @see android.hardware.Camera#addCallbackBuffer(byte[])
     */
    public FaceCapturerAndroid setCallbackBuffer(byte[] callbackBuffer) {
        this.cameraCallbackBuffer = callbackBuffer;
        return this ;
    }
    /**
     * @return {@link FaceCapturerAndroid} DefaultInstance
     */
    public static FaceCapturerAndroid getInstance() {
        if(null == instance)
            throw new NullPointerException("default CaptureHandler instance is null");
        // The cast throws ClassCastException when the default is another kind of FaceCapturer.
        return (FaceCapturerAndroid)instance;
    }
    /**
     * @return {@link FaceCapturerAndroid} DefaultInstance,may null
     */
    public static FaceCapturerAndroid getInstanceUnchecked() {
        return (FaceCapturerAndroid)instance;
    }

    /**
     * This writes the same static field that FaceCapturer uses.
     */
    public static void setInstance(FaceCapturerAndroid capturerHandler) {
        FaceCapturerAndroid.instance = capturerHandler;
    }
}
