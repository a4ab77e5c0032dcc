// Stand-in for Minecraft's ResourceLocation (the game can't be had here): a namespace:path id.
package net.minecraft.resources;

public final class ResourceLocation {
    private final String id;

    /** An id without a namespace is in "minecraft". */
    public ResourceLocation(String id) {
        this.id = id.contains(":") ? id : "minecraft:" + id;
    }

    @Override
    public String toString() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && id.equals(location.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
