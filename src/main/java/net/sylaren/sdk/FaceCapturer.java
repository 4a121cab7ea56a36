package net.sylaren.sdk;

import gu.jimgutil.MatrixUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.sylaren.live.FaceLive;
import net.sylaren.live.LiveStatus;
import net.sylaren.live.NativeStatus;
import net.gdface.image.ImageErrorException;
import net.gdface.image.MatType;
import net.gdface.sdk.BaseFaceApiLocal;
import net.gdface.sdk.CodeInfo;
import net.gdface.sdk.ContextLoader;
import net.gdface.sdk.NotFaceDetectedException;
import net.gdface.sdk.fse.CodeBean;
import net.gdface.sdk.fse.FeatureSe;
import net.gdface.utils.Assert;
import net.gdface.utils.BinaryUtils;
import net.gdface.utils.ThreadFactoryBuilder;

/**
 *
 * 负责图像采集、检测、特征提取、识别 的类
 *
 */
public abstract class FaceCapturer implements FaceCaptureHandler {
    /**默认fse中检索最大行数为1*/
    public static final int DEFAULT_FSE_MAX_ROWS = 1;
    /**默认相似度阈值，认为大于此值的两个特征是同一个人的特征*/
    public static final double DEFAULT_SIMILARITYTHRESHOLD = 0.65;
    /**
     * Builds the productID-to-handler map from every FaceCaptureHandler that ServiceLoader finds.
     * A provider whose productID is null or empty is dropped. When two providers share a
     * productID, the one iterated later replaces the earlier one.
     */
    private static HashMap<String, FaceCaptureHandler> loadCaptureHandler(){
        ServiceLoader<FaceCaptureHandler> providers =
                ServiceLoader.load(FaceCaptureHandler.class);
        HashMap<String, FaceCaptureHandler> capturers = new HashMap<String, FaceCaptureHandler>();
        Iterator<FaceCaptureHandler> itor = providers.iterator();
        while(itor.hasNext()){
            // The try sits inside the loop, so a provider that throws a RuntimeException from
            // next() or getProductID() only gets printed, and the scan goes on with the next
            // provider.
            try{
                FaceCaptureHandler provider = itor.next();
                String productID = provider.getProductID();
                if(null != productID && !productID.isEmpty()){
                    capturers.put(productID, provider);
                }
            }catch(RuntimeException e){
                System.out.printf("%s:%s\n", e.getClass().getName(),e.getMessage());
            }
        }
        return capturers;
    }
    protected static final HashMap<String, FaceCaptureHandler> captureInstances = loadCaptureHandler();
    protected static FaceCapturer instance ;
    // 初始化上述实例对象
    static {
        // The default instance is the first handler in the map that is also a FaceCapturer.
        // HashMap iteration order decides the winner when several qualify. If none qualifies,
        // instance stays null and getInstance() throws.
        for(FaceCaptureHandler h:captureInstances.values()){
            if(h instanceof FaceCapturer){
                instance = (FaceCapturer) h;
                break;
            }
        }
    }
    /**摄像头已经打开*/
    private static int CAPTURER_OPENED = 1;
    /**摄像头被关闭*/
    private static int CAPTURER_CLOSED = 0;
    /**摄像头状态*/
    protected int capturerStatus = CAPTURER_CLOSED;
    /**当前线程是否初始化完成*/
    private ThreadLocal<Boolean> localInitialized= new ThreadLocal<Boolean>(){
        @Override
        protected Boolean initialValue() {
            return false ;
        }};
    private BaseFaceApiLocal faceApiLocal;
    private FaceLive facelive;
    private boolean detectLive = false;
    private boolean detectMaxFace = false;
    private boolean extractFeature;
    private int recongizeMode;
    /**未提供配置则默认旋转角度为0*/
    private int liveRotate = 0;
    private int detectRotate;
    private MatType matType;
    private int capWidth;
    private int capHeight;
    private FaceCaptureCallback callback = new DefaultFaceCaptureCallback();
    private FeatureSe fse;
    private double similarityThreshold;
    private int fseMaxRows;
    private UserInfoManagement userInfoManagement;
    private CodeInfo oneUserCodeInfo;

