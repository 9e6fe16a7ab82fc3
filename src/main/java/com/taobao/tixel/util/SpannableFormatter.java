/*
 * Expands printf-style specifiers in a CharSequence while keeping its spans, so styled Spanned
 * arguments survive formatting. Each specifier is found by regex and replaced in place in a
 * SpannableStringBuilder. Spanned arguments given to %s are inserted unchanged, and every other
 * specifier is rendered through String.format.
 */
package com.taobao.tixel.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableFormatter {

    /**
     * Group 1 holds an explicit index such as "2$", or "<", or nothing; group 2 holds flags, width
     * and precision; group 3 holds the conversion, which takes two letters for t/T date forms.
     */
    public final static Pattern FORMAT_PATTERN = Pattern.compile("%([0-9]+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])");

    public static SpannedString format(CharSequence format, Object... args) {
        return format(Locale.getDefault(), format, args);
    }

    public static SpannedString format(Locale locale, CharSequence format, Object... args) {
        SpannableStringBuilder sb = new SpannableStringBuilder(format);
        // index of the last argument consumed by a sequential specifier
        int lastArgIndex = -1;
        // index of the argument used by the previous specifier, whatever its indexing
        int prevArgIndex = -1;
        int start;
        CharSequence s;
        // Scanning resumes right after the inserted text, so substituted argument text is never
        // rescanned as a format.
        for (int i = 0; i < sb.length(); i = start + s.length()) {
            // A new matcher is built on each pass because the builder is changed by the previous
            // replacement.
            Matcher matcher = FORMAT_PATTERN.matcher(sb);
            if (!matcher.find(i)) {
                break;
            }
            start = matcher.start();
            int end = matcher.end();
            String index = matcher.group(1);
            String flags = matcher.group(2);
            String conversion = matcher.group(3);

            if ("%".equals(conversion)) {
                s = "%";
            } else if ("n".equals(conversion)) {
                s = "\n";
            } else {
                int argIndex;
                // Unindexed specifiers take arguments in order, so "%s %s" uses args[0] and then
                // args[1].
                if ("".equals(index) || index == null) {
                    argIndex = ++lastArgIndex;
                } else {
                    if ("<".equals(index)) {
                        // "<" reuses the argument of the previous specifier, whether that one was
                        // indexed or sequential.
                        argIndex = prevArgIndex;
                    } else {
                        // Explicit indexes are 1-based, so "%2$s" strips the "$" and resolves to
                        // args[1].
                        argIndex = Integer.parseInt(index.substring(0, index.length() - 1)) - 1;
                    }
                }
                prevArgIndex = argIndex;
                Object arg = args[argIndex];

                // Only %s with a Spanned argument keeps its styling; a flagged form such as "%-5s"
                // still inserts the Spanned argument as is and ignores the flags.
                if ("s".equals(conversion)
                        && (arg instanceof Spanned)) {
                    s = (Spanned) arg;
                } else {
                    // Re-creates a single specifier without its index so String.format applies the
                    // flags and conversion to this one argument.
                    s = String.format(locale, "%" + flags + conversion, arg);
                }
            }
            sb.replace(start, end, s);
        }
        return new SpannedString(sb);
    }
}
