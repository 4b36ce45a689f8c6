/*
 * Pairs an input language with its keyboard layout, one row of the order list. The private
 * constructor means entries are made only through the nested Builder, whose setters return the
 * builder for chaining; unset fields stay null.
 */
package com.lge.ime.setting.inputlanguage;

import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

public class LanguageLayoutEntry {
    private InputLanguage language;
    private KeyboardType layout;

    public KeyboardType getLayout() {
        return layout;
    }

    public InputLanguage getLanguage() {
        return language;
    }

    private LanguageLayoutEntry(InputLanguage language, KeyboardType layout) {
        this.language = language;
        this.layout = layout;
    }

    public static class Builder {
        private InputLanguage language;
        private KeyboardType layout;

        public Builder setLanguage(InputLanguage language) {
            this.language = language;
            return this;
        }

        public Builder setLayout(KeyboardType layout) {
            this.layout = layout;
            return this;
        }

        /**
         * Each call makes a new entry from the builder's current values, so one builder can
         * produce several entries.
         */
        public LanguageLayoutEntry build() {
            return new LanguageLayoutEntry(
                    this.language,
                    this.layout);
        }
    }
}
