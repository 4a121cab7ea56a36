/*
 * Implements the capture callback by writing events to FaceCaptureLog.CAPTURER_LOGGER. Detection
 * and feature events log each face position, and recognition events log the user and similarity.
 * Error events log the exception class and message. When the trace flag is set through the
 * chainable setTrace, the full stack trace from fillStackTraceMessage is also logged. The no-face
 * and liveness-result events do nothing.
 */
package net.sylaren.sdk;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.sylaren.live.LiveStatus;
import net.gdface.sdk.CodeInfo;

/**
 * 使用日志记录事件处理的{@link FaceCaptureCallback}实现
 *
 */
public class FaceCaptureLogCallback implements FaceCaptureCallback {
	/**
	 * Off by default, so only the exception class and message are logged until setTrace(true) is
	 * called.
	 */
	private boolean trace = false;
	/**
	 * Renders printStackTrace output into a string and returns null for a null cause; 256 is only
	 * the writer's initial capacity, which grows as needed.
	 */
	private static String fillStackTraceMessage(Throwable cause){
		if (null != cause) {
			StringWriter write = new StringWriter(256);
			PrintWriter pw = new PrintWriter(write);
			cause.printStackTrace(pw);
			return write.toString();
		}
		return null;
		
	}
	/** {@inheritDoc} */
	@Override
	public void onFaceDetected(CaptureContext context, CodeInfo[] data) {
		// A null array throws NullPointerException, and an empty array logs nothing.
		for(CodeInfo c:data){
			FaceCaptureLog.CAPTURER_LOGGER.log("pos={}",c.getPos());
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onFaceFeature(CaptureContext context, CodeInfo[] data) {
		for(CodeInfo c:data){
			FaceCaptureLog.CAPTURER_LOGGER.log("pos={}",c.getPos());
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onRecongizeOne(CaptureContext context, CodeInfo data, UserInfoManagement.User user, double similarity) {
		FaceCaptureLog.CAPTURER_LOGGER.log("user={} similarity={}",user,similarity);
	}

	/** {@inheritDoc} */
	@Override
	public void onRecongizeN(CaptureContext context, CodeInfo[] codes, UserInfoManagement.User[] user, double[] similarity) {
		// The loop is bounded by user.length, so similarity must be at least as long or an
		// ArrayIndexOutOfBoundsException is thrown.
		for(int i = 0 ; i < user.length; ++i){
			FaceCaptureLog.CAPTURER_LOGGER.log("user={} similarity={}",user[i],similarity[i]);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onRecongizeError(CaptureContext context, CodeInfo[] codes, Exception e) {
		// e is dereferenced with no null check, so a null exception throws NullPointerException
		// before anything is logged.
		FaceCaptureLog.CAPTURER_LOGGER.log("Exception {},message={}",e.getClass().getName(), e.getMessage());
		if(trace){
			FaceCaptureLog.CAPTURER_LOGGER.log("{}",fillStackTraceMessage(e)) ;
		}
	}

	

	/** {@inheritDoc} */
	@Override
	public void onFeatureError(CaptureContext context, CodeInfo[] codes, Exception e) {
		FaceCaptureLog.CAPTURER_LOGGER.log("Exception {},message={}",e.getClass().getName(), e.getMessage());
		
		if(trace){
			FaceCaptureLog.CAPTURER_LOGGER.log("{}",fillStackTraceMessage(e)) ;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onNotFaceDetectedException(CaptureContext context) {
	}
	/** {@inheritDoc} */
	@Override
	public void onLiveFaces(CaptureContext context, CodeInfo[] data,LiveStatus[] liveStatus,double[] livePointScore) {
	}
	/** {@inheritDoc} */
	@Override
	public void onLiveFaceError(CaptureContext context, Exception e) {
		FaceCaptureLog.CAPTURER_LOGGER.log("Exception {},message={}",e.getClass().getName(), e.getMessage());
		if(trace){
			FaceCaptureLog.CAPTURER_LOGGER.log("{}",fillStackTraceMessage(e)) ;
			
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onLiveFaceError(CaptureContext context, int errorCode, String message) {
		// This overload has no exception object, so it logs only the code and message whatever the
		// trace setting.
		FaceCaptureLog.CAPTURER_LOGGER.log("error {},message={}",errorCode, message);
	}
	/** {@inheritDoc} */
	@Override
	public void onRuntimeException(CaptureContext context, RuntimeException e) {
		FaceCaptureLog.CAPTURER_LOGGER.log("Exception {},message={}",e.getClass().getName(), e.getMessage());
		if(trace){
			FaceCaptureLog.CAPTURER_LOGGER.log("{}",fillStackTraceMessage(e)) ;
		}
	}
	public boolean isTrace() {
		return trace;
	}
	/**
	 * Returns this so the flag can be set at construction, for example new
	 * FaceCaptureLogCallback().setTrace(true).
	 */
	public FaceCaptureLogCallback setTrace(boolean trace) {
		this.trace = trace;
		return this;
	}
	
	
	
	
	}
