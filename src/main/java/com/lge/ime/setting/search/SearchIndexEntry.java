/*
 * Holds one searchable setting as values fixed at construction: preference key, screen and target
 * classes, titles, summaries, intent action, package and an integer user ID. The constructor is
 * private, so entries come only from the nested builder. Its setters each store one value and
 * return the builder for chaining, and build copies whatever is currently set into a new entry.
 * Unset strings stay null and the user ID defaults to 0.
 */
package com.lge.ime.setting.search;

public class SearchIndexEntry {
    private final String className;
    private final String intentAction;
    private final String key;
    private final String screenTitle;
    private final String summaryOff;
    private final String summaryOn;
    private final String targetClass;
    private final String targetPackage;
    private final String title;
    private final int userId;

    public String getTitle() {
        return title;
    }

    public String getIntentAction() {
        return intentAction;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public String getKey() {
        return key;
    }

    public String getScreenTitle() {
        return screenTitle;
    }

    public String getSummaryOff() {
        return summaryOff;
    }

    public String getSummaryOn() {
        return summaryOn;
    }

    public String getClassName() {
        return className;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Takes nine strings and an int in a fixed order; since the strings share one type, swapping
     * two arguments compiles but silently mixes fields, so build must pass them in this same
     * order.
     */
    private SearchIndexEntry(
            String mKey,
            String mClassName,
            String mTitle,
            String mScreenTitle,
            String mSummaryOn,
            String mSummaryOff,
            String mIntentAction,
            String mTargetClass,
            String mTargetPackage,
            int mUserId) {
        this.title = mTitle;
        this.className = mClassName;
        this.summaryOn = mSummaryOn;
        this.summaryOff = mSummaryOff;
        this.screenTitle = mScreenTitle;
        this.intentAction = mIntentAction;
        this.targetPackage = mTargetPackage;
        this.targetClass = mTargetClass;
        this.key = mKey;
        this.userId = mUserId;
    }

    /**
     * A builder can be reused: each build call makes a new entry from its current values, and
     * later setter calls leave entries already built unchanged.
     */
    public static class SearchIndexEntryBuilder {
        private String className = null;
        private String intentAction = null;
        private String key = null;
        private String screenTitle = null;
        private String summaryOff = null;
        private String summaryOn = null;
        private String targetClass = null;
        private String targetPackage = null;
        private String title = null;
        /**
         * Stays 0 unless setUserId is called; SettingsSearchCollector.addEntry always sets it, to
         * 0 or 1.
         */
        private int userId = 0;

        public SearchIndexEntryBuilder setClassName(String name) {
            this.className = name;
            return this;
        }

        public SearchIndexEntryBuilder setIntentAction(String action) {
            this.intentAction = action;
            return this;
        }

        public SearchIndexEntryBuilder setTargetClass(String cls) {
            this.targetClass = cls;
            return this;
        }

        public SearchIndexEntryBuilder setTargetPackage(String pkg) {
            this.targetPackage = pkg;
            return this;
        }

        public SearchIndexEntryBuilder setKey(String setKey) {
            this.key = setKey;
            return this;
        }

        public SearchIndexEntryBuilder setScreenTitle(String setScreenTitle) {
            this.screenTitle = setScreenTitle;
            return this;
        }

        public SearchIndexEntryBuilder setSummaryOff(String setSummaryOff) {
            this.summaryOff = setSummaryOff;
            return this;
        }

        public SearchIndexEntryBuilder setSummaryOn(String setSummaryOn) {
            this.summaryOn = setSummaryOn;
            return this;
        }

        public SearchIndexEntryBuilder setTitle(String setTitle) {
            this.title = setTitle;
            return this;
        }

        public SearchIndexEntryBuilder setUserId(int setUserId) {
            this.userId = setUserId;
            return this;
        }

        /**
         * Argument order matches the private constructor's parameter list, with key first and
         * title third, not the order the fields are declared in.
         */
        public SearchIndexEntry build() {
            return new SearchIndexEntry(
                    this.key,
                    this.className,
                    this.title,
                    this.screenTitle,
                    this.summaryOn,
                    this.summaryOff,
                    this.intentAction,
                    this.targetClass,
                    this.targetPackage,
                    this.userId);
        }
    }
}