    /**
     * The base getFaceapi() returns null, so a subclass must override it or the Assert fails. The
     * override runs from this constructor, before the subclass's field initializers. fse may be
     * null, which skips fse registration and makes 1:N mode report an error.
     */
    public FaceCapturer(){
        this.faceApiLocal = getFaceapi();
        Assert.notNull(faceApiLocal, "faceapi");
        this.fse = faceApiLocal.getFeatureSe();
        // 默认相似度阈值
        this.similarityThreshold = getDefaultSimilarityThreshold();
        // 默认检索fse获取1行
        this.fseMaxRows = DEFAULT_FSE_MAX_ROWS;
        this.facelive = getFacelive();
    }
    /**
     * @return FaceApiLocal 本地API实例
     */
    protected BaseFaceApiLocal getFaceapi() {
        return null;
    }
    /**
     * @return FaceLive活体检测API实例
     */
    protected FaceLive getFacelive(){
        return null;
    }

    /**
     * @return 默认相似度阈值，认为大于此值的两个特征是同一个人的特征,默认:{@value #DEFAULT_SIMILARITYTHRESHOLD}
     */
    protected double getDefaultSimilarityThreshold() {
        return DEFAULT_SIMILARITYTHRESHOLD;
    }
    /**
     * 本地线程初始化,摄像头打开后每个工作线程首次执行捕捉任务时执行一次
     */
    protected void doLocalInitOnce() {
    }

    /**
     * 本地线程反初始化,摄像头关闭后每个已初始化的工作线程执行一次
     * @see #doLocalInitOnce()
     */
    protected void doLocalUninit(){}

    /**
     * 摄像头初始化，在本地线程初始化前执行
     * @see #doLocalInitOnce()
     */
    protected void doInit() {
    }

    /**
     * 摄像头反初始化,在本地线程反初始化前执行
     * @see #doLocalUninit()
     */
    protected void doUnInit() {
    }

    /**
     * 将matData转换成jpeg
     *
     * @param matType
     * @param matData
     * @param width
     * @param height
     * @return jpeg数据
     */
    protected byte[] matToJpeg(MatType matType, byte[] matData, int width, int height) {
        return null;
    }

    /**
     * 将matrix {@code (matType, matData, width, height)} 旋转 {@code rotate} 角度
     *
     * @param matType
     * @param matData
     * @param width
     * @param height
     * @param rotate
     * @return 返回旋转后的矩阵对象
     */
    private static CaptureContext rotate(MatType matType, byte[] matData, int width, int height, int rotate) {
        byte[] rotatedMat;
        int ow;
        int oh;
        switch (rotate) {
        case 0:
            ow = width;
            oh = height;
            rotatedMat = matData;
            break;
        case 90:
        case 270:
            ow = height;
            oh = width;
            // The argument before the angle is bytes per pixel: 1 for GRAY, 3 for RGB and BGR, 4
            // for RGBA. NV21 keeps a Y plane plus interleaved chroma, so it has its own routine.
            switch (matType) {
            case GRAY:
                rotatedMat = matData.clone();
                MatrixUtils.rotate(rotatedMat, width, height, 1, rotate);
                break;
            case RGB:
            case BGR:
                rotatedMat = matData.clone();
                MatrixUtils.rotate(rotatedMat, width, height, 3, rotate);
                break;
            case RGBA:
                rotatedMat = matData.clone();
                MatrixUtils.rotate(rotatedMat, width, height, 4, rotate);
                break;
            case NV21:
                rotatedMat = matData.clone();
                MatrixUtils.nv21Rotate(rotatedMat, width, height, rotate);
                break;
            default:
                throw new UnsupportedOperationException("UNSUPPORTED MATRIX TYPE: " + matType);
            }
            break;
        case 180:
            ow = width;
            oh = height;
            // 180度旋转即两次90度旋转
            rotatedMat = rotate(matType, rotate(matType, matData, width, height, 90).matData, height, width, 90).matData;
            break;
        default:
            throw new UnsupportedOperationException(
                    "UNSUPPORTED rotate Angle: " + rotate + ", [0,90,180,270] required");
        }
        return new CaptureContext(matType, rotatedMat, ow, oh);
    }

