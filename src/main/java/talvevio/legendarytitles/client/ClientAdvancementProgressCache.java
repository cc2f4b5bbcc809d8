/*
 * Keeps the client's latest snapshot of completed and total criteria counts per advancement key
 * and turns them into progress text. setProgress replaces both maps wholesale, so keys missing
 * from a new snapshot disappear.
 */
package talvevio.legendarytitles.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Client-side cache for advancement progress
 */
public class ClientAdvancementProgressCache {
    
    private static final Map<String, Integer> completedCriteria = new HashMap<>();
    private static final Map<String, Integer> totalCriteria = new HashMap<>();
    
    public static void setProgress(Map<String, Integer> completed, Map<String, Integer> total) {
        completedCriteria.clear();
        totalCriteria.clear();
        completedCriteria.putAll(completed);
        totalCriteria.putAll(total);
    }
    
    public static String getProgressText(String advancementKey) {
        Integer completed = completedCriteria.get(advancementKey);
        Integer total = totalCriteria.get(advancementKey);
        
        if (completed == null || total == null) {
            return "";
        }
        
        // Only show progress for multi-criteria advancements
        if (total <= 1) {
            return "";
        }
        
        // For example, 2 completed of 5 total gives "2/5". A total of 0 or 1, or a missing count,
        // returns an empty string instead.
        return completed + "/" + total;
    }
    
    public static void clear() {
        completedCriteria.clear();
        totalCriteria.clear();
    }
}
