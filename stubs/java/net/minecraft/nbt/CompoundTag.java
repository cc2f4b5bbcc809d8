// Stand-in for the game's API (the game cannot be had here): named values that saved data writes.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void putString(String key, String value) {
        tags.put(key, value);
    }

    public String getString(String key) {
        return tags.get(key) instanceof String s ? s : "";
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, value);
    }

    public boolean getBoolean(String key) {
        return tags.get(key) instanceof Boolean b && b;
    }

    public void put(String key, CompoundTag value) {
        tags.put(key, value);
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    /** The tag as a tree of maps, strings and booleans, and back. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        tags.forEach((key, value) -> map.put(key, value instanceof CompoundTag c ? c.toMap() : value));
        return map;
    }

    public static CompoundTag fromMap(Map<?, ?> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach((key, value) -> tag.tags.put((String) key, value instanceof Map<?, ?> m ? fromMap(m) : value));
        return tag;
    }
}
