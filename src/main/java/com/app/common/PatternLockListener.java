package com.app.common;

import com.andrognito.patternlockview.PatternLockView;

import java.util.ArrayList;

/**
 * Hears a PatternLockView (through addPatternLockListener): a pattern started, a dot added, the
 * completed pattern with its dots in order, and the last pattern cleared.
 */
public interface PatternLockListener {

    void onPatternStarted();

    void onPatternProgress();

    void onPatternComplete(ArrayList<PatternLockView.Dot> pattern);

    void onPatternCleared();
}