    /**
     * 进行人脸检测,如果{@code detectMaxFace}为true，调用{@link BaseFaceApiLocal#matDetectMaxFace(MatType, byte[], int , int)}
     * 进行最大人脸检测,否则调用{@link BaseFaceApiLocal#matDetectFace(MatType, byte[], int, int, int)}进行人脸检测
     *
     * @param context  包含图片的matType,matData
     * @return CodeInfo数组
     * @throws NotFaceDetectedException
     * @see FaceCaptureCallback#onFaceDetected(CaptureContext, CodeInfo[])
     */
    protected CodeInfo[] detectFace(CaptureContext context)
            throws NotFaceDetectedException {
        // The single max face is wrapped in a one-element array, so callers handle both modes the
        // same way.
        if (detectMaxFace)
            return new CodeInfo[] { faceApiLocal.matDetectMaxFace(context.matType, context.matData, context.width,
                    context.height) };
        else
            return faceApiLocal.matDetectFace(context.matType, context.matData,
                    context.width, context.height, 0);
    }
    /**
     * @return {@link Executor} 单例<br>
     * 全局共享的Executor单例,所有callback使用同一个Executor。
     * @see #liveProcess(CaptureContext, CodeInfo[])
     */
    protected static Executor getExecutor(){
        return executor;
    }
    /**
     * 提取特征并进行识别<br>
     * 这两步操作是在{@link Executor}中进行,{@link FaceCaptureCallback}相关回调方法是在同一个Executor中执行,
     * 外部无需考虑线程同步和关闭
     *
     * @param context 包含图片的matType,matData
     * @param codes   人脸所在位置信息
     * @see #liveProcess(CaptureContext, CodeInfo[])
     * @see #capture(MatType, byte[], int, int, int, int)
     * @see FaceCaptureCallback#onFaceFeature(CaptureContext, CodeInfo[])
     * @see FaceCaptureCallback#onFeatureError(CaptureContext, CodeInfo[], Exception)
     */
    protected void extractFeatureAndRecongize(final CaptureContext context, CodeInfo[] codes) {
        // Fills the features into the given codes. Any failure goes to onFeatureError, and
        // recognition is skipped for this frame.
        try {
            this.faceApiLocal.matGetCodeInfo(context.matType, context.matData, context.width,
                    context.height, codes.length, codes);
            callback.onFaceFeature(context, codes);
        } catch (Exception e) {
            callback.onFeatureError(context, codes, e);
            return;
        }
        try {
            // 特征提取
            switch (recongizeMode) {
            // RECOGNIZE_ONE is 1:1 against oneUserCodeInfo. Only the first face whose similarity is
            // strictly above the threshold is reported, and then the loop stops. The reported user
            // is the first one in userInfoManagement, which registerFace clears in this mode, so
            // it holds only the last registered user.
            case CaptureFeatures.RECOGNIZE_ONE:
                if (null == this.oneUserCodeInfo || null == this.oneUserCodeInfo.getCode())
                    throw new IllegalStateException("INVALID oneUserCodeInfo,must call registerFace firstly");
                // 1:1 识别
                for (CodeInfo code : codes) {
                    double sim = this.faceApiLocal.compareCode(this.oneUserCodeInfo.getCode(), code.getCode());
                    if (sim > similarityThreshold) {
                        Iterator<UserInfoManagement.User> itor = userInfoManagement.getAllUsers().iterator();
                        if (itor.hasNext()) {
                            this.callback.onRecongizeOne(context, code, itor.next(), sim);
                        } else {
                            throw new IllegalStateException("NOT DEFINED User information for 1:1 recognition");
                        }
                        break;
                    }
                }
                break;
            // RECOGNIZE_N searches fse with similarityThreshold and fseMaxRows. onRecongizeN is
            // called only for faces with at least one hit. Hit ids are turned to hex to look up
            // users.
            case CaptureFeatures.RECOGNIZE_N:
                // 1:n 识别
                {
                    if (null == fse)
                        throw new UnsupportedOperationException("the fse (FeatureSe instance) is null");
                    for (CodeInfo featureCode : codes) {
                        List<CodeInfo> recognized= new ArrayList<>(codes.length);
                        CodeBean[] codebeans = fse.searchCode(featureCode.getCode(),
                                similarityThreshold, fseMaxRows);
                        if (codebeans.length != 0) {
                            // 识别成功，获取用户信息
                            UserInfoManagement.User[] userIDs = new UserInfoManagement.User[codebeans.length];
                            double[] sims = new double[codebeans.length];
                            for (int j = 0; j < codebeans.length; j++) {
                                userIDs[j] = userInfoManagement.getUser(BinaryUtils.toHex(codebeans[j].id));
                                sims[j] = codebeans[j].similarity;
                                recognized.add(featureCode);
                            }
                            this.callback.onRecongizeN(context,recognized.toArray(new CodeInfo[recognized.size()]), userIDs, sims);
                        }
                    }
                }
                break;
            case 0:
                // 不进行识别
                break;
            // Mode 0 leaves only feature extraction. Any other value throws and reaches
            // onRecongizeError.
            default:
                throw new IllegalArgumentException("INVALID recongizeMode: " + recongizeMode);
            }
        }catch (Exception e) {
            this.callback.onRecongizeError(context, codes, e);
        }
    }

