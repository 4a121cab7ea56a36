package net.sylaren.sdk;

import net.sylaren.live.LiveStatus;
import net.gdface.sdk.CodeInfo;

/**
 * 自动抓取人脸特征对象事件回调接口 <br/>
 * 方法参数说明：
 * <ul>
 * <li>{@code context}是抓取任务数据缓存对象，用于和下个回调函数交换数据， 回调函数可以根据需要将任意数据缓存在context中</li>
 * <li>{@code codes}是回调函数传入的人脸数据对象数组</li>
 * </ul>
 */
public interface FaceCaptureCallback {
	/**
	 * 监控线程成功检测到人脸事件回调<br/>
	 * 
	 * @param context 任务上下文对象，用于缓存事件处理过程中产生的数据信息，支持整个事件回调过程
	 * @param codes 成功检测到人脸的qRCode（或者条码）缓存，同一qRCode的人脸数据可能有一个或多个分布在不同的事件回调过程中
	 */
	public void onFaceDetected(CaptureContext context,CodeInfo[] codes);
	/**
	 * 监控线程未检测到人脸事件回调<br/>
	 * 
	 * @param context 任务上下文对象，用于缓存事件处理过程中产生的数据信息，支持整个事件回调过程
	 */
	public void onNotFaceDetectedException(CaptureContext context);
	/**
	 * 监测线程成功提取人脸特征码事件回调<br/>
	 * 
	 * @param context 任务上下文对象，用于缓存事件处理过程中产生的数据信息，支持整个事件回调过程
	 * @param codes 当前提取特征对应的qRCode（或者条码）缓存，同一qRCode的人脸数据可能有一个或多个分布在不同的事件回调过程中
	 */
	public void onFaceFeature(CaptureContext context,CodeInfo[] codes);
	/**
	 * onLiveFaces() 活体检测并输出活体评分
	 * 
	 * @param context 任务上下文对象，数据传输对象
	 * @param data 数据传输对象
	 * @param liveStatus 活体检测状态
	 * @param livePointScore 活体检测评分
	 */
	public void onLiveFaces(CaptureContext context,CodeInfo[] data,LiveStatus[] liveStatus,double[] livePointScore);

	/**
	 * onLiveFaceError() 活体检测异常事件处理
	 * @param context 任务上下文对象，数据传输对象
	 * @param e 异常对象
	 */
	public void onLiveFaceError(CaptureContext context,Exception e);
	
	/**
	 * onLiveFaceError() 活体检测错误事件处理
	 * @param context 任务上下文对象，数据传输对象
	 * @param error 返回错误信息
	 * @param msg 错误信息提示
	 */
	public void onLiveFaceError(CaptureContext context,int error, String msg);
	
	/**
	 * 人脸特征提取异常事件回调<br/>
	 * 
	 * @param context 任务上下文对象，用于缓存事件处理过程中产生的数据信息，支持整个事件回调过程
	 * @param codes 发生异常的qRCode（或者条码）缓存，同一qRCode的人脸数据可能有一个或多个分布在不同的事件回调过程中
	 * @param e 异常对象
	 */
	public void onFeatureError( CaptureContext context,CodeInfo[] codes, Exception e);
	/**
	 * 单人脸识别成功事件回调<br/>
	 * 
	 * @param context 任务上下文对象，用于缓存事件处理过程中产生的数据信息，支持整个事件回调过程
	 * @param code 人脸识别成功对应的qRCode（或者条码）缓存
	 * @param user 数据传输对象
	 * @param similarity 人脸相似度
	 */
	public void onRecongizeOne( CaptureContext context,CodeInfo code, UserInfoManagement.User user, double similarity);
	/**
	 * 多人脸识别成功事件回调<br/>
	 * 
	 * @param context 任务上下文对象，用于缓存事件处理过程中产生的数据信息，支持整个事件回调过程
	 * @param codes 人脸识别成功对应的qRCode（或者条码）缓存
	 * @param user 数据传输对象
	 * @param similarity 人脸相似度数组，先后顺序和user数组对应
	 */
	public void onRecongizeN( CaptureContext context,CodeInfo[] codes, UserInfoManagement.User[] user, double[] similarity);

	/**
	 * 单、多人脸识别发生异常事件回调<br/>
	 * 
	 * @param context 任务上下文对象，用于缓存事件处理过程中产生的数据信息，支持整个事件回调过程
	 * @param codes 人脸识别对应的qRCode（或者条码）缓存
	 * @param e 异常对象
	 */
	public void onRecongizeError(CaptureContext context,CodeInfo[] codes, Exception e);

	/**
	 * 发生运行时异常
	 * 
	 * @param context 任务上下文对象，用于缓存事件处理过程中产生的数据信息，支持整个事件回调过程
	 * @param e 异常对象
	 */
	public void onRuntimeException( CaptureContext context,RuntimeException e);

}
