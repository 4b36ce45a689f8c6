/*
 * Holds a label together with the characters it stands for, built from hex code-point strings.
 */
package com.lge.ime.humaninterface.inputview.layout;

/**
 * Label description for keys with code-point encoded labels
 */
public class CodePointLabel {

    private String label;
    private String[] characters;

    /* package */CodePointLabel(String label, String[] characters) {
        this.label = label;

        if (characters != null && characters.length > 0) {
            int length = characters.length;
            this.characters = new String[length];
            StringBuilder sb;
            for (int i = 0; i < length; i++) {
                sb = new StringBuilder();
                int codePoint = Integer.parseInt(characters[i], 16);
                sb.appendCodePoint(codePoint);
                this.characters[i] = sb.toString();
            }
        }
    }

    public String getLabel() {
        return label;
    }

    public String[] getCharacters() {
        return characters;
    }
}
