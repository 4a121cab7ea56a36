// Stand-in for the maker's net.gdface.sdk.CodeInfo (not published here): a face's box and, once
// extracted, its feature code.
package net.gdface.sdk;

public class CodeInfo {
    private final FRect pos;
    private byte[] code;

    public CodeInfo(FRect pos) {
        this.pos = pos;
    }
    public FRect getPos() {
        return pos;
    }
    public byte[] getCode() {
        return code;
    }
    public void setCode(byte[] code) {
        this.code = code;
    }
}
