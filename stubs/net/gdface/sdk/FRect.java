// Stand-in for the maker's net.gdface.sdk.FRect (not published here): a face box.
package net.gdface.sdk;

public class FRect {
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public FRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
    @Override
    public String toString() {
        return "FRect[left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + "]";
    }
}
