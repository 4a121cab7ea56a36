// Stand-in for the native face engine behind BaseFaceApiLocal, which no package serves. A face is a run
// of columns holding pixels whose grey level differs from the background's (the top-left pixel's), its
// box spanning the rows they cover. A feature is the face box scaled to a 16x16 grey thumbnail, its mean
// removed; codes compare by correlation mapped to [0, 1]. Its FeatureSe keeps the features in memory.
package net.sylaren.standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.gdface.image.MatType;
import net.gdface.sdk.BaseFaceApiLocal;
import net.gdface.sdk.CodeInfo;
import net.gdface.sdk.FRect;
import net.gdface.sdk.NotFaceDetectedException;
import net.gdface.sdk.fse.CodeBean;
import net.gdface.sdk.fse.FeatureSe;
import net.gdface.utils.BinaryUtils;
import net.sylaren.sdk.ImageSupport;

public class ShapeFaceApi extends BaseFaceApiLocal implements FeatureSe {
    /** grey levels closer than this to the background's are background */
    private static final int TOLERANCE = 24;
    private static final int THUMB = 16;
    private final Map<ByteBuffer, byte[]> features = new ConcurrentHashMap<>();

    private static int[] grey(MatType matType, byte[] matData, int width, int height) {
        int[] grey = new int[width * height];
        byte[] rgb = matType == MatType.GRAY ? null : ImageSupport.toRGB(matType, matData, width, height);
        for (int i = 0; i < grey.length; ++i) {
            grey[i] = null == rgb ? matData[i] & 0xff
                    : ((rgb[3 * i] & 0xff) * 299 + (rgb[3 * i + 1] & 0xff) * 587 + (rgb[3 * i + 2] & 0xff) * 114) / 1000;
        }
        return grey;
    }
    @Override
    public CodeInfo[] matDetectFace(MatType matType, byte[] matData, int width, int height, int maxFaces)
            throws NotFaceDetectedException {
        int[] grey = grey(matType, matData, width, height);
        List<CodeInfo> faces = new ArrayList<>();
        int left = -1, top = height, bottom = -1;
        for (int x = 0; x <= width; ++x) {
            boolean face = false;
            for (int y = 0; x < width && y < height; ++y) {
                if (Math.abs(grey[y * width + x] - grey[0]) > TOLERANCE) {
                    face = true;
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
            if (face && left < 0) {
                left = x;
            } else if (!face && left >= 0) {
                faces.add(new CodeInfo(new FRect(left, top, x - left, bottom - top + 1)));
                left = -1;
                top = height;
                bottom = -1;
            }
        }
        if (faces.isEmpty())
            throw new NotFaceDetectedException();
        return faces.subList(0, maxFaces > 0 ? Math.min(maxFaces, faces.size()) : faces.size()).toArray(new CodeInfo[0]);
    }
    @Override
    public void matGetCodeInfo(MatType matType, byte[] matData, int width, int height, int faceNum, CodeInfo[] codes) {
        int[] grey = grey(matType, matData, width, height);
        for (int n = 0; n < faceNum; ++n) {
            FRect rect = codes[n].getPos();
            int[] thumb = new int[THUMB * THUMB];
            int sum = 0;
            for (int i = 0; i < thumb.length; ++i) {
                int x = rect.left + (i % THUMB * 2 + 1) * rect.width / (2 * THUMB);
                int y = rect.top + (i / THUMB * 2 + 1) * rect.height / (2 * THUMB);
                sum += thumb[i] = grey[y * width + x];
            }
            byte[] code = new byte[thumb.length];
            for (int i = 0; i < thumb.length; ++i)
                code[i] = (byte) ((thumb[i] - sum / thumb.length) / 2);
            codes[n].setCode(code);
        }
    }
    @Override
    public double compareCode(byte[] code1, byte[] code2) {
        double dot = 0, norm1 = 0, norm2 = 0;
        for (int i = 0; i < code1.length; ++i) {
            dot += code1[i] * code2[i];
            norm1 += code1[i] * code1[i];
            norm2 += code2[i] * code2[i];
        }
        double correlation = norm1 * norm2 == 0 ? (Arrays.equals(code1, code2) ? 1 : 0) : dot / Math.sqrt(norm1 * norm2);
        return (correlation + 1) / 2;
    }
    @Override
    public FeatureSe getFeatureSe() {
        return this;
    }
    @Override
    public void addFeature(byte[] id, byte[] feature, String imgMD5) {
        features.put(ByteBuffer.wrap(null == id ? BinaryUtils.getMD5(feature) : id), feature);
    }
    @Override
    public CodeBean[] searchCode(byte[] code, double threshold, int rows) {
        return features.entrySet().stream()
                .map(e -> new CodeBean(e.getKey().array(), compareCode(code, e.getValue())))
                .filter(bean -> bean.similarity >= threshold)
                .sorted(Comparator.comparingDouble((CodeBean bean) -> bean.similarity).reversed())
                .limit(rows)
                .toArray(CodeBean[]::new);
    }
    /** Nothing to reset: the stand-in keeps no detection state between frames. */
    @Override
    public void reset() {
    }
    /** Nothing to bind: the stand-in has no native detect instance. */
    @Override
    public void bindNativeDetectInstanceForCurentThread() {
    }
    @Override
    public void unbindNativeDetectInstanceForCurentThread() {
    }
}
