/*
 * Maps a raw device name to one of a fixed set of display names, or to "Unknown device". The
 * static method on Common forwards to the Companion singleton. The Companion strips parenthesized
 * text, trims, and matches what is left exactly; only after that does it try a prefix check on the
 * untouched input. Nothing is stored between calls.
 */
package com.valtatix.devicelib.core.support;

import java.util.regex.Pattern;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class Common {
    public static final Companion Companion = new Companion(null);

    // What @JvmStatic would add: Kotlin code cannot call through a Java class's Companion field
    public static String convertFriendlyDeviceName(String originalDeviceName) {
        return Companion.convertFriendlyDeviceName(originalDeviceName);
    }

    public static final class Companion {
        private Companion() {
        }

        public final String convertFriendlyDeviceName(String originalDeviceName) {
            Intrinsics.checkNotNullParameter(originalDeviceName, "originalDeviceName");

            // 정규식 패턴을 정의하여 "(*)" 형식의 문자열을 찾음
            Pattern pattern = Pattern.compile("\\([^)]+\\)");
            String replacement = "";

            // 정규식 패턴에 매칭되는 문자열을 빈 문자열로 대체하여 반환
            String removedStringName = pattern.matcher(originalDeviceName).replaceAll(replacement);
            // Matching is case-sensitive and only the listed spellings map, so "Voice" falls
            // through to the check below and ends as "Unknown device".
            switch (StringsKt.trim(removedStringName).toString()) {
                case "W11P":
                case "W11":
                    return "aim W11";

                case "W10":
                    return "aim W10";

                case "aim H10":
                case "H10":
                    return "H10";

                case "V10":
                    return "aim V10";

                case "VOICEX":
                case "voice":
                case "VOICE":
                case "VOICE3":
                    return "VOICE";

                case "DORRAVEL aim L20":
                case "L20":
                    return "L20";

                case "WTX":
                case "LOVEWIN-S19W":
                case "WTX-S19W":
                    return "WTX";

                case "VTX":
                case "VTx":
                    return "VTX";

                case "W12":
                    return "aim W12";
            }

            // Catches W12 names the strip-and-match step missed. "W12(a)b" strips to "W12b", and
            // "W12 (abc" has no closing parenthesis to remove, yet both still return "aim W12".
            if (originalDeviceName.startsWith("W12 (") || originalDeviceName.startsWith("W12(")) return "aim W12";

            return "Unknown device";
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
