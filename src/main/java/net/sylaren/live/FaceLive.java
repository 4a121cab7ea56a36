package net.sylaren.live;

import java.util.concurrent.atomic.AtomicReference;

import net.gdface.image.MatType;
import net.gdface.sdk.FRect;

/**
 * 活体检测接口
 *
 */
public interface FaceLive {
    /**
     * 对图像矩阵中的人脸进行活体检测
     * @param matType 图像矩阵类型
     * @param matData 图像矩阵数据
     * @param width   图像宽度
     * @param height  图像高度
     * @param rect    人脸位置
     * @param score   [out]活体检测评分
     * @return 活体检测状态
     */
    public LiveStatus matLiveProcess(MatType matType, byte[] matData, int width, int height, FRect rect,
            AtomicReference<Double> score);
    /**
     * 对平台图像对象中的人脸进行活体检测
     * @param platformImage 平台图像对象(如图像文件数据)
     * @param rect          人脸位置
     * @param score         [out]活体检测评分
     * @return 活体检测状态
     */
    public LiveStatus imageLiveProcess(Object platformImage, FRect rect, AtomicReference<Double> score);
}
