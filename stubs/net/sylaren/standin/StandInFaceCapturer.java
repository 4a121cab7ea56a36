// Stand-in capturer on the stand-in engines (ShapeFaceApi, ColourFaceLive), listed in
// META-INF/services/net.sylaren.sdk.FaceCaptureHandler so that FaceCapturer.getInstance() gives it.
package net.sylaren.standin;

import net.gdface.sdk.BaseFaceApiLocal;
import net.sylaren.live.FaceLive;
import net.sylaren.sdk.FaceCapturerAndroid;

public class StandInFaceCapturer extends FaceCapturerAndroid {
    /** Runs from FaceCapturer's constructor, before this class's fields are set. */
    @Override
    protected BaseFaceApiLocal getFaceapi() {
        return new ShapeFaceApi();
    }
    @Override
    protected FaceLive getFacelive() {
        return new ColourFaceLive();
    }
    @Override
    public String getProductID() {
        return "standin";
    }
}
