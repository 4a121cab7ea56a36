// Stand-in for the maker's net.gdface.image.BaseLazyImage (not published here): an image decoded with
// javax.imageio from encoded bytes (JPEG, PNG) or taken from a BufferedImage, read out as a matrix.
package net.gdface.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class BaseLazyImage {
    public interface LazyImageFactory {
        BaseLazyImage create(Object image) throws ImageErrorException;
    }
    private static final LazyImageFactory FACTORY = BaseLazyImage::new;

    public static LazyImageFactory getLazyImageFactory() {
        return FACTORY;
    }

    private final BufferedImage image;

    private BaseLazyImage(Object image) throws ImageErrorException {
        try {
            this.image = image instanceof byte[]
                    ? ImageIO.read(new ByteArrayInputStream((byte[]) image))
                    : (BufferedImage) image;
        } catch (IOException | ClassCastException e) {
            throw new ImageErrorException(e);
        }
        if (null == this.image)
            throw new ImageErrorException("not an image");
    }
    public int getWidth() {
        return image.getWidth();
    }
    public int getHeight() {
        return image.getHeight();
    }
    /** @param shifts bit position in an ARGB pixel of each channel, in the matrix's order */
    private byte[] matrix(int... shifts) {
        int[] argb = image.getRGB(0, 0, getWidth(), getHeight(), null, 0, getWidth());
        byte[] mat = new byte[argb.length * shifts.length];
        for (int i = 0, j = 0; i < argb.length; ++i)
            for (int shift : shifts)
                mat[j++] = (byte) (argb[i] >> shift);
        return mat;
    }
    public byte[] getMatrixBGR() throws ImageErrorException {
        return matrix(0, 8, 16);
    }
    public byte[] getMatrixRGB() throws ImageErrorException {
        return matrix(16, 8, 0);
    }
    public byte[] getMatrixRGBA() throws ImageErrorException {
        return matrix(16, 8, 0, 24);
    }
}
