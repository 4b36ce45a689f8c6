/*
 * Finds the key under a touch point: the constructor builds a ProximityGrid from the keyboard's
 * size and sorted keys, and detectKey searches only the neighbor keys stored for the point's grid
 * cell. It then returns the key whose graphical rectangle is nearest to the point. The grid's
 * column and row counts come from resources, or default to 32 by 16 when no Resources is given.
 */
package com.lge.ime.logic.input.detector;

import android.content.res.Resources;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyDetector;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.List;

public class KeyDetector implements IKeyDetector {

    private final ProximityGrid mProximityInfo;
    private final int DEFAULT_GRID_WIDTH = 32;
    private final int DEFAULT_GRID_HEIGHT = 16;

    public KeyDetector(Resources res, IKeyboard keyboard){
        int minWidth = DEFAULT_GRID_WIDTH;
        int minHeight = DEFAULT_GRID_HEIGHT;
        if(res != null){
            minWidth = res.getInteger(R.integer.config_keyboard_grid_width);
            minHeight = res.getInteger(R.integer.config_keyboard_grid_height);
        }

        final int width = keyboard.getWidth();
        // Average key width, e.g. 1080 / 10 = 108; ProximityGrid uses it as keyWidth and counts a
        // key as a cell's neighbor within 1.2 times that, 129 pixels here.
        final int cellWidth = width / keyboard.getMaxKeyInRow();
        final List<IKey> sortedKeys = keyboard.getSortedKeys();
        mProximityInfo = new ProximityGrid(minWidth, minHeight, width, keyboard.getHeight(), cellWidth, sortedKeys);
    }

    @Override
    public IKey detectKey(int x, int y) {
        IKey key = null;
        int minDistance = Integer.MAX_VALUE;
        for (IKey k : mProximityInfo.getNearbyKeys(x, y)) {
            if (DebugAssert.checkNull(k)) continue;
            final int d = ProximityGrid.squaredDistance(k.getGraphicalRect(), x, y);
            // Strict less-than keeps the earliest key in the cell's list on a tie; any point
            // inside a key's rectangle gives distance 0.
            if (d < minDistance) {
                key = k;
                minDistance = d;
            }
        }
        // A disabled nearest key yields null; the next-nearest key is not tried.
        if (key != null && key.isDisabled()) return null;
        return key;
    }

}
