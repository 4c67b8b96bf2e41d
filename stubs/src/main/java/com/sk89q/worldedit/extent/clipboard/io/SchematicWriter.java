// Stand-in for WorldEdit: writes a clipboard as this stand-in's own gzipped NBT layout.
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.block.BaseBlock;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;

/**
 * Root compound: Min, Max, Origin (int[3]); Palette (list of block ids); Blocks (int[] of run-length pairs
 * palette index, count, in region iteration order); BlockEntities (list of {Index: cell number, Data: NBT}).
 */
final class SchematicWriter implements ClipboardWriter {
    private final OutputStream out;

    SchematicWriter(OutputStream out) {
        this.out = out;
    }

    static int[] ints(BlockVector3 v) {
        return new int[] {v.x(), v.y(), v.z()};
    }

    @Override
    public void write(BlockArrayClipboard clipboard) throws IOException {
        CuboidRegion region = clipboard.getRegion();
        Map<String, Integer> palette = new LinkedHashMap<>();
        List<Integer> runs = new ArrayList<>();
        ListTag blockEntities = new ListTag();
        int index = 0;
        for (BlockVector3 v : region) {
            BaseBlock block = clipboard.getFullBlock(v);
            // The palette is keyed by type id alone, so block properties are not saved.
            // WorldEdit's Sponge writer stores full state strings.
            int id = palette.computeIfAbsent(block.getBlockType().getId(), k -> palette.size());
            int n = runs.size();
            if (n > 0 && runs.get(n - 2) == id) runs.set(n - 1, runs.get(n - 1) + 1);
            else { runs.add(id); runs.add(1); }
            if (block.getNbtData() != null) {
                CompoundTag be = new CompoundTag();
                be.m_128405_("Index", index);
                be.m_128365_("Data", block.getNbtData().toMinecraft());
                blockEntities.add(be);
            }
            index++;
        }
        ListTag paletteTag = new ListTag();
        for (String id : palette.keySet()) paletteTag.add(StringTag.m_129297_(id));

        CompoundTag root = new CompoundTag();
        root.m_128385_("Min", ints(region.getMinimumPoint()));
        root.m_128385_("Max", ints(region.getMaximumPoint()));
        root.m_128385_("Origin", ints(clipboard.getOrigin()));
        root.m_128365_("Palette", paletteTag);
        root.m_128385_("Blocks", runs.stream().mapToInt(Integer::intValue).toArray());
        root.m_128365_("BlockEntities", blockEntities);
        NbtIo.writeCompressed(root, out);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
