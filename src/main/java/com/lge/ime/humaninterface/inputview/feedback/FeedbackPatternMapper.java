/*
 * Maps feedback codes 101 to 104 to fixed integer constants and every other code to a default
 * constant. FeedbackManager resolves these once at construction and passes them to
 * View.performHapticFeedback.
 */
package com.lge.ime.humaninterface.inputview.feedback;

public class FeedbackPatternMapper {

    public static int getPatternForCode(int code) {
        switch(code) {
            case 101:
                return getPatternNormal();
            case 102:
                return getPatternSoft();

            case 103:
                return getPatternSharp();

            case 104:
                return getPatternHeavy();

            // Also reached by code 100, which FeedbackManager requests for ordinary keys.
            default:
                return getPatternDefault();
        }
    }

    private static int getPatternHeavy() {
        return 0x1002f;
    }

    private static int getPatternSharp() {
        return 0x10012;
    }

    private static int getPatternSoft() {
        return 0x10003;
    }

    private static int getPatternNormal() {
        return 0x10002;
    }

    private static int getPatternDefault() {
        return 0x10001;
    }
}
