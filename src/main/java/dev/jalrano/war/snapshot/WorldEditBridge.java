package dev.jalrano.war.snapshot;

import com.sk89q.jnbt.CompoundTag;
import com.sk89q.jnbt.CompoundTagBuilder;
import com.sk89q.jnbt.ListTag;
import com.sk89q.jnbt.Tag;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.io.BuiltInClipboardFormat;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardReader;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardWriter;
import com.sk89q.worldedit.forge.ForgeAdapter;
import com.sk89q.worldedit.function.mask.BlockTypeMask;
import com.sk89q.worldedit.function.operation.ForwardExtentCopy;
import com.sk89q.worldedit.function.operation.Operations;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.session.ClipboardHolder;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockType;
import com.sk89q.worldedit.world.block.BlockTypes;

import dev.jalrano.config.JalranoConfig;
import dev.jalrano.war.lifecycle.PatternMatcher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Single touchpoint with the WorldEdit/FAWE API.
 *
 * <p>Captures one 16×16 chunk column with {@link ForwardExtentCopy}, from
 * the higher of the level's minimum build height and one block above the
 * given minimum Y, up to the top of the build height. The captured format
 * is the Sponge schematic.</p>
 *
 * <p>Pastes back through a {@link ClipboardHolder} paste into an
 * {@link EditSession} masked to air blocks, after replacing blocks matching
 * the no-regen list with air.</p>
 */
public final class WorldEditBridge {

    /**
     * Block-entity NBT keys that hold inventories. These are stripped from
     * any block-entity NBT before storing in the clipboard.
     */
    private static final Set<String> INVENTORY_KEYS = Set.of(
            "Items", "RecordItem", "Book", "item",
            "Inventory", "inv", "Drawers", "Upgrades"
    );

    private WorldEditBridge() {}

    /**
     * Capture a single 16×16 chunk column to a Sponge schematic.
     *
     * @param level        the ServerLevel
     * @param cp           chunk position
     * @param minY         floor; capture starts one block above this (and
     *                     never below the level's minimum build height)
     * @param outFile      output file (created if necessary; overwritten if
     *                     present)
     */
    public static void captureChunk(ServerLevel level,
                                     ChunkPos cp,
                                     int minY,
                                     Path outFile) throws Exception {
        World weWorld = ForgeAdapter.adapt(level);
        int x0 = cp.m_45604_(), z0 = cp.m_45605_();
        int x1 = cp.m_45608_(), z1 = cp.m_45609_();
        // For example, with a minimum build height of -64: minY 62 starts at 63, and minY -100
        // starts at -64.
        int y0 = Math.max(level.m_141937_(), minY + 1);
        int y1 = level.m_151558_() - 1;
        // Nothing is captured and no file is written. A later pasteChunk for this chunk has no
        // file to open.
        if (y0 > y1) return;

        CuboidRegion region = new CuboidRegion(weWorld,
                BlockVector3.at(x0, y0, z0),
                BlockVector3.at(x1, y1, z1));
        BlockArrayClipboard clipboard = new BlockArrayClipboard(region);
        // With the origin at the minimum corner, the paste target puts that corner exactly on the
        // target.
        clipboard.setOrigin(region.getMinimumPoint());

        ForwardExtentCopy copy = new ForwardExtentCopy(
                weWorld, region, clipboard, region.getMinimumPoint());
        // Only blocks and their block entities are kept. Biomes and entities are never stored.
        copy.setCopyingBiomes(false);
        copy.setCopyingEntities(false);
        Operations.complete(copy);

        // Stripped before writing, so a stored file never carries inventories and restoring cannot
        // bring items back.
        stripInventoriesInPlace(clipboard, region);

        Files.createDirectories(outFile.getParent());
        try (ClipboardWriter writer = BuiltInClipboardFormat.SPONGE_SCHEMATIC
                .getWriter(new BufferedOutputStream(new FileOutputStream(outFile.toFile())))) {
            writer.write(clipboard);
        }
    }

    /**
     * Paste a previously-captured chunk column back into the world. Returns
     * the edit session's block change count.
     */
    public static int pasteChunk(ServerLevel level,
                                  ChunkPos cp,
                                  int minY,
                                  Path inFile) throws Exception {
        World weWorld = ForgeAdapter.adapt(level);

        BlockArrayClipboard clipboard;
        try (ClipboardReader reader = BuiltInClipboardFormat.SPONGE_SCHEMATIC
                .getReader(new BufferedInputStream(new FileInputStream(inFile.toFile())))) {
            // This assumes the reader returns a BlockArrayClipboard.
            clipboard = (BlockArrayClipboard) reader.read();
        }

        BlockVector3 clipMin = clipboard.getRegion().getMinimumPoint();
        clipboard.setOrigin(clipMin);

        // Strip any block matching the no-regen list before pasting, so
        // config changes take effect without re-capturing.
        applyNoRegenMask(clipboard, (CuboidRegion) clipboard.getRegion());

        // Uses the same formula as y0 in captureChunk. The level and minY must match the capture,
        // or the column is pasted at a different height.
        BlockVector3 target = BlockVector3.at(cp.m_45604_(),
                Math.max(level.m_141937_(), minY + 1),
                cp.m_45605_());

        try (EditSession session = WorldEdit.getInstance().newEditSessionBuilder()
                .world(weWorld)
                .maxBlocks(-1)
                .build()) {
            // only overwrite cells that are currently air
            session.setMask(new BlockTypeMask(session,
                    BlockTypes.AIR, BlockTypes.CAVE_AIR, BlockTypes.VOID_AIR));

            ClipboardHolder holder = new ClipboardHolder(clipboard);
            // Air cells in the clipboard, including no-regen blocks turned to air, are skipped.
            // Together with the air mask, the paste only fills holes and never replaces blocks
            // placed after capture.
            Operations.complete(holder.createPaste(session)
                    .to(target)
                    .ignoreAirBlocks(true)
                    .copyBiomes(false)
                    .copyEntities(false)
                    .build());
            return session.getBlockChangeCount();
        }
    }