    /**
     * 对人脸数据进行活体检测，如果 {@link #extractFeature} 为true或 {@link #recongizeMode} 不为0，
     * 则对活体人脸调用 {@link #extractFeatureAndRecongize(CaptureContext, CodeInfo[])} 提取特征并识别
     * <p>
     * liveProcess方法提交到线程池执行，单次执行期间重复触发将被丢弃。<br>
     * </p>
     *
     * @param context 包含图片的matType,matData
     * @param codes   人脸所在位置信息
     * @see #getExecutor()
     * @see #capture(MatType, byte[],  int, int, int, int)
     * @see FaceCaptureCallback#onLiveFaces(CaptureContext, CodeInfo[], LiveStatus[], double [])
     * @see FaceCaptureCallback#onLiveFaceError(CaptureContext, int, String)
     * @see FaceCaptureCallback#onLiveFaceError(CaptureContext, Exception)
     * @see #extractFeatureAndRecongize(CaptureContext, CodeInfo[])
     */
    protected void liveProcess(final CaptureContext context, final CodeInfo[] codes) {
        // Runs on the shared discarding executor. Frames that arrive while one task runs and one
        // waits get no live detection and no recognition.
        getExecutor().execute(new Runnable(){

            @Override
            public void run() {
                    // Checked again inside the task because the capturer may have been closed
                    // between submit and run. When closed, this call also undoes this thread's
                    // init. forDetect is false, so this thread never binds the native detect
                    // instance.
                    if( !checkContinue(false))
                        return;
                    /** 活体检测结果数组*/
                    final LiveStatus[] results= new LiveStatus[codes.length];
                    /** 活体检测评分数组*/
                    final double[] scores= new double[codes.length];
                    try{
                        if(null==facelive)
                            throw new IllegalStateException("FaceLive instance is null");
                        // Each face gets its own score holder. A LIVE_ERROR face is reported
                        // through onLiveFaceError, but the loop goes on and onLiveFaces still
                        // receives every result.
                        for(int i=0;i<results.length;++i){
                            AtomicReference<Double> score = new AtomicReference<Double>(0.0);
                            results[i] = facelive.matLiveProcess(context.matType, context.matData, context.width, context.height, codes[i].getPos(), score);
                            // 记录每张人脸活体检测评分
                            scores[i] = score.get();
                            if(LiveStatus.LIVE_ERROR.equals(results[i])){
                                final NativeStatus ns = results[i].getNativeStatus();
                                callback.onLiveFaceError(context, ns.getCode(), ns.getMessage());
                            }
                        }
                        callback.onLiveFaces(context, codes, results, scores);
                    }catch(Exception e){
                        callback.onLiveFaceError(context, e);
                        return;
                    }
                    // Only faces whose status is LIVE go on. The array may be empty, and
                    // extractFeatureAndRecongize is still called with it.
                    if(extractFeature || recongizeMode != 0){
                        final List<CodeInfo> liveCodes= new ArrayList<>(codes.length); 
                        for(int i=0;i<results.length;++i){
                            if(LiveStatus.LIVE.equals(results[i])){
                                liveCodes.add(codes[i]);
                            }
                        }
                        // 提取特征并识别
                        extractFeatureAndRecongize(context, liveCodes.toArray(new CodeInfo[liveCodes.size()]));
                    }
            }});
    }

    /**
     * 摄像头采集任务，在子类中被调用，检测到人脸后大致按如下顺序工作：
     * <ul>
     * <li>调用{@link #detectFace(CaptureContext)}进行人脸检测</li>
     * <li>调用{@link FaceCaptureCallback#onFaceDetected(CaptureContext, CodeInfo[])}通知外部人脸检测通过并传递人脸位置信息</li>
     * <li>如果detectLive为true,调用{@link #liveProcess(CaptureContext, CodeInfo[])}进行活体检测</li>
     * <li>如果extractFeature为true或者recongizeMode!=0,调用{@link #extractFeatureAndRecongize(CaptureContext, CodeInfo[])}进行特征提取和识别</li>
     * </ul>
     *
     * @param matType 图片格式类型
     * @param matData 输入的实际图片数据, 与 {@code width} 和 {@code height} 对应
     * @param liveRotate 活体旋转角度
     * @param detectRotate 人脸检测旋转角度
     * @see #rotate(MatType, byte[], int, int, int)
     * @see #checkContinue(boolean)
     * @see #detectFace(CaptureContext)
     * @see FaceCaptureCallback#onFaceDetected(CaptureContext, CodeInfo[])
     * @see FaceCaptureCallback#onNotFaceDetectedException(CaptureContext)
     * @see #liveProcess(CaptureContext, CodeInfo[])
     * @see #extractFeatureAndRecongize(CaptureContext, CodeInfo[])
     */
    protected void capture(final MatType matType, final byte[] matData, final int width, final int height, final int liveRotate, final int detectRotate) {
            try{
                // forDetect is true, so the calling thread is the one bound to the native detect
                // instance. Live detection and recognition run later on the executor thread.
                if(!checkContinue(true))
                    return;
                // 1, 图像旋转
                CaptureContext liveRotateMat = rotate(matType, matData, width, height, liveRotate);
                final CaptureContext detectRotateMat = rotate(matType, matData, width, height, detectRotate);
                // 2, 通过native检测接口检测人脸
                CodeInfo[] codes;
                try {
                    codes = detectFace(detectRotateMat);
                    callback.onFaceDetected(detectRotateMat,codes);
                } catch (NotFaceDetectedException e) {
                    callback.onNotFaceDetectedException(detectRotateMat);
                    // With no face, nothing is submitted for this frame.
                    return;
                }
                // 3, 通过native活体检测接口判断是否为活体
                if (detectLive) {
                    liveProcess(liveRotateMat, codes);
                } else if (extractFeature || recongizeMode != 0) {
                    getExecutor().execute(new Runnable(){

                        @Override
                        public void run() {
                            if( !checkContinue(false))
                                return;
                            // 4, 提取特征并识别
                            extractFeatureAndRecongize(detectRotateMat, codes);
                        }});
                }
            }catch(RuntimeException e){
                // An unsupported angle or mat type thrown by rotate lands here, reported with a
                // context built from the unrotated input.
                callback.onRuntimeException(new CaptureContext(matType, matData, width, height), e);
            }
    }


