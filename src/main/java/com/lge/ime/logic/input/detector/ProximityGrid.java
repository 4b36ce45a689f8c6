package com.lge.ime.logic.input.detector;

import android.graphics.Rect;

import com.lge.ime.definition.IKey;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps points on a keyboard to its neighbor keys.
 */
public class ProximityGrid {

    private final int gridWidth;
    private final int gridHeight;
    private final int gridSize;
    private final int cellWidth;
    private final int cellHeight;
    private final List<IKey>[] gridKeys;

    private final int width;
    private final int height;
    private final int keyWidth;
    private final List<IKey> keys;

    private static final List<IKey> EMPTY_KEYS = Collections.emptyList();

    /**
     * Creates an instance of {@code ProximityGrid} for a keyboard.
     *
     * @param gridWidth  the number of columns of the grid
     * @param gridHeight the number of rows of the grid
     * @param width      the width of the keyboard
     * @param height     the height of the keyboard
     * @param keyWidth   the width of keys
     * @param keys       the list of keys
     */
    ProximityGrid(int gridWidth, int gridHeight, int width, int height, int keyWidth,
                  List<IKey> keys) {
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        gridSize = this.gridWidth * this.gridHeight;

        // Uses ceiling division so the cells cover the whole keyboard. For example, 1080 over 32
        // columns gives 34-pixel cells spanning 1088.
        cellWidth = (width + this.gridWidth - 1) / this.gridWidth;
        cellHeight = (height + this.gridHeight - 1) / this.gridHeight;

        this.width = width;
        this.height = height;
        this.keyWidth = keyWidth;
        this.keys = keys;

        // Allocated even for an empty keyboard, whose cells then stay null. getNearbyKeys rejects
        // every point first because width or height is 0.
        gridKeys = new List[gridSize];

        // Nothing to build for an empty keyboard.
        if (width == 0 || height == 0) return;

        buildGrid();
    }

    /**
     * Builds the grid for this keyboard. Every cell in the grid contains a reference to the keys
     * that are neighbors to it.
     */
    @SuppressWarnings("unchecked")
    private void buildGrid() {
        final int keyWidth = this.keyWidth;
        final int size = keys.size();
        final int length = gridKeys.length;
        // A key counts as a neighbour of a cell when it lies within 1.2 key widths of the cell
        // centre. For key width 108 the threshold is 129, compared squared as 16641.
        final int threshold = (int) (keyWidth * 1.2f);
        final int thresholdSquare = threshold * threshold;
        // Last pixel covered by the grid, which may lie beyond the keyboard edge.
        final int maxX = gridWidth * cellWidth - 1;
        final int maxY = gridHeight * cellHeight - 1;

        // Flat scratch table with `size` slots per cell, enough even if every key neighbours every
        // cell.
        final IKey[] neighborKeys = new IKey[length * size];
        final int[] gridSizes = new int[length];

        final int halfCellWidth = cellWidth / 2;
        final int halfCellHeight = cellHeight / 2;

        for (IKey key : keys) {

            Rect keysBounds = key.getGraphicalRect();
            final int keyLeft = keysBounds.left;
            final int keyTop = keysBounds.top;

            // Snaps keyTop - threshold to the first cell-row centre at or below it. With
            // cellHeight 20: 47 gives 50, and 55 gives 70. Negative values are clamped to the
            // first row's centre.
            final int topEdge = Math.max(halfCellHeight,
                    keyTop - threshold - (keyTop - threshold) % cellHeight + halfCellHeight
                            + ((keyTop - threshold) % cellHeight <= halfCellHeight ? 0 : cellHeight));
            // Clamps the bottom edge to the grid's last covered pixel.
            final int bottomEdge = Math.min(maxY, keyTop + keysBounds.height() + threshold);

            final int leftEdge = Math.max(halfCellWidth,
                    keyLeft - threshold - (keyLeft - threshold) % cellWidth + halfCellWidth
                            + ((keyLeft - threshold) % cellWidth <= halfCellWidth ? 0 : cellWidth));
            final int rightEdge = Math.min(maxX, keyLeft + keysBounds.width() + threshold);

            // Index of the cell whose centre is (leftEdge, topEdge).
            int index = topEdge / cellHeight * gridWidth + leftEdge / cellWidth;
            for (int y = topEdge; y <= bottomEdge; y += cellHeight) {
                for (int x = leftEdge, yIndex = index; x <= rightEdge; x += cellWidth, yIndex++) {
                    // Measures from the cell centre to the key rectangle, not from the cell area.
                    if (squaredDistance(keysBounds, x, y) < thresholdSquare) {
                        neighborKeys[yIndex * size + gridSizes[yIndex]] = key;
                        gridSizes[yIndex]++;
                    }
                }
                // Moves down one grid row. yIndex restarts at this row's first column.
                index += gridWidth;
            }
        }

        for (int i = 0; i < length; i++) {
            int start = i * size;
            int count = gridSizes[i];
            List<IKey> filledNeighborKeys = new ArrayList<>(count);
            for (int j = start, end = start + count; j < end; j++) {
                filledNeighborKeys.add(neighborKeys[j]);
            }
            // Each cell's list is read-only and keeps the order of `keys`.
            gridKeys[i] = Collections.unmodifiableList(filledNeighborKeys);
        }
    }

    /**
     * Returns the neighbor keys for a given point.
     *
     * @param x the x-coordinate
     * @param y the y-coordinate
     * @return the set of keys that are neighbors to the given point.
     */
    public List<IKey> getNearbyKeys(int x, int y) {
        if (DebugAssert.checkNull(gridKeys)) return EMPTY_KEYS;
        // Points outside the keyboard get no candidates.
        if (x < 0 || x >= width || y < 0 || y >= height) return EMPTY_KEYS;
        final int index = y / cellHeight * gridWidth + x / cellWidth;
        if (index < gridSize) {
            return gridKeys[index];
        }
        return EMPTY_KEYS;
    }

    /**
     * Returns the square of the distance between a coordinate and the closest edge of a keyboard
     * key's graphical rectangle.
     *
     * @param r the keyboard rectangle
     * @param x the x-coordinate
     * @param y the y-coordinate
     * @return the square of the Euclidean distance
     */
    static int squaredDistance(Rect r, int x, int y) {
        if (DebugAssert.checkNull(r)) return Integer.MAX_VALUE;
        // Clamps the point onto the rectangle, with right and bottom treated as inside. A point
        // inside the rectangle gives distance 0.
        final int left = x < r.left ? r.left : (x > r.right ? r.right : x);
        final int top = y < r.top ? r.top : (y > r.bottom ? r.bottom : y);
        final int dl = x - left;
        final int dt = y - top;
        return dl * dl + dt * dt;
    }

}
