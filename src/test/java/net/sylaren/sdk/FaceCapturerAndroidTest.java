/*
 * Under Robolectric, feeds preview frames through a shadow camera into FaceCapturerAndroid. It
 * checks the detection events, and that the capturer hands its callback buffer back to the camera
 * after every frame. Once setCallbackBuffer replaces the buffer, the new one is handed back
 * instead.
 */
package net.sylaren.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import android.hardware.Camera;
import net.gdface.image.MatType;
import net.gdface.sdk.CodeInfo;

@RunWith(RobolectricTestRunner.class)
public class FaceCapturerAndroidTest {
    @Test
    public void previewFramesReachCaptureAndTheBufferGoesBackToTheCameraEachFrame() throws Exception {
        Events events = new Events();
        // An NV21 frame of 64x48 holds 64*48 luma bytes plus half as many chroma bytes: 3072 +
        // 1536 = 4608.
        byte[] buffer = new byte[64 * 48 * 3 / 2];
        FaceCapturerAndroid capturer = FaceCapturerAndroid.getInstance().setCallbackBuffer(buffer);
        capturer.setCaptureMat(MatType.NV21, 64, 48).setCallback(events.callback).setFeature().open();
        Camera camera = Camera.open();
        camera.setPreviewCallbackWithBuffer(capturer);
        camera.startPreview();
        ShadowCamera shadow = shadowOf(camera);

        // The crowd RGB matrix is converted to NV21 because that is the matrix type set on this
        // capturer. Both of its faces are expected.
        shadow.invokePreviewCallback(ImageSupport.toNV21(MatType.RGB, Events.sample("crowd").getMatrixRGB(), 64, 48));
        assertEquals(2, ((CodeInfo[]) events.next("onFaceDetected")[2]).length);
        // An all-zero frame yields no face, so the not-detected callback fires.
        shadow.invokePreviewCallback(new byte[buffer.length]);
        events.next("onNotFaceDetectedException");
        byte[] later = new byte[buffer.length];
        capturer.setCallbackBuffer(later);
        shadow.invokePreviewCallback(new byte[buffer.length]);
        events.next("onNotFaceDetectedException");
        // List.equals compares byte arrays by identity. This checks which buffer object was
        // re-added after each of the three frames: the first buffer twice, then its replacement.
        assertEquals(List.of(buffer, buffer, later), shadow.getAddedCallbackBuffers());
        capturer.close();
    }
}
