/*
 * Loads a hardware keyboard map for an input language from an XML resource into a SparseArray of
 * HWKey, keyed by the index given in each entry. A static table picks the resource: Korean has its
 * own, and the three Chinese variants share one. loadHWKeys resets the per-load fields,
 * parseDocument walks the pull-parser events, and parseHWKey turns each HWKey tag into an entry.
 * hwKeys and keyIndex are instance fields that are reset on each load.
 */
package com.lge.ime.logic.input;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;

import com.lge.ime.R;
import com.lge.ime.Styleable;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.io.IOException;
import java.util.EnumMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HWKeyboardMapLoader {

    /**
     * Languages missing from this table have no hardware map, and loadHWKeys returns null for
     * them.
     */
    private static final EnumMap<InputLanguage, Integer> ENCODING_MAP;

    static {
        ENCODING_MAP = new EnumMap<InputLanguage, Integer>(InputLanguage.class);
        ENCODING_MAP.put(InputLanguage.Korean, R.xml.hw_keyboard_map_ko);
        ENCODING_MAP.put(InputLanguage.ChineseSimplified, R.xml.hw_keyboard_map_zh);
        ENCODING_MAP.put(InputLanguage.ChineseHongkong, R.xml.hw_keyboard_map_zh);
        ENCODING_MAP.put(InputLanguage.ChineseTraditional, R.xml.hw_keyboard_map_zh);
    }
    
    private int keyIndex;
    private SparseArray<HWKey> hwKeys;

    /**
     * Tag names are compared without regard to case; every other tag is skipped.
     */
    private void parseTag(Resources resources, XmlResourceParser parser) {
        String tagName = parser.getName();
        if (("HWKey").equalsIgnoreCase(tagName)) {
            parseHWKey(resources, parser);
        }
    }

    /**
     * Pulls events until END_DOCUMENT. A parse or I/O error is printed and ends the walk, leaving
     * the entries read so far in place, and the parser is closed on every path.
     */
    private void parseDocument(Resources resources, XmlResourceParser parser) {
        if (DebugAssert.checkNull(parser)) {
            return;
        }

        try {
            int event = 0;

            do {
                event = parser.next();

                if (event == XmlPullParser.START_TAG) {
                    parseTag(resources, parser);
                }
            } while (event != XmlPullParser.END_DOCUMENT);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }

    /**
     * Returns null for an unmapped language or a null context, and an empty map when resources are
     * unavailable; otherwise it returns the freshly built map.
     */
    SparseArray<HWKey> loadHWKeys(Context context, InputLanguage inputLanguage) {
        Integer resourceId = ENCODING_MAP.get(inputLanguage);
        if (resourceId != null && resourceId > 0 && context != null) {
            hwKeys = new SparseArray<HWKey>();
            keyIndex = 0;

            Resources resources = context.getResources();
            if (resources != null) {
                parseDocument(resources, resources.getXml(resourceId));
            }
            return hwKeys;
        }

        return null;
    }

    /**
     * Attribute 0 is the key index, and entries with no index (-1) are skipped. The function code
     * defaults to -1, and label and popup label may be null.
     */
    private void parseHWKey(Resources resources, XmlResourceParser parser) {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        TypedArray array = resources.obtainAttributes(attrs, Styleable.HWKeyboardMap_HWKey);
        final int keyIndex = array.getInteger(0, -1);
        
        if (keyIndex != -1) {
            final int functionCode = array.getInteger(1, -1);
            final String label = array.getString(2);
            final String popupLabel = array.getString(3);
            
            Rect keyRect = new Rect();
            keyRect.left = this.keyIndex;
            this.keyIndex = keyRect.right = this.keyIndex + 1;
            keyRect.top = 0;
            keyRect.bottom = 1;
            
            // Entries are keyed by the XML index. SparseArray.append falls back to put for keys
            // that are not ascending, so a repeated index replaces the earlier entry.
            hwKeys.append(keyIndex, new HWKey(functionCode, label, popupLabel));
        }
        
        // Recycled for skipped entries too, since every path reaches here.
        array.recycle();
    }
}
