/*
 * Debug log channels; each constant's name is its Logger's tag.
 */
package com.lge.ime.log;

public enum LogFeature {
    LifeCycle,
    LifeCycleInputView,
    LifeCycleInput,
    LifeCycleSolution,
    PerformanceSingleTyping,
    DebugTemp,
    Debug,
    Error
}
