/*
 * Registers three users from sample PNGs into an in-memory store, then opens the capturer with
 * liveness and 1:N recognition and feeds it decoded frames. Every callback event is written to
 * standard output. The order of calls is: setup, registration, open, the captures, then close. The
 * last capture turns the crowd frame by 180 degrees before detection.
 */
package net.sylaren.example;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.gdface.image.BaseLazyImage;
import net.gdface.image.MatType;
import net.sylaren.sdk.CaptureFeatures;
import net.sylaren.sdk.FaceCaptureLogCallback;
import net.sylaren.sdk.FaceCapturer;
import net.sylaren.sdk.UserInfoManagement;

/**
 * 示例:从图像文件注册用户,再以活体检测和1:N识别处理从图像文件解码的帧,事件写入日志。
 * 运行: mvn -q compile exec:java
 */
public class CaptureExample {
    /** 调用者提供的用户信息管理:内存中按添加顺序保存 */
    public static class MemoryUsers implements UserInfoManagement {
        /**
         * LinkedHashMap keeps insertion order, as getAllUsers promises. Re-adding a featureID
         * replaces that user but keeps its first position.
         */
        private final Map<String, User> users = new LinkedHashMap<>();

        @Override
        public void addUserInfo(String name, String featureID, byte[] image, String description) {
            users.put(featureID, new User(name, featureID, image, description));
        }
        @Override
        public User getUser(String featureID) {
            return users.get(featureID);
        }
        @Override
        public Collection<User> getAllUsers() {
            // Returns the map's live view, not a copy, so users added later show up in it.
            return users.values();
        }
        @Override
        public void clear() {
            users.clear();
        }
    }

    public static void main(String[] args) throws Exception {
        File dir = new File("example");
        FaceCapturer capturer = FaceCapturer.getInstance();
        // Each setter returns the capturer, so the setup can be chained. With trace on, the log
        // callback also prints the stack traces of errors.
        capturer.setUserInfoManagement(new MemoryUsers())
            .setCallback(new FaceCaptureLogCallback().setTrace(true))
            .setFeature(CaptureFeatures.DETECT_LIVE, CaptureFeatures.RECOGNIZE_N);
        for (String name : new String[] { "alice", "bob", "carol" }) {
            // A null description is permitted by the addUserInfo contract.
            capturer.registerFace(new File(dir, name + ".png"), name, null);
        }
        capturer.open();
        for (String frame : new String[] { "crowd", "grey" }) {
            BaseLazyImage image = BaseLazyImage.getLazyImageFactory()
                    .create(Files.readAllBytes(new File(dir, frame + ".png").toPath()));
            System.out.println("== frame " + frame);
            capturer.setCaptureMat(MatType.RGB, image.getWidth(), image.getHeight()).capture(image.getMatrixRGB());
            // 活体检测和识别在capturer的线程中执行,稍等它完成
            Thread.sleep(500);
        }
        System.out.println("== frame crowd turned by 180");
        // No setCaptureMat call precedes this capture, so it relies on crowd.png matching the RGB
        // size set for the previous frame.
        capturer.setFeature(CaptureFeatures.DETECT_ROTATE_180).capture(BaseLazyImage.getLazyImageFactory()
                .create(Files.readAllBytes(new File(dir, "crowd.png").toPath())).getMatrixRGB());
        capturer.close();
    }
}
