package net.sylaren.sdk;

import android.hardware.Camera;

/**
 * Android camera front end. Every preview frame goes to capture(byte[]), so setCaptureMat must
 * match the preview format and size.
 */
public abstract class FaceCapturerAndroid extends FaceCapturer implements Camera.PreviewCallback {
    private byte[] cameraCallbackBuffer;
    /**
     * {@inheritDoc}<br>
     * 将帧数据交给{@link #capture(byte[])}处理,然后将预览buffer交还摄像头
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        capture(data);
        // The buffer goes back to the camera after each frame, so the next frame can fill it. If
        // it is null, none is added.
        if(null != cameraCallbackBuffer){
            camera.addCallbackBuffer(cameraCallbackBuffer);
        }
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
