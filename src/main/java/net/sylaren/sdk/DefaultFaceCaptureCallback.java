package net.sylaren.sdk;

import net.sylaren.live.LiveStatus;
import net.gdface.sdk.CodeInfo;

/**
 * 默认的{@link FaceCaptureCallback}事件处理器，所有方法均为空实现
 *
 */
public class DefaultFaceCaptureCallback implements FaceCaptureCallback {

	/** {@inheritDoc} */
	@Override
	public void onFaceDetected(CaptureContext context, CodeInfo[] data) {
		// 人脸检测成功事件
		
	}

	/** {@inheritDoc} */
	@Override
	public void onFaceFeature(CaptureContext context, CodeInfo[] data) {
		// 人脸特征成功编码事件
		
	}

	/** {@inheritDoc} */
	@Override
	public void onRecongizeOne(CaptureContext context, CodeInfo data, UserInfoManagement.User user, double similarity) {
		// 单人脸识别成功事件
		
	}

	/** {@inheritDoc} */
	@Override
	public void onRecongizeN(CaptureContext context, CodeInfo[] data, UserInfoManagement.User[] users, double[] similarity) {
		// 多人脸识别成功事件
		
	}

	/** {@inheritDoc} */
	@Override
	public void onRecongizeError(CaptureContext context, CodeInfo[] data, Exception e) {
		// 人脸识别异常事件
		
	}

	

	/** {@inheritDoc} */
	@Override
	public void onFeatureError(CaptureContext context, CodeInfo[] data, Exception e) {
		// 人脸特征提取编码异常事件
		
	}

	/** {@inheritDoc} */
	@Override
	public void onNotFaceDetectedException(CaptureContext context) {
		// 未检测到人脸事件，默认实现为空
		
	}
	/** {@inheritDoc} */
	@Override
	public void onLiveFaces(CaptureContext context, CodeInfo[] data,LiveStatus[] liveStatus,double[] livePointScore) {
		// 活体检测事件处理
		
	}
	/** {@inheritDoc} */
	@Override
	public void onLiveFaceError(CaptureContext context, Exception e) {
		// 活体检测异常处理
	}

	/** {@inheritDoc} */
	@Override
	public void onLiveFaceError(CaptureContext context, int errorCode, String message) {
		// 活体检测错误
		
	}
	/** {@inheritDoc} */
	@Override
	public void onRuntimeException(CaptureContext context, RuntimeException e) {
		// 运行时异常信息事件处理
		
	}
}
