/*
 * Enumerates UI languages, each with a numeric value and a language-code string from toString.
 * TridentConfiguration stores that code and maps it back to a constant by comparing strings.
 */
package com.linecorp.trident.android.binding;

public enum TridentLanguage {
    /**
     * Values start at -1, so getValue is the ordinal minus one; for example, TridentJapanese has
     * ordinal 3 and value 2. TridentUserDefinedLanguage also stands for a stored code that matches
     * no listed language.
     */
    TridentUserDefinedLanguage (-1),
    TridentEnglish (0),
    TridentSpanish (1),
    TridentJapanese (2),
    TridentKorean (3),
    TridentThai (4),
    TridentChineseSimplified (5),
    TridentChineseTraditional (6),
    TridentIndonesian (7),
    TridentFrench (8),
    TridentDeutsch (9),
    TridentItaliano (10),
    TridentPortuguese (11),
    TridentVietnamese (12),
    TridentArabic (13),
    TridentRussian (14);

    /**
     * toString's switch keys on these, so each must equal the matching constructor argument.
     */
    private static final int TridentUserDefinedLanguageValue = (-1);
    private static final int TridentEnglishValue = 0;
    private static final int TridentSpanishValue = 1;
    private static final int TridentJapaneseValue = 2;
    private static final int TridentKoreanValue = 3;
    private static final int TridentThaiValue = 4;
    private static final int TridentChineseSimplifiedValue = 5;
    private static final int TridentChineseTraditionalValue = 6;
    private static final int TridentIndonesianValue = 7;
    private static final int TridentFrenchValue = 8;
    private static final int TridentDeutschValue = 9;
    private static final int TridentItalianoValue = 10;
    private static final int TridentPortugueseValue = 11;
    private static final int TridentVietnameseValue = 12;
    private static final int TridentArabicValue = 13;
    private static final int TridentRussianValue = 14;

    private final int value;
    private TridentLanguage(int aValue) {
        value = aValue;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Codes must stay distinct, apart from the "en" shared by the first two constants, because
        // getUILanguage picks the first equal string. The Chinese entries carry script subtags, so
        // a match needs exactly "zh-Hans" or "zh-Hant"; a stored "zh-CN" matches nothing and maps
        // to TridentUserDefinedLanguage.
        switch (value) {
            case TridentUserDefinedLanguageValue:
                return "en";

            case TridentEnglishValue:
                return "en";

            case TridentSpanishValue:
                return "es";

            case TridentJapaneseValue:
                return "ja";

            case TridentKoreanValue:
                return "ko";

            case TridentThaiValue:
                return "th";

            case TridentChineseSimplifiedValue:
                return "zh-Hans";

            case TridentChineseTraditionalValue:
                return "zh-Hant";

            case TridentIndonesianValue:
                return "in";

            case TridentFrenchValue:
                return "fr";

            case TridentDeutschValue:
                return "de";

            case TridentItalianoValue:
                return "it";

            case TridentPortugueseValue:
                return "pt";

            case TridentVietnameseValue:
                return "vi";

            case TridentArabicValue:
                return "ar";

            case TridentRussianValue:
                return "ru";

            // Every declared value has a case above; this branch returns the English code.
            default:
                return "en";
        }
    }
}
