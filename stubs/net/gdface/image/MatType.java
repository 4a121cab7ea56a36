// Stand-in for the maker's net.gdface.image.MatType (not published here): the image matrix types.
package net.gdface.image;

public enum MatType {
    GRAY, BGR, RGB, RGBA, NV21
}
