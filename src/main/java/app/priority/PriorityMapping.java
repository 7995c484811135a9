/*
 * Two-way mapping between three datatransport Priority values and the ints 0, 1 and 2. The static
 * block fills the HashMap first and builds the SparseArray from it, so both directions hold the
 * same pairs. fromValue and toValue each throw instead of returning null for anything unmapped.
 */
package app.priority;

import common.StringUtils;

import com.google.android.datatransport.Priority;

import android.util.SparseArray;

import java.util.HashMap;

public abstract class PriorityMapping {

    public static final SparseArray<Priority> valueToPriority = new SparseArray<>();
    public static final HashMap<Priority, Integer> priorityToValue = new HashMap<>();

    static {
        priorityToValue.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);

        for (final Priority priority : priorityToValue.keySet()) {
            valueToPriority.append(priorityToValue.get(priority), priority);
        }
    }

    public static Priority fromValue(final int value) {
        Priority priority = valueToPriority.get(value);
        if (priority == null) {
            // For example, 3 or -1 has no entry and ends here.
            throw new IllegalArgumentException(StringUtils.concat("Unknown Priority for value ", value));
        }
        return priority;
    }

    public static int toValue(final Priority priority) {
        Integer value = priorityToValue.get(priority);
        // Also reached for a null priority, since HashMap.get(null) finds no key in this map.
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

}
