// Stand-in for Minecraft's Tag (the game can't be had here): an NBT value with its type id.
package net.minecraft.nbt;

public interface Tag {
    byte getId();
}
