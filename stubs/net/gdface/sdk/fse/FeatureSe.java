// Stand-in for the maker's net.gdface.sdk.fse.FeatureSe (not published here): the feature search
// engine interface; the face engine implements it.
package net.gdface.sdk.fse;

public interface FeatureSe {
    /**
     * @param id      feature id; null takes the MD5 of {@code feature}
     * @param feature feature code
     * @param imgMD5  MD5 of the image it came from
     */
    void addFeature(byte[] id, byte[] feature, String imgMD5);
    /** @return the best matches at or above {@code threshold}, most similar first, at most {@code rows} */
    CodeBean[] searchCode(byte[] code, double threshold, int rows);
}
