// Stand-in for the maker's net.gdface.image.ImageErrorException (not published here).
package net.gdface.image;

public class ImageErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    public ImageErrorException(String message) {
        super(message);
    }
    public ImageErrorException(Throwable cause) {
        super(cause);
    }
}
