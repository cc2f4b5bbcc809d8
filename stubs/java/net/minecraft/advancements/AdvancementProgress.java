// Stand-in for the game's API (the game cannot be had here).
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> completed = new LinkedHashSet<>();

    public AdvancementProgress(Set<String> criteria) {
        this.criteria = criteria;
    }

    /** Done once every criterion is. */
    public boolean isDone() {
        return !criteria.isEmpty() && completed.containsAll(criteria);
    }

    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && completed.add(criterion);
    }

    public Iterable<String> getCompletedCriteria() {
        return completed;
    }
}
