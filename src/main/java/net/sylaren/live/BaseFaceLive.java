/*
 * Converts a platform image into the raw pixel layout that a concrete subclass asks for, then
 * passes it to matLiveProcess for the liveness check. imageLiveProcess wraps the image with the
 * lazy-image factory. It picks the byte layout from getNativeMatType and passes the width and
 * height of the same lazy image. A second toNativeMat overload converts caller-supplied raw arrays
 * of a given source type instead. Image errors surface as unchecked RuntimeException.
 */
package net.sylaren.live;

import java.util.concurrent.atomic.AtomicReference;

import net.sylaren.sdk.ImageSupport;
import net.gdface.image.BaseLazyImage;
import net.gdface.image.ImageErrorException;
import net.gdface.image.MatType;
import net.gdface.sdk.FRect;

/**
 * 活体检测基类
 *
 */
public abstract class BaseFaceLive implements FaceLive{

    protected BaseFaceLive(){}
    /** {@inheritDoc} */
    @Override
    public LiveStatus imageLiveProcess(Object platformImage, FRect rect, AtomicReference<Double> score) {
        try {
            BaseLazyImage lazyImage =  BaseLazyImage.getLazyImageFactory().create(platformImage);
           // getNativeMatType is read twice here, once directly and once inside toNativeMat, so a
           // subclass must return the same type on each call or the bytes will not match the
           // declared type.
           return matLiveProcess(getNativeMatType(),toNativeMat(lazyImage),lazyImage.getWidth(),lazyImage.getHeight(),rect,score);
        } catch (ImageErrorException e) {
            // ImageErrorException is checked; wrapping it keeps the FaceLive method signature free
            // of it.
            throw new RuntimeException(e);
        }
    }
    /**
     * 返回图像转换目标类型
     * @return 目标图像矩阵类型
     */
    protected abstract MatType getNativeMatType();
    /**
     * 将图像转换为指定类型图像数据
     * @param lazyImage
     * @return {@link MatType#getDataLen(int, int)}
     */
    protected byte[] toNativeMat(BaseLazyImage lazyImage){
        try{
            switch (getNativeMatType()){
                case BGR:
                    return lazyImage.getMatrixBGR();
                case RGB:
                    return lazyImage.getMatrixRGB();
                case RGBA:
                    return lazyImage.getMatrixRGBA();
                case NV21:
                    // The lazy image has no NV21 getter, so NV21 is built from its BGR matrix,
                    // with BGR passed as the source type.
                    return ImageSupport.toNV21(MatType.BGR, lazyImage.getMatrixBGR(),lazyImage.getWidth(),lazyImage.getHeight());
                default:
                    // Any target type other than the four handled cases fails fast instead of
                    // returning data in the wrong layout.
                    throw new IllegalArgumentException("UNSUPPORTED MATTYPE "+getNativeMatType());
            }
        }catch (ImageErrorException e){
            throw new RuntimeException(e);
        }
    }
    /**
     * 将图像转换为指定类型图像数据
     * @param srcType
     * @param srcData
     * @return {@link MatType#getDataLen(int, int)}
     */
    protected byte[] toNativeMat(MatType srcType,byte[] srcData, int width, int height){
            // This is the same dispatch as the lazy-image overload, but the caller supplies the
            // source type, bytes and size, and every conversion goes through ImageSupport.
            switch (getNativeMatType()){
                case BGR:
                    return ImageSupport.toBGR(srcType, srcData, width, height);
                case RGB:
                    return ImageSupport.toRGB(srcType, srcData, width, height);
                case RGBA:
                    return ImageSupport.toRGBA(srcType, srcData, width, height);
                case NV21:
                    return ImageSupport.toNV21(srcType,srcData, width, height);
                default:
                    throw new IllegalArgumentException("UNSUPPORTED MATTYPE "+getNativeMatType());
            }
    }
}
