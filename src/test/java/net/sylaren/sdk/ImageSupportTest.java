/*
 * Checks the ImageSupport conversions. An RGB to NV21 round trip must stay within rounding, and
 * channel reorders and the added opaque alpha must come out exact. An unchanged type must return
 * the same array, and GRAY must be refused.
 */
package net.sylaren.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import net.gdface.image.MatType;

public class ImageSupportTest {
    @Test
    public void nv21RoundTripKeepsThePicture() {
        // 4x2 RGB: a red 2x2 block beside a grey one, as chroma is shared by 2x2 pixels
        byte[] rgb = new byte[4 * 2 * 3];
        for (int i = 0; i < 8; ++i) {
            // i % 4 < 2 marks pixels 0, 1, 4 and 5, the left two columns of both rows. Each 2x2
            // chroma block therefore holds one colour, and the round trip loses only rounding.
            boolean red = i % 4 < 2;
            rgb[i * 3] = (byte) (red ? 200 : 100);
            rgb[i * 3 + 1] = (byte) (red ? 30 : 100);
            rgb[i * 3 + 2] = (byte) (red ? 30 : 100);
        }
        byte[] nv21 = ImageSupport.toNV21(MatType.RGB, rgb, 4, 2);
        // A 4x2 image gives 8 luma bytes plus 4 bytes of interleaved chroma, one pair for each of
        // the two 2x2 blocks.
        assertEquals(12, nv21.length);
        byte[] back = ImageSupport.toRGB(MatType.NV21, nv21, 4, 2);
        for (int i = 0; i < rgb.length; ++i)
            assertEquals("byte " + i, rgb[i] & 0xff, back[i] & 0xff, 3);
        // Converting NV21 straight to BGR must equal decoding it to RGB first and then reordering.
        assertArrayEquals(ImageSupport.toBGR(MatType.RGB, back, 4, 2), ImageSupport.toBGR(MatType.NV21, nv21, 4, 2));
    }

    @Test
    public void convertsBetweenChannelOrders() {
        byte[] rgb = { 1, 2, 3 };
        assertArrayEquals(new byte[] { 3, 2, 1 }, ImageSupport.toBGR(MatType.RGB, rgb, 1, 1));
        // -1 is byte 255, the opaque alpha added to a source that has no alpha.
        assertArrayEquals(new byte[] { 3, 2, 1, -1 }, ImageSupport.toRGBA(MatType.BGR, rgb, 1, 1));
        assertArrayEquals(new byte[] { 1, 2, 3 }, ImageSupport.toRGB(MatType.RGBA, new byte[] { 1, 2, 3, 4 }, 1, 1));
        // When the source already has the target type, the input array itself comes back.
        assertSame(rgb, ImageSupport.toRGB(MatType.RGB, rgb, 1, 1));
    }

    @Test
    public void refusesAnotherType() {
        assertThrows(UnsupportedOperationException.class, () -> ImageSupport.toNV21(MatType.GRAY, new byte[4], 2, 2));
        assertThrows(UnsupportedOperationException.class, () -> ImageSupport.toRGBA(MatType.GRAY, new byte[4], 2, 2));
    }
}
