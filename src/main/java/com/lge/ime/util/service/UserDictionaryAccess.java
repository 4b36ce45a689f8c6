/*
 * Thin wrapper over the platform user dictionary provider, using the ContentResolver from the
 * constructor's context to read, add and delete words. queryWords returns words sorted
 * case-insensitively. It returns an empty list when there is no resolver or the query throws. The
 * delete methods call the resolver directly.
 */
package com.lge.ime.util.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.UserDictionary;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserDictionaryAccess {
    private static final String[] projection = new String[]{"_id", "word"};
    private Context context;
    private ContentResolver resolver;

    public UserDictionaryAccess(Context context) {
        this.context = context;
        if (context != null) {
            this.resolver = context.getContentResolver();
        }
    }

    public void deleteWords(List<String> words) {
        if (words != null && words.size() > 0) {
            // Builds one placeholder per word, so three words give word IN (?,?,?) with the words
            // bound as arguments; the trailing comma is removed before formatting.
            StringBuilder builder = new StringBuilder();
            String[] args = new String[words.size()];
            int index = 0;
            for (String word : words) {
                builder.append('?').append(',');
                // String.valueOf turns a null entry into the text null rather than throwing.
                args[index++] = String.valueOf(word);
            }
            builder.deleteCharAt(builder.length() - 1);
            this.resolver.delete(UserDictionary.Words.CONTENT_URI, String.format(Locale.ENGLISH, "word IN (%s)", new Object[]{builder.toString()}), args);
        }
    }

    public List<String> queryWords() {
        List<String> words = new ArrayList<>();
        Cursor cursor = null;
        if (this.resolver != null) {
            try {
                cursor = this.resolver.query(UserDictionary.Words.CONTENT_URI, projection, null, null, "UPPER(word)");
            } catch (Exception ex) {
                ex.printStackTrace();
                return words;
            }
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    words.add(cursor.getString(1));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            cursor.close();
        }
        return words;
    }

    public void deleteAllWords() {
        this.resolver.delete(UserDictionary.Words.CONTENT_URI, null, null);
    }

    public boolean isNewWord(String word) {
        // Runs a full query for every check, so the cost grows with the dictionary's size; the
        // match is case-sensitive.
        return !queryWords().contains(word);
    }

    public void addWord(String word) {
        if (word != null && !word.isEmpty()) {
            // Adds the word with frequency 250, no shortcut and a null locale, which the platform
            // treats as applying to all locales.
            UserDictionary.Words.addWord(this.context, word, 250, null, null);
        }
    }
}
