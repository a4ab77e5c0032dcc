// Stand-in host start (Forge and a Minecraft server can't be had here): constructs the mods that
// META-INF/mods.toml declares, then generates the placements given as arguments in one small world,
// the way the host generates a dragon feature, and prints the saved dragon positions.
package stubs.host;

import com.github.alexthe666.iceandfire.config.BiomeConfig;
import com.github.alexthe666.iceandfire.config.biome.IafSpawnBiomeData;
import com.github.alexthe666.iceandfire.world.IafWorldRegistry;
import com.github.alexthe666.iceandfire.world.gen.WorldGenDragonCave;
import com.github.alexthe666.iceandfire.world.gen.WorldGenFireDragonRoosts;
import com.github.alexthe666.iceandfire.world.gen.WorldGenIceDragonRoosts;
import com.github.alexthe666.iceandfire.world.gen.WorldGenLightningDragonRoosts;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.apache.commons.lang3.tuple.Pair;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class Host {
    /**
     * Unlike Forge, which reads mods.toml as TOML, this takes every quoted modId value anywhere in
     * the text, including those of dependency entries, so a dependency's id is looked for among
     * the class files as well.
     */
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final int SEA_LEVEL = 63;
    private static final int SURFACE_HEIGHT = 80;
    private static final int CAVE_HEIGHT = 40;

    private Host() {
    }

    /** Arguments: placements of four words each, {@code <feature> <x> <z> <surface biome id>}. */
    public static void main(String[] args) throws Exception {
        if (HostMixinService.bootFailure != null) {
            throw new IllegalStateException("Mixin did not boot", HostMixinService.bootFailure);
        }
        loadMods();
        Map<String, CompoundTag> savedTags = new TreeMap<>();
        ServerLevel level = new ServerLevel(SEA_LEVEL, new DimensionDataStorage(savedTags));
        Map<String, Holder<Biome>> biomes = new HashMap<>();
        Holder<Biome> caveBiome = biomes.computeIfAbsent("minecraft:dripstone_caves", Host::biome);
        for (int i = 0; i + 3 < args.length; i += 4) {
            int x = Integer.parseInt(args[i + 1]);
            int z = Integer.parseInt(args[i + 2]);
            Holder<Biome> surfaceBiome = biomes.computeIfAbsent(args[i + 3], Host::biome);
            level.setColumn(x, z, SURFACE_HEIGHT, surfaceBiome, caveBiome);
            System.out.println(String.join(" ", args[i], args[i + 1], args[i + 2], args[i + 3]) + ": "
                    + generate(level, args[i], x, z, surfaceBiome));
        }
        level.m_8895_().save();
        savedTags.forEach((name, tag) -> System.out.println("saved " + name + ": " + tag));
    }

    /** Constructs each class whose @Mod id is declared in a META-INF/mods.toml, from that file's folder. */
    public static List<Object> loadMods() throws Exception {
        List<Object> mods = new ArrayList<>();
        Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            Set<String> modIds = new HashSet<>();
            try (InputStream in = toml.openStream()) {
                Matcher matcher = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (matcher.find()) {
                    modIds.add(matcher.group(1));
                }
            }
            List<Path> classFiles;
            try (Stream<Path> files = Files.walk(Path.of(toml.toURI()).getParent().getParent())) {
                classFiles = files.filter(file -> file.toString().endsWith(".class")).toList();
            }
            for (Path classFile : classFiles) {
                ClassReader reader = new ClassReader(Files.readAllBytes(classFile));
                if (modIds.contains(modId(reader))) {
                    // Forge constructs each mod through its language loader and then posts
                    // lifecycle events to it; here the public no-argument constructor is the only
                    // call made, and no event follows.
                    mods.add(Class.forName(reader.getClassName().replace('/', '.')).getConstructor().newInstance());
                }
            }
        }
        return mods;
    }

    /** Read with ASM, so that no class is loaded to find it. */
    private static String modId(ClassReader reader) {
        String[] modId = new String[1];
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                return !descriptor.equals("Lnet/minecraftforge/fml/common/Mod;") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        modId[0] = "value".equals(name) ? (String) value : modId[0];
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return modId[0];
    }

    private static Holder<Biome> biome(String id) {
        return new Holder<>(new ResourceKey<>(new ResourceLocation(id)), new Biome());
    }

    /**
     * Adds the feature to the surface biome when its dragon's config accepts that biome, checks the
     * biome filter at the placement height, and places the feature there.
     */
    private static String generate(ServerLevel level, String name, int x, int z, Holder<Biome> surfaceBiome) {
        DragonFeature dragon = switch (name) {
            case "fire_roost" -> new DragonFeature(BiomeConfig.fireDragonBiomes,
                    IafWorldRegistry.FIRE_DRAGON_ROOST_CF, new WorldGenFireDragonRoosts()::place);
            case "ice_roost" -> new DragonFeature(BiomeConfig.iceDragonBiomes,
                    IafWorldRegistry.ICE_DRAGON_ROOST_CF, new WorldGenIceDragonRoosts()::place);
            case "lightning_roost" -> new DragonFeature(BiomeConfig.lightningDragonBiomes,
                    IafWorldRegistry.LIGHTNING_DRAGON_ROOST_CF, new WorldGenLightningDragonRoosts()::place);
            case "fire_cave" -> new DragonFeature(BiomeConfig.fireDragonCaveBiomes,
                    IafWorldRegistry.FIRE_DRAGON_CAVE_CF, new WorldGenDragonCave()::place);
            case "ice_cave" -> new DragonFeature(BiomeConfig.iceDragonCaveBiomes,
                    IafWorldRegistry.ICE_DRAGON_CAVE_CF, new WorldGenDragonCave()::place);
            case "lightning_cave" -> new DragonFeature(BiomeConfig.lightningDragonCaveBiomes,
                    IafWorldRegistry.LIGHTNING_DRAGON_CAVE_CF, new WorldGenDragonCave()::place);
            default -> throw new IllegalArgumentException("Unknown feature: " + name);
        };
        PlacedFeature feature = dragon.feature.m_203334_();
        if (BiomeConfig.test(dragon.config, surfaceBiome)) {
            surfaceBiome.m_203334_().m_47536_().add(feature);
        }
        BlockPos position = new BlockPos(x, name.endsWith("_cave") ? CAVE_HEIGHT : SURFACE_HEIGHT, z);
        // The game runs every placement modifier of a placed feature in turn; this host runs only
        // the biome filter, at a fixed height and with an unseeded Random.
        if (!new BiomeFilter().shouldPlace(new PlacementContext(level, Optional.of(feature)), new Random(), position)) {
            return "rejected by the biome filter";
        }
        return dragon.place.test(new FeaturePlaceContext<>(level, position)) ? "placed" : "not placed";
    }

    private record DragonFeature(Pair<String, IafSpawnBiomeData> config, Holder<PlacedFeature> feature,
                                 Predicate<FeaturePlaceContext<NoneFeatureConfiguration>> place) {
    }
}
