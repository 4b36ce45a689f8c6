/*
 * A growable list of primitive ints, backed by an array that is replaced by a larger copy when a
 * write needs more room. add, setAt past the end, setSize and addAll all go through ensureCapacity
 * before they write into data. Only the first size slots count as contents: getAt and toString
 * read no further, while toArray hands back the whole backing array.
 */
package com.lge.ime.util;

import java.util.Arrays;

/**
 * int data로 동적 배열하는 클래스
 */
public final class IntList {
    private int[] data;
    private int size;

    public IntList(int capacity) {
        reset(capacity);
    }

    /**
     * Returns 0 when the array already holds required slots; otherwise it returns the larger of
     * doubling and the request. A length of 4 needing 5 grows to 8, needing 10 grows to 10, and a
     * length of 0 needing 1 grows to 1, since doubling zero stays zero.
     */
    private int computeGrownCapacity(int required) {
        final int current = data.length;
        if (current < required) {
            final int expanded = 2 * current;
            if (required <= expanded) {
                return expanded;
            } else {
                return required;
            }
        } else {
            return 0;
        }
    }

    private void ensureCapacity(int newLength) {
        int newCapacity = computeGrownCapacity(newLength);
        if (newCapacity > 0) {
            data = Arrays.copyOf(data, newCapacity);
        }
    }

    /**
     * Writing at or past size moves size to index and then appends, so size becomes index + 1. Any
     * slots skipped in between keep whatever the array held there.
     */
    public void setAt(int index, int value) {
        if (index < size) {
            data[index] = value;
        } else {
            size = index;
            add(value);
        }
    }

    public int getAt(int index) {
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException("length=" + size + "; index=" + index);
        }
        return data[index];
    }

    public void reset(int initialCapacity) {
        data = new int[initialCapacity];
        size = 0;
    }

    /**
     * Only grows the array. Lowering size leaves the old values in place beyond it.
     */
    public void setSize(int newSize) {
        ensureCapacity(newSize);
        this.size = newSize;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(data[i]);
        }
        return "[" + sb + "]";
    }

    /**
     * Returns the backing array itself, whose length is the capacity, not size.
     */
    public int[] toArray() {
        return data;
    }

    public void add(int value) {
        int index = size;
        ensureCapacity(index + 1);
        data[index] = value;
        size = index + 1;
    }

    public int size() {
        return size;
    }

    /**
     * Copies length ints, starting at position, from the other list's backing array; the bound on
     * position and length is that array's length, not the other list's size.
     */
    public void addAll(IntList values, int position, int length) {
        if (length == 0) {
            return;
        }
        int newSize = size + length;
        ensureCapacity(newSize);
        System.arraycopy(values.data, position, data, size, length);
        size = newSize;
    }
}
