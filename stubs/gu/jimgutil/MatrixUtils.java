// Stand-in for the maker's gu.jimgutil.MatrixUtils (not published here): pixel conversions between RGB,
// BGR, RGBA and NV21 (BT.601, Y plane then interleaved V and U), and clockwise rotation in place.
package gu.jimgutil;

import java.util.Arrays;

public class MatrixUtils {
    /**
     * @param stride bytes per source row
     * @param srcBpp bytes per source pixel
     * @param map    for each destination channel, its channel in the source pixel, -1 for opaque alpha
     */
    private static byte[] convert(byte[] src, int width, int height, int stride, int srcBpp, int... map) {
        byte[] dst = new byte[width * height * map.length];
        for (int y = 0, j = 0; y < height; ++y)
            for (int x = 0; x < width; ++x)
                for (int c : map)
                    dst[j++] = c < 0 ? (byte) 255 : src[y * stride + x * srcBpp + c];
        return dst;
    }
    public static byte[] RGB2BGR(byte[] src, int width, int height, int stride) {
        return convert(src, width, height, stride, 3, 2, 1, 0);
    }
    public static byte[] BGR2RGB(byte[] src, int width, int height, int stride) {
        return convert(src, width, height, stride, 3, 2, 1, 0);
    }
    public static byte[] RGBA2BGR(byte[] src, int width, int height, int stride) {
        return convert(src, width, height, stride, 4, 2, 1, 0);
    }
    public static byte[] RGBA2RGB(byte[] src, int width, int height, int stride) {
        return convert(src, width, height, stride, 4, 0, 1, 2);
    }
    public static byte[] RGB2RGBA(byte[] src, int width, int height, int stride) {
        return convert(src, width, height, stride, 3, 0, 1, 2, -1);
    }
    public static byte[] BGR2RGBA(byte[] src, int width, int height, int stride) {
        return convert(src, width, height, stride, 3, 2, 1, 0, -1);
    }

    public static byte[] RGB2NV21(byte[] rgb, int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int i = (y * width + x) * 3;
                int r = rgb[i] & 0xff, g = rgb[i + 1] & 0xff, b = rgb[i + 2] & 0xff;
                nv21[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    int vu = width * height + y / 2 * width + x;
                    nv21[vu] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[vu + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }
    public static byte[] BGR2NV21(byte[] bgr, int width, int height) {
        return RGB2NV21(BGR2RGB(bgr, width, height, width * 3), width, height);
    }
    public static byte[] RGBA2NV21(byte[] rgba, int width, int height) {
        return RGB2NV21(RGBA2RGB(rgba, width, height, width * 4), width, height);
    }

    private static byte clip(int value) {
        return (byte) Math.max(0, Math.min(255, value >> 8));
    }
    public static byte[] NV212RGB(byte[] nv21, int width, int height) {
        byte[] rgb = new byte[width * height * 3];
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int vu = width * height + y / 2 * width + x / 2 * 2;
                int c = 298 * ((nv21[y * width + x] & 0xff) - 16) + 128;
                int v = (nv21[vu] & 0xff) - 128, u = (nv21[vu + 1] & 0xff) - 128;
                int i = (y * width + x) * 3;
                rgb[i] = clip(c + 409 * v);
                rgb[i + 1] = clip(c - 100 * u - 208 * v);
                rgb[i + 2] = clip(c + 516 * u);
            }
        }
        return rgb;
    }
    public static byte[] NV212BGR(byte[] nv21, int width, int height) {
        return RGB2BGR(NV212RGB(nv21, width, height), width, height, width * 3);
    }
    public static byte[] NV212RGBA(byte[] nv21, int width, int height) {
        return RGB2RGBA(NV212RGB(nv21, width, height), width, height, width * 3);
    }

    /**
     * Turns the matrix clockwise by 90 or 270 degrees in place; the result is {@code height} wide.
     */
    public static void rotate(byte[] data, int width, int height, int bytesPerPixel, int angle) {
        if (angle != 90 && angle != 270)
            throw new IllegalArgumentException("UNSUPPORTED rotate Angle: " + angle);
        byte[] src = Arrays.copyOf(data, width * height * bytesPerPixel);
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int to = angle == 90 ? x * height + height - 1 - y : (width - 1 - x) * height + y;
                System.arraycopy(src, (y * width + x) * bytesPerPixel, data, to * bytesPerPixel, bytesPerPixel);
            }
        }
    }
    /**
     * Turns an NV21 matrix clockwise by 90 or 270 degrees in place: the Y plane, then the VU pairs.
     */
    public static void nv21Rotate(byte[] data, int width, int height, int angle) {
        int ySize = width * height;
        rotate(data, width, height, 1, angle);
        byte[] vu = Arrays.copyOfRange(data, ySize, ySize * 3 / 2);
        rotate(vu, width / 2, height / 2, 2, angle);
        System.arraycopy(vu, 0, data, ySize, vu.length);
    }
}
