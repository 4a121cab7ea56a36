/*
 * Converts a raw pixel matrix between NV21, RGB, BGR and RGBA layouts through static methods on a
 * class that cannot be instantiated. Each method checks the type and data, then switches on the
 * source MatType and hands the work to the matching MatrixUtils conversion. When the source
 * already has the target layout, the input array itself is returned, not a copy, so changes to the
 * result show in the input. GRAY and any other unlisted type throw UnsupportedOperationException.
 */
package net.sylaren.sdk;

import gu.jimgutil.MatrixUtils;

import net.gdface.image.MatType;
import net.gdface.utils.Assert;

/**
 * MatType转换操作支持类
 */
public class ImageSupport {
    /**
     * 构造函数被私有化，此类不可实例化
     */
    private ImageSupport(){}
    
    /**
     * 把图片数据转换为NV21
     *
     * @param matType 待转换图片数据的格式类型
     * @param matData 待转换图片数据
     * @param width   图片宽度
     * @param height  图片高度
     * @return Android平台下经常使用的NV21格式颜色矩阵数据
     */
    public static byte[] toNV21(MatType matType, byte[] matData, int width, int height) {
        // Both arguments are checked before the switch, since switching on a null enum would throw
        // a NullPointerException with no name in it.
        Assert.notNull(matType,"matType");
        Assert.notNull(matData, "matData");
        switch (matType) {
        case NV21:
            // Already NV21, so the caller gets back the same array it passed in.
            return matData;
        case RGB:
            return MatrixUtils.RGB2NV21(matData, width, height);
        case BGR:
            return MatrixUtils.BGR2NV21(matData, width, height);
        case RGBA:
            return MatrixUtils.RGBA2NV21(matData, width, height);
            default:
                // GRAY ends up here, because no case handles it.
                throw new UnsupportedOperationException("UNSUPPORTED MATRIX TYPE: " + matType);
        }
    }

    /**
     * 把图片数据转换为BGR
     *
     * @param matType 待转换图片数据的格式类型
     * @param matData 待转换图片数据
     * @param width   图片宽度
     * @param height  图片高度
     * @return BGR格式颜色矩阵数据
     */
    public static byte[] toBGR(MatType matType, byte[] matData, int width, int height) {
        Assert.notNull(matType,"matType");
        Assert.notNull(matData, "matData");
        switch (matType) {
        case NV21:
            return MatrixUtils.NV212BGR(matData, width, height);
        case RGB:
            // The last argument is the row stride in bytes, three per pixel for tightly packed
            // rows, so a 640-wide image passes 1920.
            return MatrixUtils.RGB2BGR(matData, width, height, width * 3);
        case BGR:
            return matData;
        case RGBA:
            // RGBA has four bytes per pixel, so a 640-wide image passes a stride of 2560.
            return MatrixUtils.RGBA2BGR(matData, width, height, width*4);
            default:
                throw new UnsupportedOperationException("UNSUPPORTED MATRIX TYPE: " + matType);
        }
    }

    /**
     * 把图片数据转换为RGB
     *
     * @param matType 待转换图片数据的格式类型
     * @param matData 待转换图片数据
     * @param width   图片宽度
     * @param height  图片高度
     * @return RGB格式颜色矩阵数据
     */
    public static byte[] toRGB(MatType matType, byte[] matData, int width, int height) {
        Assert.notNull(matType,"matType");
        Assert.notNull(matData, "matData");
        switch (matType) {
        case NV21:
            return MatrixUtils.NV212RGB(matData, width, height);
        case RGB:
            return matData;
        case BGR:
            // Same three-byte stride as toBGR, since both layouts pack three channels per pixel.
            return MatrixUtils.BGR2RGB(matData, width, height, width * 3);
        case RGBA:
            return MatrixUtils.RGBA2RGB(matData, width, height, width*4);
            default:
                throw new UnsupportedOperationException("UNSUPPORTED MATRIX TYPE: " + matType);
        }
    }

    /**
     * 把图片数据转换为RGBA
     *
     * @param matType 待转换图片数据的格式类型
     * @param matData 待转换图片数据
     * @param width   图片宽度
     * @param height  图片高度
     * @return RGBA格式颜色矩阵数据
     */
    public static byte[] toRGBA(MatType matType, byte[] matData, int width, int height) {
        Assert.notNull(matType,"matType");
        Assert.notNull(matData, "matData");
        switch (matType) {
        case NV21:
            return MatrixUtils.NV212RGBA(matData, width, height);
        case RGB:
            return MatrixUtils.RGB2RGBA(matData, width, height, width * 3);
        case BGR:
            // Each stride here follows the source layout, not the four-byte RGBA target.
            return MatrixUtils.BGR2RGBA(matData, width, height, width * 3);
        case RGBA:
            return matData;
            default:
                throw new UnsupportedOperationException("UNSUPPORTED MATRIX TYPE: " + matType);
        }
    }

}
