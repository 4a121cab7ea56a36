// Stand-in for the maker's net.gdface.sdk.ContextLoader (not published here): values kept per thread.
package net.gdface.sdk;

import java.util.EnumMap;

public class ContextLoader {
    public enum GlobalContextField {
        MULIT_FACE_DETECT_TREND
    }
    private static final ThreadLocal<EnumMap<GlobalContextField, Object>> LOCAL_CONTEXT =
            ThreadLocal.withInitial(() -> new EnumMap<>(GlobalContextField.class));

    public static void setLocalContext(GlobalContextField field, Object value) {
        LOCAL_CONTEXT.get().put(field, value);
    }
}