    /**
     * Walk every block in the clipboard that has an NBT block-entity
     * payload; strip inventory-bearing keys; replace the block with one
     * carrying the cleaned NBT. Mutates in place via getFullBlock/setBlock.
     */
    private static void stripInventoriesInPlace(BlockArrayClipboard clipboard,
                                                CuboidRegion region) throws Exception {
        // Visits every cell of the full column, not only block entities.
        for (BlockVector3 v : region) {
            BaseBlock bb = clipboard.getFullBlock(v);
            if (bb == null) continue;
            CompoundTag nbt = bb.getNbtData();
            if (nbt == null) continue;
            CompoundTag stripped = stripInventoryNbt(nbt);
            // Same instance means nothing was stripped, so the cell is not rewritten.
            if (stripped == nbt) continue;
            clipboard.setBlock(v, bb.toBaseBlock(stripped));
        }
    }

    /**
     * Recursively walk an NBT compound tree, removing every key matching
     * {@link #INVENTORY_KEYS} and every list whose first element looks like
     * an item stack. Returns the same tag if no changes were made, a new tag
     * otherwise.
     */
    static CompoundTag stripInventoryNbt(CompoundTag in) {
        Map<String, Tag> values = in.getValue();
        Map<String, Tag> out = new HashMap<>(values.size());
        boolean changed = false;
        for (Map.Entry<String, Tag> e : values.entrySet()) {
            String k = e.getKey();
            Tag v = e.getValue();
            // A matching key is dropped at any depth reached through nested compounds. Lists are
            // not descended into, so other lists are kept whole.
            if (INVENTORY_KEYS.contains(k)) { changed = true; continue; }
            // A list is judged only by its first element.
            if (v instanceof ListTag lt && looksLikeItemList(lt)) {
                changed = true; continue;
            }
            if (v instanceof CompoundTag ct) {
                CompoundTag rec = stripInventoryNbt(ct);
                // A changed child makes this compound count as changed too.
                if (rec != ct) changed = true;
                out.put(k, rec);
            } else {
                out.put(k, v);
            }
        }
        // Returns the same instance when unchanged. stripInventoriesInPlace relies on this
        // identity to skip cells.
        if (!changed) return in;
        CompoundTagBuilder b = CompoundTagBuilder.create();
        for (Map.Entry<String, Tag> e : out.entrySet()) b.put(e.getKey(), e.getValue());
        return b.build();
    }

    private static boolean looksLikeItemList(ListTag list) {
        // An empty list is kept.
        if (list.getValue().isEmpty()) return false;
        Tag first = list.getValue().get(0);
        if (!(first instanceof CompoundTag c)) return false;
        Map<String, Tag> m = c.getValue();
        // common item-stack signatures
        if (m.containsKey("id") && (m.containsKey("Count") || m.containsKey("count"))) return true;
        Tag inner = m.get("Item"); if (inner == null) inner = m.get("item");
        if (inner instanceof CompoundTag ic && ic.getValue().containsKey("id")) return true;
        return false;
    }

    /**
     * noRegenSrc starts null, so the first call compiles from the config.
     */
    private static List<? extends String> noRegenSrc;
    /**
     * Matcher compiled from the configured no-regen block patterns, cached
     * and recompiled when the config list identity changes. Access is
     * synchronised.
     */
    private static PatternMatcher noRegenMatcher = PatternMatcher.compile(List.of());

    private static synchronized PatternMatcher noRegenMatcher() {
        List<? extends String> cur = JalranoConfig.SERVER.noRegenBlockPatterns.get();
        // This is a reference comparison. It recompiles whenever the config returns a different
        // list object, even with equal content.
        if (cur != noRegenSrc) {
            noRegenSrc = cur;
            noRegenMatcher = PatternMatcher.compile(cur);
        }
        return noRegenMatcher;
    }

    /** Replace every clipboard cell matching the no-regen list with air.
     *  Returns immediately when the configured matcher is empty. */
    private static void applyNoRegenMask(BlockArrayClipboard clipboard, CuboidRegion region) {
        PatternMatcher matcher = noRegenMatcher();
        // An empty matcher skips the scan of the clipboard entirely.
        if (matcher.isEmpty()) return;
        // One air block is built once and reused for every replaced cell.
        BaseBlock airBase = BlockTypes.AIR.getDefaultState().toBaseBlock();
        for (BlockVector3 v : region) {
            BlockType bt = clipboard.getBlock(v).getBlockType();
            if (bt == null) continue;
            if (bt == BlockTypes.AIR || bt == BlockTypes.CAVE_AIR || bt == BlockTypes.VOID_AIR) continue;
            ResourceLocation rl;
            // An id that does not parse skips the cell instead of aborting the paste.
            try { rl = new ResourceLocation(bt.getId()); }
            catch (Exception ignored) { continue; }
            Block block = ForgeRegistries.BLOCKS.getValue(rl);
            if (block == null) continue;
            // Only the block type is used, so the clipboard cell's own state properties never
            // affect the match.
            if (!matcher.matchesBlock(block.m_49966_())) continue;
            try {
                // If replacing fails, the cell keeps its block and is pasted as captured.
                clipboard.setBlock(v, airBase);
            } catch (Exception ignored) {}
        }
    }

}
