package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in support, not a network's code: what a network's server holds for each unit id. The
 * example and the tests put ads in, as the server would; each load takes them out, one time each.
 */
public final class ServedAds<T> {
    private final Map<String, List<T>> byUnitId = new HashMap<>();

    @SafeVarargs
    public final synchronized void put(String unitId, T... ads) {
        if (!byUnitId.containsKey(unitId)) {
            byUnitId.put(unitId, new ArrayList<T>());
        }
        byUnitId.get(unitId).addAll(Arrays.asList(ads));
    }

    /** Up to count ads for the unit id, removed from what it holds; empty when it holds none. */
    public synchronized List<T> take(String unitId, int count) {
        List<T> held = byUnitId.containsKey(unitId) ? byUnitId.get(unitId) : new ArrayList<T>();
        List<T> served = held.subList(0, Math.min(count, held.size()));
        List<T> taken = new ArrayList<>(served);
        // Clearing the view removes these ads from held: with three held, take(id, 2) returns the
        // first two and leaves one.
        served.clear();
        return taken;
    }
}
