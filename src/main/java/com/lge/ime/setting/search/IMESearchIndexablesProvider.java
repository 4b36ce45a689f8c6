/*
 * Supplies the settings search index with raw entries for this keyboard's settings. XML-resource
 * and non-indexable-key queries return empty cursors that carry only column headers. Each raw
 * query builds a fresh SettingsSearchCollector and copies its entries into cursor rows.
 */
package com.lge.ime.setting.search;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesProvider;

import com.lge.provider.LGSearchIndexablesContract;

public class IMESearchIndexablesProvider extends SearchIndexablesProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryXmlResources(String[] projection) {
        return new MatrixCursor(LGSearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS);
    }

    @Override
    public Cursor queryRawData(String[] strArr) {
        MatrixCursor matrixCursor =
                new MatrixCursor(LGSearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
        Context context = getContext();
        // Without a context no collector can be built, so the header-only cursor is returned.
        if (context == null) {
            return matrixCursor;
        }
        // A new collector per query means language checks and feature flags are read again each
        // time; every entry is emitted, including those holding 0 in slot 18.
        for (SearchIndexEntry next : new SettingsSearchCollector(context).getEntries()) {
            // Positions follow the INDEXABLES_RAW_COLUMNS layout
            Object[] row = new Object[20];
            // Slots not assigned below stay null in the row.
            row[12] = next.getKey();
            row[7] = next.getClassName();
            row[1] = next.getTitle();
            row[6] = next.getScreenTitle();
            row[2] = next.getSummaryOn();
            row[3] = next.getSummaryOff();
            row[9] = next.getIntentAction();
            row[11] = next.getTargetClass();
            row[10] = next.getTargetPackage();
            row[18] = next.getUserId();
            matrixCursor.addRow(row);
        }
        return matrixCursor;
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] projection) {
        return new MatrixCursor(LGSearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
    }
}
