package com.app.common;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternUtils {

    /**
     * The ids of the pattern's dots (row * dots per row + column, 0-8 on a 3x3 grid) in the order they
     * were crossed, as one string: the top row left to right gives "012".
     */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.row * view.dotCount + dot.column);
        }
        return builder.toString();
    }
}
