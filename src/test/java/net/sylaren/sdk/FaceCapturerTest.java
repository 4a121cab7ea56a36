/*
 * Drives the shared capturer found by ServiceLoader through detection, rotation, feature
 * extraction, registration, 1:1 and 1:N recognition, and liveness. It uses ShapeFaceApi and
 * ColourFaceLive with the 64x48 sample images. Each test gets a fresh Events recorder and
 * MemoryUsers store. The capturer itself is one singleton, which @Before reopens with them and
 * @After closes. Tests that swap its engines put them back in finally blocks.
 */
package net.sylaren.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.gdface.image.MatType;
import net.gdface.sdk.CodeInfo;
import net.gdface.sdk.NotFaceDetectedException;
import net.sylaren.example.CaptureExample;
import net.sylaren.live.LiveStatus;
import net.sylaren.sdk.UserInfoManagement.User;
import net.sylaren.standin.ColourFaceLive;
import net.sylaren.standin.ShapeFaceApi;
import net.sylaren.standin.StandInFaceCapturer;

public class FaceCapturerTest {
    private final Events events = new Events();
    private final UserInfoManagement users = new CaptureExample.MemoryUsers();
    /**
     * getInstance returns the same object to every test instance, so a change a test makes to it
     * outlives that test unless it is reset.
     */
    private final FaceCapturer capturer = FaceCapturer.getInstance();

    @Before
    public void open() {
        // Reopening with a new ColourFaceLive also undoes the setFacelive(null) left by an earlier
        // test.
        capturer.open(MatType.RGB, 64, 48, 1, FaceCapturer.DEFAULT_SIMILARITYTHRESHOLD, users, events.callback,
                new ColourFaceLive());
    }
    @After
    public void close() {
        capturer.close();
    }
    private void capture(String sample, int... features) throws Exception {
        // Features are set anew before every capture. With none given, the tests then await only
        // onFaceDetected.
        capturer.setFeature(features).capture(Events.sample(sample).getMatrixRGB());
    }
    private CodeInfo[] detected() throws InterruptedException {
        // event[1] is the CaptureContext, and event[2] holds the detected faces.
        return (CodeInfo[]) events.next("onFaceDetected")[2];
    }
    private void register(String... names) throws Exception {
        for (String name : names)
            capturer.registerFace(new File("example/" + name + ".png"), name, null);
    }

    @Test
    public void findsTheCapturerThatServiceLoaderRegisters() {
        assertTrue(capturer instanceof StandInFaceCapturer);
        // ServiceLoader registered this capturer under the product ID standin.
        // FaceCapturerAndroid.getInstance returns the same object.
        assertSame(capturer, FaceCapturer.getInstance("standin"));
        assertSame(capturer, FaceCapturerAndroid.getInstance());
        assertNull(FaceCapturer.getInstance((String) null));
        FaceCapturer.setInstance("other", capturer);
        assertSame(capturer, FaceCapturer.getInstance("other"));
        // With the default cleared, getInstance() throws NullPointerException. The finally block
        // restores the default because the later tests rely on the same singleton.
        FaceCapturer.setInstance((FaceCapturer) null);
        try {
            assertThrows(NullPointerException.class, FaceCapturer::getInstance);
        } finally {
            FaceCapturer.setInstance(capturer);
        }
    }

    @Test
    public void capturesOnlyWhileOpen() throws Exception {
        // The capturer is closed here, so the alice frame must produce nothing. Had it fired an
        // event, that event would come first in the queue and fail the two-face check.
        capturer.close();
        capture("alice");
        capturer.open();
        capture("crowd");
        assertEquals(2, detected().length);
    }

    @Test
    public void detectsAllFacesOrTheLargestOrNone() throws Exception {
        capture("crowd");
        assertEquals(2, detected().length);
        capture("crowd", CaptureFeatures.DETECT_MAX_FACE);
        CodeInfo[] max = detected();
        assertEquals(1, max.length);
        // Of crowd's two faces, the largest is the one whose box starts at x = 36.
        assertEquals(36, max[0].getPos().left);
        // An all-zero 64x48 RGB matrix contains no face, so it fires onNotFaceDetectedException
        // instead of onFaceDetected.
        capturer.capture(new byte[64 * 48 * 3]);
        events.next("onNotFaceDetectedException");
    }