    /**
     * 接收{@link FaceCaptureHandler}捕获到的相机帧数据
     * @param matData
     * @see #capture(MatType, byte[], int, int, int, int)
     */
    @Override
    public void capture(byte[] matData) {
        // setCaptureMat must have been called with positive sizes, or every frame throws here.
        Assert.notNull(matType, "matType");
        Assert.isTrue(capWidth>0, "capWidth > 0");
        Assert.isTrue(capHeight>0, "capHeight > 0");
        capture(matType, matData, capWidth, capHeight, liveRotate, detectRotate);
    }
    /**
     * 确定{@link #capture(byte[])}是否执行
     * @param forDetect 是否为人脸检测线程(是否绑定native人脸检测对象)
     * @return 如果{@link #capturerStatus} == {@link #CAPTURER_OPENED}返回true,否则返回false
     */
    private boolean checkContinue(boolean forDetect){
        // When opened, makes sure this thread is initialized and goes on. When closed, undoes this
        // thread's init once and stops.
        if(this.capturerStatus==CAPTURER_OPENED){
            localInitOnce(forDetect);
            return true;
        }
        else if(this.capturerStatus==CAPTURER_CLOSED){
            // 状态为close时执行本地线程反初始化
            localUninit(forDetect);
        }
        return false;
    }
    /**
     * 开始捕捉之前，在对应线程中初始化人脸识别引擎，每线程只执行一次
     * @param forDetect 是否初始化native人脸检测对象
     */
    private void localInitOnce(boolean forDetect){
        // Runs once per thread. The flag is set last, so if any step throws, the next call starts
        // the whole sequence again. The native detect instance is bound only on the thread that
        // runs detection.
        if(!Boolean.TRUE.equals(this.localInitialized.get())){
            this.faceApiLocal.reset();
            // 接口支持针对静态图片选择性检测图片中的多个人脸，而在视频流检测时，应该提高检测速度，只检测最大人脸
            // 注意设置变量的作用域为当前线程
            //设置只检测最大人脸的标志:true or false，应在检测前调用
            ContextLoader.setLocalContext(ContextLoader.GlobalContextField.MULIT_FACE_DETECT_TREND, false);
            if(forDetect){
                FaceCaptureLog.CAPTURER_LOGGER.log("bindNativeDetectInstanceForCurentThread");
                // 绑定人脸检测实例到线程(调用此函数后需要在结束时调用unbindNativeDetectInstanceForCurentThread()
                // 不必每次检测完成后注销)
                this.faceApiLocal.bindNativeDetectInstanceForCurentThread();
            }
            doLocalInitOnce();
            this.localInitialized.set(true);
        }
    }
    /**
     * 停止捕捉之前反初始化本地线程每线程反初始化只执行一次
     * @param forDetect 是否反初始化native人脸检测对象
     */
    private void localUninit(boolean forDetect){
        // Reverses localInitOnce: subclass uninit first, then unbind. remove() clears the flag, so
        // a later open() initializes this thread again. It runs only on threads that call
        // checkContinue after close.
        if(Boolean.TRUE.equals(this.localInitialized.get())){
            this.doLocalUninit();
            if(forDetect){
                FaceCaptureLog.CAPTURER_LOGGER.log("unbindNativeDetectInstanceForCurentThread");
                this.faceApiLocal.unbindNativeDetectInstanceForCurentThread();
            }
            this.localInitialized.remove();
        }
    }
    /**
     * {@inheritDoc}<br>
     * 执行{@link #doInit()} 并且设置{@link #capturerStatus} = {@link #CAPTURER_OPENED}
     */
    @Override
    public void open() {
        // Idempotent under the lock. doInit finishes before the status turns opened, so no worker
        // initializes early. If doInit throws, the status stays closed.
        synchronized(this){
            if(this.capturerStatus == CAPTURER_CLOSED){
                this.doInit();
                this.capturerStatus = CAPTURER_OPENED;
                FaceCaptureLog.CAPTURER_LOGGER.log("capturerStatus {}" , capturerStatus);
            }
        }
    }
    /**
     * {@inheritDoc}<br>
     * 执行{@link #doUnInit()} 并且设置{@link #capturerStatus} = {@link #CAPTURER_CLOSED}
     */
    @Override
    public void close() {
        // Worker threads are not uninitialized here. Each one does it on its own next
        // checkContinue call.
        synchronized(this){
            if(this.capturerStatus == CAPTURER_OPENED){
                this.doUnInit();
                this.capturerStatus =CAPTURER_CLOSED;
                FaceCaptureLog.CAPTURER_LOGGER.log("capturerStatus {}" , capturerStatus);
            }
        }
    }
    /**
     * 打开摄像头并开始捕捉
     *
     * @param matType              图片格式
     * @param width                相机图像宽度
     * @param height               相机图像高度
     * @param fseMaxRows           用于返回符合要求记录的最大条数
     * @param similarityThreshold  相似度阈值
     * @param userInfoManagement   用户信息获取接口
     * @param callback             回调接口
     * @param facelive             活体检测接口
     * @param features             特征提取和识别{@link CaptureFeatures}定义的特征位组合
     * @see #open()
     * @see #setCaptureMat(MatType, int, int)
     * @see #setRecognitionParam(int, double)
     * @see #setUserInfoManagement(UserInfoManagement)
     * @see #setCallback(FaceCaptureCallback)
     * @see #setFacelive(FaceLive)
     * @see #setFeature(int...)
     */

