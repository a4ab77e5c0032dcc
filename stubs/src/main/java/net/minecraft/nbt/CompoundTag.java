// Stand-in for Minecraft's CompoundTag (the game can't be had here): named ints and tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    /** The list under the key, or an empty one when there is none or its elements are of another type. */
    public ListTag m_128437_(String key, int type) {
        return values.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == type)
                ? list
                : new ListTag();
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public void m_128365_(String key, Tag value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