    @Test
    public void turnsFramesBy90Or180Or270() throws Exception {
        capture("alice", CaptureFeatures.DETECT_ROTATE_90);
        Object[] event = events.next("onFaceDetected");
        // A 90-degree turn makes the 64x48 frame 48 wide. The context and the face boxes both
        // describe the turned frame.
        assertEquals(48, ((CaptureContext) event[1]).width);
        assertEquals(12, ((CodeInfo[]) event[2])[0].getPos().left);
        capture("alice", CaptureFeatures.DETECT_ROTATE_270);
        assertEquals(13, detected()[0].getPos().left);
        capture("crowd", CaptureFeatures.DETECT_ROTATE_180);
        assertEquals(24, detected()[0].getPos().height);
    }

    @Test
    public void extractsFeaturesOrReportsTheEngineError() throws Exception {
        capture("alice", CaptureFeatures.EXTRACT_FEATURE);
        CodeInfo[] codes = detected();
        // The feature event carries the same CodeInfo array that detection produced, now filled
        // with 256-byte codes.
        assertSame(codes, events.next("onFaceFeature")[2]);
        assertEquals(256, codes[0].getCode().length);
        // Installs an engine whose extraction throws. After detection, its exception reaches
        // onFeatureError at event[3].
        capturer.setFaceapi(new ShapeFaceApi() {
            @Override
            public void matGetCodeInfo(MatType matType, byte[] matData, int width, int height, int faceNum, CodeInfo[] codes) {
                throw new IllegalStateException("engine failed");
            }
        });
        try {
            capture("alice", CaptureFeatures.EXTRACT_FEATURE);
            detected();
            assertEquals("engine failed", ((Exception) events.next("onFeatureError")[3]).getMessage());
        } finally {
            // Restores a working engine so that later tests on the singleton can still extract
            // features.
            capturer.setFaceapi(new ShapeFaceApi());
        }
    }

    @Test
    public void registersFacesFromFilePathBytesAndMatrix() throws Exception {
        // The four overloads take a File, a path string, encoded bytes and a raw matrix. Users are
        // stored in that order.
        capturer.registerFace(new File("example/alice.png"), "alice", "file")
            .registerFace("example/bob.png", "bob", null)
            .registerFace(Files.readAllBytes(Paths.get("example/carol.png")), "carol", null)
            .registerFace(MatType.RGB, Events.sample("grey").getMatrixRGB(), 64, 48, null, null);
        List<User> all = new ArrayList<>(users.getAllUsers());
        assertEquals(4, all.size());
        assertEquals("alice", all.get(0).name);
        assertEquals("file", all.get(0).description);
        assertEquals("bob", all.get(1).name);
        assertEquals("carol", all.get(2).name);
        // The matrix user was registered with a null name, so it is named by its feature ID.
        assertEquals(all.get(3).featureID, all.get(3).name);
        assertSame(all.get(1), users.getUser(all.get(1).featureID));
        // A frame without a face fails registration with an exception thrown to the caller, not
        // with a callback.
        assertThrows(NotFaceDetectedException.class,
                () -> capturer.registerFace(MatType.RGB, new byte[64 * 48 * 3], 64, 48, "nobody", null));
    }

    @Test
    public void recognisesTheLastRegisteredUserOneToOne() throws Exception {
        capture("alice", CaptureFeatures.RECOGNIZE_ONE);
        detected();
        events.next("onFaceFeature");
        // With no registered user, 1:1 recognition fails with an IllegalStateException delivered
        // to onRecongizeError.
        assertTrue(events.next("onRecongizeError")[3] instanceof IllegalStateException);
        register("bob", "alice");
        // 1:1 recognition compares against the last registered user, alice. After bob's feature
        // event, the next event awaited is alice's onFaceDetected, so bob's frame must fire no
        // recognition event.
        capture("bob", CaptureFeatures.RECOGNIZE_ONE);
        detected();
        events.next("onFaceFeature");
        capture("alice", CaptureFeatures.RECOGNIZE_ONE);
        detected();
        events.next("onFaceFeature");
        Object[] one = events.next("onRecongizeOne");
        assertEquals("alice", ((User) one[3]).name);
        // The captured image is the same one that was registered, so the similarity is 1.0 within
        // 1e-9.
        assertEquals(1.0, (double) one[4], 1e-9);
    }

