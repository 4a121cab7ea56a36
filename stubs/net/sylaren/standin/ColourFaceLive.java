// Stand-in for the native liveness engine behind FaceLive, which no package serves. The score is the
// mean colourfulness (largest channel less smallest, over 255) inside the face box: a coloured face is
// LIVE, a grey one NOT_LIVE, and a box outside the image LIVE_ERROR.
package net.sylaren.standin;

import java.util.concurrent.atomic.AtomicReference;

import net.gdface.image.MatType;
import net.gdface.sdk.FRect;
import net.sylaren.live.BaseFaceLive;
import net.sylaren.live.LiveStatus;
import net.sylaren.live.NativeStatus;

public class ColourFaceLive extends BaseFaceLive {
    /** the engine's status code for a face box outside the image */
    public static final int BOX_OUTSIDE_IMAGE = 1;
    /** scores above this are LIVE */
    private static final double LIVE_SCORE = 0.1;

    @Override
    protected MatType getNativeMatType() {
        return MatType.RGB;
    }
    @Override
    public LiveStatus matLiveProcess(MatType matType, byte[] matData, int width, int height, FRect rect,
            AtomicReference<Double> score) {
        if (rect.left < 0 || rect.top < 0 || rect.left + rect.width > width || rect.top + rect.height > height)
            return LiveStatus.liveError(new NativeStatus(BOX_OUTSIDE_IMAGE, rect + " outside the image"));
        byte[] rgb = toNativeMat(matType, matData, width, height);
        long sum = 0;
        for (int y = rect.top; y < rect.top + rect.height; ++y) {
            for (int x = rect.left; x < rect.left + rect.width; ++x) {
                int i = (y * width + x) * 3, r = rgb[i] & 0xff, g = rgb[i + 1] & 0xff, b = rgb[i + 2] & 0xff;
                sum += Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
            }
        }
        score.set(sum / 255.0 / (rect.width * rect.height));
        return score.get() > LIVE_SCORE ? LiveStatus.LIVE : LiveStatus.NOT_LIVE;
    }
}
