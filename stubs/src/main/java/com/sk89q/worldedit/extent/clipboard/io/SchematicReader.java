// Stand-in for WorldEdit: reads the layout SchematicWriter writes back into a clipboard.
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.block.BlockType;
import com.sk89q.worldedit.world.block.BlockTypes;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

final class SchematicReader implements ClipboardReader {
    private final InputStream in;

    SchematicReader(InputStream in) {
        this.in = in;
    }

    private static BlockVector3 vec(int[] a) throws IOException {
        if (a.length != 3) throw new IOException("bad schematic: vector of " + a.length + " ints");
        return BlockVector3.at(a[0], a[1], a[2]);
    }

    @Override
    public BlockArrayClipboard read() throws IOException {
        CompoundTag root = NbtIo.readCompressed(in);
        CuboidRegion region = new CuboidRegion(vec(root.m_128465_("Min")), vec(root.m_128465_("Max")));
        BlockArrayClipboard clipboard = new BlockArrayClipboard(region);
        clipboard.setOrigin(vec(root.m_128465_("Origin")));

        ListTag paletteTag = root.m_128437_("Palette", Tag.TAG_STRING);
        BlockType[] palette = new BlockType[paletteTag.size()];
        for (int i = 0; i < palette.length; i++) palette[i] = BlockType.of(paletteTag.m_128778_(i));

        Map<Integer, com.sk89q.jnbt.CompoundTag> nbtByIndex = new HashMap<>();
        ListTag bes = root.m_128437_("BlockEntities", Tag.TAG_COMPOUND);
        for (int i = 0; i < bes.size(); i++) {
            CompoundTag be = bes.m_128728_(i);
            nbtByIndex.put(be.m_128451_("Index"), com.sk89q.jnbt.CompoundTag.fromMinecraft(be.m_128469_("Data")));
        }

        int[] runs = root.m_128465_("Blocks");
        Iterator<BlockVector3> cells = region.iterator();
        int index = 0;
        try {
            for (int r = 0; r + 1 < runs.length; r += 2) {
                BlockType type = palette[runs[r]];
                for (int n = 0; n < runs[r + 1]; n++, index++) {
                    BlockVector3 v = cells.next();
                    com.sk89q.jnbt.CompoundTag nbt = nbtByIndex.get(index);
                    if (type == BlockTypes.AIR && nbt == null) continue;
                    // Each cell gets its type's default state, so properties such as facing are
                    // lost. WorldEdit's Sponge reader restores each block's full state.
                    clipboard.setBlock(v, type.getDefaultState().toBaseBlock(nbt));
                }
            }
        } catch (WorldEditException | RuntimeException e) {
            throw new IOException("bad schematic: " + e.getMessage(), e);
        }
        return clipboard;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