    @Test
    public void recognisesEachFaceAmongSeveralUsers() throws Exception {
        register("carol", "bob", "alice");
        capture("crowd", CaptureFeatures.RECOGNIZE_N);
        detected();
        events.next("onFaceFeature");
        // Each face gets its own onRecongizeN call, alice's first. The User array at event[3]
        // lists the matches for that face.
        assertEquals("alice", ((User[]) events.next("onRecongizeN")[3])[0].name);
        Object[] bob = events.next("onRecongizeN");
        assertEquals("bob", ((User[]) bob[3])[0].name);
        // each call gets the face that its users were found for
        assertEquals(36, ((CodeInfo[]) bob[2])[0].getPos().left);
    }

    @Test
    public void refusesRowsBelowOneAndThresholdsOutsideZeroToOne() {
        // Rows must be at least 1 and the threshold must lie in (0, 1]. So 0 and 1.01 are refused,
        // while 1.0 is accepted.
        assertThrows(IllegalArgumentException.class, () -> capturer.setRecognitionParam(0, 0.65));
        assertThrows(IllegalArgumentException.class, () -> capturer.setRecognitionParam(1, 0));
        assertThrows(IllegalArgumentException.class, () -> capturer.setRecognitionParam(1, 1.01));
        capturer.setRecognitionParam(1, 1.0);
    }

    @Test
    public void onlyLiveFacesGoOnToRecognition() throws Exception {
        register("alice");
        capture("alice", CaptureFeatures.DETECT_LIVE, CaptureFeatures.RECOGNIZE_N);
        detected();
        Object[] live = events.next("onLiveFaces");
        assertArrayEquals(new LiveStatus[] { LiveStatus.LIVE }, (LiveStatus[]) live[3]);
        // The scores arrive as a double array parallel to the statuses at event[3].
        assertTrue(((double[]) live[4])[0] > 0.5);
        assertEquals(1, ((CodeInfo[]) events.next("onFaceFeature")[2]).length);
        assertEquals("alice", ((User[]) events.next("onRecongizeN")[3])[0].name);
        capture("grey", CaptureFeatures.DETECT_LIVE, CaptureFeatures.RECOGNIZE_N);
        detected();
        assertArrayEquals(new LiveStatus[] { LiveStatus.NOT_LIVE }, (LiveStatus[]) events.next("onLiveFaces")[3]);
        // A NOT_LIVE face is dropped before extraction, so the feature event carries an empty
        // array.
        assertEquals(0, ((CodeInfo[]) events.next("onFaceFeature")[2]).length);
    }

    @Test
    public void reportsLiveErrorsFromTheEngineAndWithoutOne() throws Exception {
        // turned for liveness only, the second face's box lies outside the live frame
        capture("crowd", CaptureFeatures.DETECT_LIVE | CaptureFeatures.LIVE_ROTATE_90);
        detected();
        // The liveness engine's error status arrives at onLiveFaceError. onLiveFaces still reports
        // every face, the second one as LIVE_ERROR.
        assertEquals(ColourFaceLive.BOX_OUTSIDE_IMAGE, events.next("onLiveFaceError")[2]);
        assertEquals(LiveStatus.LIVE_ERROR, ((LiveStatus[]) events.next("onLiveFaces")[3])[1]);
        // Without a liveness engine, DETECT_LIVE yields an IllegalStateException on the error
        // callback. @Before installs a new engine for the next test.
        capturer.setFacelive(null);
        capture("alice", CaptureFeatures.DETECT_LIVE);
        detected();
        assertTrue(events.next("onLiveFaceError")[2] instanceof IllegalStateException);
    }
}