    public void open(MatType matType, int width, int height,int fseMaxRows, double similarityThreshold,
            UserInfoManagement userInfoManagement, FaceCaptureCallback callback, FaceLive facelive, int... features) {
        // If a setter throws, the settings applied before it stay in place and open() is not
        // reached.
        this.setCaptureMat(matType, width, height)
            .setRecognitionParam(fseMaxRows, similarityThreshold)
            .setUserInfoManagement(userInfoManagement)
            .setCallback(callback)
            .setFacelive(facelive)
            .setFeature(features);
        this.open();
    }
    /**
     * 设置回调接口
     *
     * @param callback
     * @return FaceCapturer
     * @see #callback
     * @see #setFaceapi(BaseFaceApiLocal)
     */
    public FaceCapturer setCallback(FaceCaptureCallback callback) {
        // A null callback keeps the current one. The field starts as a DefaultFaceCaptureCallback,
        // so it is never null.
        if (callback != null)
            this.callback = callback;
        return this;
    }

    /**
     * 设置活体检测实例
     * @param facelive 活体检测实例
     * @return
     */
    public FaceCapturer setFacelive(FaceLive facelive){
        // Null is accepted here. Live detection then reports an IllegalStateException through
        // onLiveFaceError.
        this.facelive = facelive;
        return this;
    }
    /**
     * 设置人脸API实例
     * @param faceapi 人脸API实例
     * @return FaceCapturer
     * @see #faceApiLocal
     */
    public FaceCapturer setFaceapi(BaseFaceApiLocal faceapi) {
        Assert.notNull(faceapi, "faceapi");
        this.faceApiLocal = faceapi;
        return this;
    }

