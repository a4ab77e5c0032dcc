package it.dorlera.iafterralithcompat.worldgen;

/**
 * Dragon worldgen categories, each spaced separately and saved under its own NBT key.
 */
public enum DragonWorldgenType {
    /**
     * These keys name the saved lists. Renaming one means existing saves are no longer read under
     * it.
     */
    SURFACE("Surface"),
    UNDERGROUND("Underground");

    private final String nbtKey;

    DragonWorldgenType(String nbtKey) {
        this.nbtKey = nbtKey;
    }

    public String nbtKey() {
        return nbtKey;
    }
}
