// Stand-in for Minecraft: shared block behaviour, block properties and the block-state base.
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.PushReaction;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** Block settings; the builder methods are host-side (plain names). */
    public static class Properties {
        boolean air;
        boolean replaceable;
        boolean flammable;
        PushReaction pushReaction = PushReaction.NORMAL;

        protected Properties() {}

        public static Properties of() {
            return new Properties();
        }

        /**
         * Here air also sets replaceable, unlike Minecraft, where air() only marks the block as
         * air and replaceable() is called separately.
         */
        public Properties air() {
            this.air = true;
            this.replaceable = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        /**
         * Minecraft's properties have no such flag; burning there comes from FireBlock's own
         * per-block odds.
         */
        public Properties flammable() {
            this.flammable = true;
            return this;
        }

        public Properties pushReaction(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }
    }

    public abstract static class BlockStateBase {
        private final Block owner;

        protected BlockStateBase(Block owner) {
            this.owner = owner;
        }

        public Block m_60734_() {
            return owner;
        }

        public boolean m_60795_() {
            return ((BlockBehaviour) owner).properties.air;
        }

        public boolean m_247087_() {
            return ((BlockBehaviour) owner).properties.replaceable || !m_60819_().m_76178_();
        }

        public boolean m_60713_(Block block) {
            return owner == block;
        }

        public boolean m_204336_(TagKey<Block> tag) {
            return owner.tags.contains(tag.location());
        }

        public FluidState m_60819_() {
            return owner.fluidState(this);
        }

        public PushReaction m_60811_() {
            return ((BlockBehaviour) owner).properties.pushReaction;
        }

        /** Host: the block catches fire easily. */
        public boolean isFlammable() {
            return ((BlockBehaviour) owner).properties.flammable;
        }
    }
}
