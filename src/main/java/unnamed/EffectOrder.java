/*
 * Compares two objects, cast to Effect, by their float priority.
 */
package unnamed;

import java.util.Comparator;

/* Orders effects by descending priority. */
final class EffectOrder implements Comparator {
    EffectOrder() {
        super();
    }

    public final int compare(final Object obj, final Object obj2) {
        int result = 0;
        float priority = ((Effect) obj).getPriority();
        float priorityComparison = ((Effect) obj2).getPriority();
        // Example: priorities 2 and 5 return 1, so the first sorts after the second; equal
        // priorities return 0.
        if (priority < priorityComparison) {
            result = 1;
        } else if (priority > priorityComparison) {
            result = -1;
        }
        return result;
    }
}
