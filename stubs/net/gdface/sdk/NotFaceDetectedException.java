// Stand-in for the maker's net.gdface.sdk.NotFaceDetectedException (not published here).
package net.gdface.sdk;

public class NotFaceDetectedException extends Exception {
    private static final long serialVersionUID = 1L;
}
