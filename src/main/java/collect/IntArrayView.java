/*
 * Reads through to the backing array on every get, so later writes to the array show in the view.
 * Its size is end minus start.
 */
package collect;

import java.util.AbstractList;
import java.util.RandomAccess;

/** A read-only list view of array[start, end). */
public final class IntArrayView extends AbstractList<Integer> implements RandomAccess {
    public final int start;
    public final int end;
    public final int[] array;

    public IntArrayView(int start, int end, int[] array) {
        this.start = start;
        this.end = end;
        this.array = array;
    }

    @Override
    public Integer get(int index) {
        // The check is against the view's own size, not the array. With start 2 and end 5, indexes
        // 0 to 2 map to array[2] to array[4], and index 3 throws.
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size());
        }
        return array[start + index];
    }

    @Override
    public int size() {
        return end - start;
    }
}
