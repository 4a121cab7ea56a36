/*
 * Checks that ColourFaceLive accepts a platform image either as encoded file bytes or as a decoded
 * BufferedImage, and judges liveness from its pixels. It also checks that an object that cannot be
 * decoded surfaces as a RuntimeException caused by ImageErrorException.
 */
package net.sylaren.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Test;

import net.gdface.image.ImageErrorException;
import net.gdface.sdk.FRect;
import net.sylaren.standin.ColourFaceLive;

public class BaseFaceLiveTest {
    @Test
    public void judgesAPlatformImageByItsPixels() throws Exception {
        FaceLive live = new ColourFaceLive();
        // One score holder is reused. Each call overwrites it, so every score assertion reads the
        // result of the call just before it.
        AtomicReference<Double> score = new AtomicReference<>(0.0);
        FRect face = new FRect(20, 12, 24, 24);
        assertEquals(LiveStatus.LIVE, live.imageLiveProcess(Files.readAllBytes(new File("example/alice.png").toPath()), face, score));
        assertEquals(0.67, score.get(), 0.05);
        // grey.png is passed already decoded by ImageIO rather than as bytes. It is judged not
        // live, with a score of zero.
        assertEquals(LiveStatus.NOT_LIVE, live.imageLiveProcess(ImageIO.read(new File("example/grey.png")), face, score));
        assertEquals(0.0, score.get(), 1e-9);
        RuntimeException e = assertThrows(RuntimeException.class, () -> live.imageLiveProcess("not an image", face, score));
        assertTrue(e.getCause() instanceof ImageErrorException);
    }
}
