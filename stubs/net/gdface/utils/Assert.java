// Stand-in for the maker's net.gdface.utils.Assert (not published here): the two checks the SDK calls.
package net.gdface.utils;

import com.google.common.base.Preconditions;

public class Assert {
    public static void notNull(Object object, String name) {
        Preconditions.checkNotNull(object, name);
    }
    public static void isTrue(boolean condition, String message) {
        Preconditions.checkArgument(condition, message);
    }
}
