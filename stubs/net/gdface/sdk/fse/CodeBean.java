// Stand-in for the maker's net.gdface.sdk.fse.CodeBean (not published here): a search hit.
package net.gdface.sdk.fse;

public class CodeBean {
    /** id of the feature found */
    public byte[] id;
    /** its similarity to the feature searched for */
    public double similarity;

    public CodeBean(byte[] id, double similarity) {
        this.id = id;
        this.similarity = similarity;
    }
}
