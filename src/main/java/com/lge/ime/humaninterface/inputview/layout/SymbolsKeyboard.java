/*
 * Symbols keyboard that fills its rows from paged string-array resources. The constructor loads
 * every page once, using a resource name built from device type, extended and RTT flags, region
 * and language. layout then writes the current page into every row above the bottom row, sets the
 * punctuation key label and, when enabled, shows "page/total" on the space key. nextPage,
 * previousPage and setSymbol change the zero-based page index and rewrite the rows.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.util.ProfileUtil;
import com.lge.ime.util.common.TargetUtil;
import com.lge.ime.util.keyboard.KeyboardRegion;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SymbolsKeyboard extends Keyboard {

    private static final String FULL_STOP = ".";
    private static final String SYMBOLS_TYPE = "symbols";
    private static final String FORMAT_PAGE_NUM = "%02d";
    private static final String TABLET = "tablet_";
    private static final String FORMAT_PAGE_FOR_VZW = "%d/%d";
    private static final int DIGIT_PAGE_NUM = 2;

    /**
     * One entry per page; each page holds one token array per symbol row.
     */
    private List<String[][]> mSymbolsList;
    private int mCurrentPageNum;
    /**
     * Number of pages loaded; mCurrentPageNum is zero-based, so valid indexes run from 0 to
     * mLastPageNum - 1.
     */
    private int mLastPageNum;
    /**
     * Resource name under construction; loadSymbols appends the two-digit page number and strips
     * it again.
     */
    private StringBuilder mPrefix;
    private final Language mLanguage;
    private final boolean mIsDrawPageNumToSpace;

    public SymbolsKeyboard(Context context, KeyDescriptorFull keyDescriptor, InputViewContext bContext, InputLanguage lang,
            InputMode inputMode) {
        super(context, keyDescriptor, bContext, lang, inputMode);
        // Without a language, no symbols load and mSymbolsList stays null, which makes setSymblos
        // return early.
        if (lang != null) {
            mLanguage = lang.getLanguage();
            // Runs inside the constructor, so the mIsExtended and mIsRttKeyboard flags it reads
            // are the values left by the Keyboard constructor.
            initSymbolsKeyboard();
        } else {
            mLanguage = Language.English;
        }
        mIsDrawPageNumToSpace = TargetUtil.isVZWOpearator();
    }

    /**
     * Arabic, Farsi and Urdu share the Arabic symbol set, and Marathi shares Hindi's; other
     * languages get no language part.
     */
    private String getLanguagePrefix() {
        String prefix = null;
        if (hasArabicQuestionMark(mLanguage)) {
            prefix = Language.Arabic.getIsoCodeWithoutCountry().toLowerCase(Locale.ENGLISH);
        } else if (mLanguage == Language.Japanese) {
            prefix = Language.Japanese.getIsoCodeWithoutCountry().toLowerCase(Locale.ENGLISH);
        } else if (mLanguage == Language.Hindi || mLanguage == Language.Marathi) {
            prefix = Language.Hindi.getIsoCodeWithoutCountry().toLowerCase(Locale.ENGLISH);
        }
        return prefix;
    }

    private String getRegionPrefix(KeyboardRegion profile) {
        // Japanese always uses the default region's resources.
        if (mLanguage == Language.Japanese) {
            return KeyboardRegion.Default.name().toLowerCase(Locale.ENGLISH);
        }
        return profile.name().toLowerCase(Locale.ENGLISH);
    }

    private boolean hasArabicQuestionMark(Language lang) {
        switch (lang) {
        case Arabic:
        case Farsi:
        case Urdu:
            return true;
        default:
            return false;
        }
    }

    private void initSymbolsKeyboard() {
        mSymbolsList = new ArrayList<String[][]>();
        mPrefix = new StringBuilder();
        KeyboardRegion profile = ProfileUtil.getInstance(mContext).getDefaultProfile();
        updateSymbolsResourceNamePrefix(profile);
        loadSymbols(profile);
        mCurrentPageNum = 0;
    }

    /**
     * Tries pages 01, 02 and so on. For example, on a phone with the default region, English and
     * no flags, it looks up symbols_default_01, symbols_default_02 and so on; if only three pages
     * exist, it stops at 04 with mLastPageNum 3.
     */
    private void loadSymbols(KeyboardRegion profile) {
        Resources res = mContext.getResources();
        String pkgName = mContext.getPackageName();

        int resId = 0;
        int page = 1;
        while (true) {
            mPrefix.append(String.format(Locale.ENGLISH, FORMAT_PAGE_NUM, page));
            resId = res.getIdentifier(mPrefix.toString(), "array", pkgName);
            if (resId <= 0 && profile != KeyboardRegion.Default && page == 1) {
                // Fall back to the default region's symbols for the first page
                updateSymbolsResourceNamePrefix(KeyboardRegion.Default);
                // The default prefix is kept for later pages, so they also come from the default
                // region.
                mPrefix.append(String.format(Locale.ENGLISH, FORMAT_PAGE_NUM, page));
                resId = res.getIdentifier(mPrefix.toString(), "array", pkgName);
            } else if (resId <= 0) {
                mLastPageNum = page - 1;
                break;
            }

            String[] symbols = res.getStringArray(resId);
            if (DebugAssert.checkNull(symbols)) {
                return;
            }
            String[][] pageTokens = Keyboard.tokenizeLabels(symbols, false);
            mSymbolsList.add(pageTokens);
            // Strips the two-digit page suffix so the next page number replaces it.
            mPrefix.setLength(mPrefix.length() - 2);
            page++;
        }
    }

    /**
     * Writes "current/total", so index 1 of 3 gives "2/3", as both labels of the first
     * CursorMovingSpaceKey in the bottom row.
     */
    private void setPageNumberToSpace() {
        if (!mIsDrawPageNumToSpace)
            return;

        List<Row> rowList = getRowList();
        Row bottomRow = rowList.get(rowList.size() - 1);
        List<Key> keyList = bottomRow.getKeyList();
        for (Key key : keyList) {
            if (key instanceof CursorMovingSpaceKey) {
                String pageCode = String.format(Locale.ENGLISH, FORMAT_PAGE_FOR_VZW, (mCurrentPageNum + 1), mLastPageNum);
                key.setSecondaryLabel(pageCode, pageCode);
                break;
            }
        }
    }

    private void setPunctuationLabel(Row bottomRow) {
        if (bottomRow == null) {
            return;
        }
        // A language whose punctuation is a full stop keeps the key's existing label; otherwise
        // the first SymbolKey in the bottom row shows the language's mark.
        String punctuation = mLanguage.getPunctuation().trim();
        if (punctuation.equalsIgnoreCase(FULL_STOP)) {
            return;
        }

        List<Key> keyList = bottomRow.getKeyList();
        for (Key key : keyList) {
            if (key instanceof SymbolKey) {
                ((SymbolKey) key).setMainKey(punctuation);
                break;
            }
        }
    }

    private void setSymblos() {
        List<Row> rowList = getRowList();
        int rowCount = rowList.size();
        int bottomRowIndex = rowCount - 1;
        int symbolCount = 0;

        int firstIndex = 0;
        // Extended keyboards keep their first row, so page row 0 goes to keyboard row 1.
        if (mIsExtended) {
            firstIndex++;
        }

        if (DebugAssert.checkNull(mSymbolsList) || mSymbolsList.size() == 0) {
            return;
        }
        String[][] page = mSymbolsList.get(mCurrentPageNum);
        // Each row above the bottom row takes the next page row, so a page needs as many rows as
        // the keyboard has symbol rows.
        for (int i = firstIndex; i < bottomRowIndex; i++) {
            Row row = rowList.get(i);
            row.setLabels(page[symbolCount]);
            symbolCount++;
        }
    }

    private void updateSymbolsResourceNamePrefix(KeyboardRegion profile) {
        mPrefix.setLength(0);

        Resources res = mContext.getResources();
        if (res != null && res.getBoolean(R.bool.ime_feature_support_tablet)) {
            mPrefix.append(TABLET);
        }

        mPrefix.append(SYMBOLS_TYPE);
        if (mIsExtended) {
            mPrefix.append("_extended");
        }
        if (mIsRttKeyboard) {
            mPrefix.append("_rtt");
        }

        mPrefix.append("_").append(getRegionPrefix(profile)).append("_");
        String lang = getLanguagePrefix();
        if (!TextUtils.isEmpty(lang)) {
            mPrefix.append(lang).append("_");
        }
    }

    public int getCurrentPageNum() {
        return mCurrentPageNum;
    }

    public List<String[][]> getSymbolsList() {
        return mSymbolsList;
    }

    @Override
    public void layout(KeyboardOptions opts, KeyboardShape editorEdges) {
        // Labels are set after the base layout so they land on the rows it built.
        super.layout(opts, editorEdges);

        List<Row> rowList = getRowList();
        Row bottomRow = rowList.get(rowList.size() - 1);

        setSymblos();
        setPunctuationLabel(bottomRow);
        setPageNumberToSpace();
    }

    public void nextPage() {
        mCurrentPageNum++;
        // Wraps back to the first page, so with 3 pages index 2 goes to 0; previousPage likewise
        // wraps 0 to 2.
        if (mCurrentPageNum >= mLastPageNum) {
            mCurrentPageNum = 0;
        }
        setSymblos();
        setPageNumberToSpace();
    }

    public void previousPage() {
        mCurrentPageNum--;
        if (mCurrentPageNum < 0) {
            mCurrentPageNum = mLastPageNum - 1;
        }
        setSymblos();
        setPageNumberToSpace();
    }

    public void setSymbol(int index) {
        // Indexes at or past the page count are ignored.
        if (mLastPageNum <= index) {
            return;
        }
        mCurrentPageNum = index;
        setSymblos();
    }
}
