package net.sylaren.sdk;

/**
 * 图像采集处理模块接口,由{@link java.util.ServiceLoader}加载,按产品类型注册
 *
 */
public interface FaceCaptureHandler {
    /**
     * @return 能处理的设备(产品)类型
     */
    public String getProductID();
    /**
     * 开始捕捉
     */
    public void open();
    /**
     * 停止捕捉
     */
    public void close();
    /**
     * 处理相机捕获的一帧图像数据
     * @param matData 图像矩阵数据
     */
    public void capture(byte[] matData);
}
