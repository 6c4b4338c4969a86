/*
 * A growable list of doubles whose backing array may be longer than its logical size. add appends
 * by calling resize with size + 1 and writing at the old size; resize grows in steps, and shrinks
 * the array only when preciseGrowth is true.
 */
package com.f1j.util;

public class DoubleList extends Obj {
    private double[] values;
    private int size;

    public int add(double a_add) {
        int posOfElement = this.size;
        this.resize(this.size + 1, false);
        this.values[posOfElement] = a_add;
        return posOfElement;
    }

    public final int getSize() {
        return this.size;
    }

    public double getValue(int a_pos) {
        return this.values[a_pos];
    }

    public void resize(int numElements, boolean preciseGrowth) {
        int prevSize = this.values == null ? 0 : this.values.length;
        int newSize = numElements;
        if (!preciseGrowth) {
            if (numElements > prevSize) {
                // The step is a sixth of the current size, at least 4 and at most 1024: with size
                // 60 and capacity 60, adding one element gives capacity 70.
                newSize = prevSize + Math.min(1024, Math.max(4, this.size / 6));
                if (newSize < numElements) {
                    newSize = numElements;
                }
            } else {
                // Non-precise shrinking keeps the array and only lowers size.
                newSize = prevSize;
            }
        }

        if (newSize != prevSize) {
            if (newSize > prevSize) {
                double[] newElements = new double[newSize];
                if (prevSize > 0) {
                    System.arraycopy(this.values, 0, newElements, 0, prevSize);
                }

                this.values = newElements;
            } else if (newSize > 0) {
                try {
                    double[] newElements = new double[newSize];
                    System.arraycopy(this.values, 0, newElements, 0, newSize);
                    this.values = newElements;
                } catch (OutOfMemoryError e) {
                    // Shrinking is optional; keep the larger array.
                }
            } else {
                this.values = null;
            }
        }

        // size follows the request even when the array is kept.
        this.size = numElements;
    }

    public void setValue(int a_pos, double a_value) {
        this.values[a_pos] = a_value;
    }
}