    /**
     * @param features   特征提取和识别{@link CaptureFeatures}定义的特征位组合
     * @see #detectLive
     * @see #detectMaxFace
     * @see #liveRotate
     * @see #detectRotate
     * @see #extractFeature
     * @see #recongizeMode
     */
    public FaceCapturer setFeature(int... features) {
        // Features are OR'ed together, so passing A and B separately equals passing A|B.
        int fea = 0;
        for(int feature : features){
            fea |= feature;
        }
        this.detectLive = CaptureFeatures.isDetectLive(fea);
        this.detectMaxFace = CaptureFeatures.isDetectMaxFace(fea);
        this.liveRotate = CaptureFeatures.getLiveRotate(fea);
        this.detectRotate = CaptureFeatures.getDetectRotate(fea);
        this.extractFeature = CaptureFeatures.isExtractFeature(fea);
        this.recongizeMode = CaptureFeatures.getRecognize(fea);
        return this;
    }
    /**
     * @param matType   图片格式
     * @param width      相机图像宽度
     * @param height     相机图像高度
     * @see #matType
     * @see #capWidth
     * @see #capHeight
     */
    public FaceCapturer setCaptureMat(MatType matType, int width, int height){
        Assert.notNull(matType, "matType is null");
        this.matType = matType;
        this.capWidth = width;
        this.capHeight = height;
        return this;
    }
    /**
     * @param fseMaxRows           用于返回符合要求记录的最大条数
     * @param similarityThreshold  相似度阈值
     * @see #fseMaxRows
     * @see #similarityThreshold
     */
    public FaceCapturer setRecognitionParam(int fseMaxRows, double similarityThreshold){
        // fseMaxRows must be at least 1, and the threshold must be in (0, 1.0]. For example, 0.65
        // passes while 0 and 1.01 throw. Both are checked before either field changes.
        if(fseMaxRows<=0)
            throw new IllegalArgumentException("INVALID fseMaxRows "+fseMaxRows);
        if(similarityThreshold <=0 || similarityThreshold > 1.0 )
            throw new IllegalArgumentException("INVALID similarityThreshold" + similarityThreshold);
        this.fseMaxRows = fseMaxRows;
        this.similarityThreshold = similarityThreshold;
        return this;
    }
    /**
     * @param userInfoManagement   用户信息获取接口
     * @see #userInfoManagement
     */
    public FaceCapturer setUserInfoManagement(UserInfoManagement userInfoManagement){
        // Null keeps the current value. The field has no default, so registerFace and recognition
        // need it set first.
        if(null!= userInfoManagement){
            this.userInfoManagement = userInfoManagement;
        }
        return  this;
    }
    /**
     * 注册待识别的用户脸部信息
     * @param matType     图片格式类型
     * @param matData     图片数据
     * @param width       图片宽度
     * @param height      图片高度
     * @param name        用户姓名
     * @param description 用户额外描述信息，可以为null
     * @return FaceCapturer
     * @throws ImageErrorException
     * @throws NotFaceDetectedException
     * @see #userInfoManagement
     * @see UserInfoManagement#addUserInfo(String, String, byte[], String)
     * @see BaseFaceApiLocal#detectMaxFaceAndGetCodeInfo(byte[])
     * @see BaseFaceApiLocal#matDetectMaxFaceAndGetCodeInfo(MatType,byte[],int,int)
     */
    public FaceCapturer registerFace(MatType matType,byte[] matData,int width,int height,String name, String description)
        throws ImageErrorException, NotFaceDetectedException {
        // 检测最大人脸并提取特征
        CodeInfo codeInfo = faceApiLocal.matDetectMaxFaceAndGetCodeInfo(matType,matData,width, height);
        // featureID is the MD5 of the feature code, and it is also used as the name when none is
        // given.
        String featureID = BinaryUtils.getMD5String(codeInfo.getCode());
        if(null == name){
            name = featureID;
        }
        // 注册特征至fse
        if(null != fse)
            fse.addFeature(null, codeInfo.getCode(), featureID);
        // 1:1识别只需要记住上一个用户
        if(this.recongizeMode == CaptureFeatures.RECOGNIZE_ONE){
            this.userInfoManagement.clear();
            this.oneUserCodeInfo = codeInfo;
        }
        // 记录用户信息
        this.userInfoManagement.addUserInfo(name, featureID, matToJpeg(matType,matData,width, height), description);
        return this;
    }
    /**
     * 注册待识别的用户脸部信息,用于registerFace需要传入待识别用户脸部记录信息的情景
     * @param imgData     图片数据
     * @param name        用户姓名
     * @param description 用户额外描述信息，可以为null
     * @return FaceCapturer
     * @throws ImageErrorException
     * @throws NotFaceDetectedException
     * @see #userInfoManagement
     * @see UserInfoManagement#addUserInfo(String, String, byte[], String)
     * @see BaseFaceApiLocal#detectMaxFaceAndGetCodeInfo(byte[])
     * @see BaseFaceApiLocal#matDetectMaxFaceAndGetCodeInfo(MatType,byte[],int,int)
     */
    public FaceCapturer registerFace(byte[] imgData,String name, String description)
        throws ImageErrorException, NotFaceDetectedException {
        // 获取图片MD5
        String imageMD5 = BinaryUtils.getMD5String(imgData);
        CodeInfo codeInfo = faceApiLocal.detectMaxFaceAndGetCodeInfo(imgData);
        String featureID = BinaryUtils.getMD5String(codeInfo.getCode());
        if(null == name){
            name = featureID;
        }
        // 注册特征至fse
        if(null != fse)
            fse.addFeature(null, codeInfo.getCode(), imageMD5);
        // 1:1识别只需要记住上一个用户
        if(this.recongizeMode == CaptureFeatures.RECOGNIZE_ONE){
            this.userInfoManagement.clear();
            this.oneUserCodeInfo = codeInfo;
        }
        // 记录用户信息
        this.userInfoManagement.addUserInfo(name, featureID, imgData, description);
        return this;
    }

