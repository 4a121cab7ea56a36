// Stand-in for the maker's net.gdface.sdk.BaseFaceApiLocal (not published here): the abstract face
// engine API with the calls the SDK makes; a native engine implements the abstract ones.
package net.gdface.sdk;

import java.util.Arrays;
import java.util.Comparator;

import net.gdface.image.BaseLazyImage;
import net.gdface.image.ImageErrorException;
import net.gdface.image.MatType;
import net.gdface.sdk.fse.FeatureSe;

public abstract class BaseFaceApiLocal {
    /**
     * @param maxFaces the most faces to return, 0 for all
     * @throws NotFaceDetectedException when there is no face
     */
    public abstract CodeInfo[] matDetectFace(MatType matType, byte[] matData, int width, int height, int maxFaces)
            throws NotFaceDetectedException;
    /** Fills the feature code of each of the first {@code faceNum} {@code codes}. */
    public abstract void matGetCodeInfo(MatType matType, byte[] matData, int width, int height, int faceNum,
            CodeInfo[] codes);
    /** @return the similarity of two feature codes, in [0, 1] */
    public abstract double compareCode(byte[] code1, byte[] code2);
    /** @return the engine's feature search engine, or null */
    public abstract FeatureSe getFeatureSe();
    public abstract void reset();
    public abstract void bindNativeDetectInstanceForCurentThread();
    public abstract void unbindNativeDetectInstanceForCurentThread();

    /** @return the face with the largest box */
    public CodeInfo matDetectMaxFace(MatType matType, byte[] matData, int width, int height)
            throws NotFaceDetectedException {
        return Arrays.stream(matDetectFace(matType, matData, width, height, 0))
                .max(Comparator.comparingInt(c -> c.getPos().width * c.getPos().height)).get();
    }
    public CodeInfo matDetectMaxFaceAndGetCodeInfo(MatType matType, byte[] matData, int width, int height)
            throws NotFaceDetectedException {
        CodeInfo code = matDetectMaxFace(matType, matData, width, height);
        matGetCodeInfo(matType, matData, width, height, 1, new CodeInfo[] { code });
        return code;
    }
    /** @param imgData encoded image (JPEG, PNG) */
    public CodeInfo detectMaxFaceAndGetCodeInfo(byte[] imgData) throws ImageErrorException, NotFaceDetectedException {
        BaseLazyImage image = BaseLazyImage.getLazyImageFactory().create(imgData);
        return matDetectMaxFaceAndGetCodeInfo(MatType.RGB, image.getMatrixRGB(), image.getWidth(), image.getHeight());
    }
}
