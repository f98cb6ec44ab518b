/*
 * Stand-in for the RongCloud IM kit's emoji helper (not served by any registry). The real one
 * swaps emoji for the kit's own pictures; here the system font draws them, so the text is kept.
 */
package io.rong.imkit.emoticon;

public class AndroidEmoji {
    public static CharSequence ensure(String input) {
        return input;
    }
}