    /**
     * 注册待识别的用户脸部信息，依赖于静态图片检测接口，该函数只用于辅助主流程的调试
     * @param imgFile     图片文件
     * @param name        用户姓名
     * @param description 用户额外描述信息，可以为null
     * @return FaceCapturer
     * @throws ImageErrorException
     * @throws NotFaceDetectedException
     * @throws IOException 
     * @see #registerFace(byte[], String, String)
     */
    public FaceCapturer registerFace(File imgFile ,String name, String description)
        throws ImageErrorException, NotFaceDetectedException, IOException{
        return registerFace(BinaryUtils.getBytesNotEmpty(imgFile), name, description);
    }
    /**
     * 注册待识别的用户脸部信息，依赖于静态图片检测接口，该函数只用于辅助主流程的调试
     * @param imgFile     图片文件
     * @param name        用户姓名
     * @param description 用户额外描述信息，可以为null
     * @return FaceCapturer
     * @throws ImageErrorException
     * @throws NotFaceDetectedException
     * @throws IOException 
     * @see #registerFace(byte[], String, String)
     */
    public FaceCapturer registerFace(String imgFile ,String name, String description)
        throws ImageErrorException, NotFaceDetectedException, IOException{
        return registerFace(BinaryUtils.getBytesNotEmpty(new File(imgFile)), name, description);
    }
    /**
     * @return {@link FaceCapturer} DefaultInstance
     */
    public static FaceCapturer getInstance() {
        // Throws when no default exists. getInstanceUnchecked returns null instead.
        if(null == instance)
            throw new NullPointerException("default CaptureHandler instance is null");
        return instance;
    }
    /**
     * @return {@link FaceCapturer} DefaultInstance,may null
     */
    public static FaceCapturer getInstanceUnchecked() {
        return instance;
    }

    /**
     * Replaces the default for the whole process. Passing null makes getInstance() throw
     * afterwards.
     */
    public static void setInstance(FaceCapturer capturerHandler) {
        FaceCapturer.instance = capturerHandler;
    }
    /**
     * @param productID 设备类型
     * @return 能处理指定设备类型图像的{@link FaceCaptureHandler} 对象
     */
    public static FaceCaptureHandler getInstance(String productID){
        // A null productID returns null without a lookup.
        return null == productID ? null:captureInstances.get(productID);
    }
    /**
     * 将产品类型为{@code productID}的图像采集处理模块注册到全局图像采集处理模块池
     * @param productID 产品类型
     * @param instance  图像采集处理模块
     */
    public static synchronized void setInstance(String productID, FaceCaptureHandler instance){
        // A null argument is ignored silently.
        if(null != productID && null != instance){
            captureInstances.put(productID, instance);
        }
    }
    /**
     * One daemon thread and a queue of capacity 1 with DiscardPolicy. At most one task runs and
     * one waits. Any further execute() is dropped silently, with no callback and no exception.
     */
    private static class SingletonExecutor{
        private static final ExecutorService DISCARD_EXECUTOR
            = new ThreadPoolExecutor(1, 1,
                                    0L, TimeUnit.MILLISECONDS,
                                    new LinkedBlockingQueue<Runnable>(1),  
                                    new ThreadFactoryBuilder()
                                        .setNameFormat("face-capturer-%d")
                                        .setDaemon(true)
                                        .build(),
                                    new ThreadPoolExecutor.DiscardPolicy());
        static{
            // 程序退出时延迟关闭线程池
            ThreadFactoryBuilder.addDelayedShutdownHook(DISCARD_EXECUTOR, 20,TimeUnit.SECONDS);
        }
    }
    /**
     * Every FaceCapturer shares this pool, so tasks from different capturers compete for the same
     * single running slot and single queue slot.
     */
    private final static Executor executor = SingletonExecutor.DISCARD_EXECUTOR;
}
