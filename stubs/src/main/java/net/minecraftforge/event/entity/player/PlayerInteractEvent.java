// Stand-in for Forge: a player right-clicks with an item or on a block.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

public class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;
    private final ItemStack stack;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, BlockPos pos, ItemStack stack) {
        super(player);
        this.pos = pos;
        this.stack = stack;
    }

    /** The item in the hand used. */
    public ItemStack getItemStack() {
        return stack;
    }

    /** The clicked block, or the player's own position for item uses. */
    public BlockPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return getEntity().m_9236_();
    }

    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }

    public void setCancellationResult(InteractionResult result) {
        this.cancellationResult = result;
    }

    /** Right-click with an item in the air; canceled = the item is not used. */
    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, ItemStack stack) {
            super(player, player.m_20183_(), stack);
        }
    }

    /** Right-click on a block; useBlock/useItem decide which parts happen. */
    @Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        private Result useItem = Result.DEFAULT;

        public RightClickBlock(Player player, BlockPos pos, ItemStack stack) {
            super(player, pos, stack);
        }

        public Result getUseItem() {
            return useItem;
        }

        public void setUseBlock(Result value) {
        }

        public void setUseItem(Result value) {
            this.useItem = value;
        }

        @Override
        public void setCanceled(boolean canceled) {
            super.setCanceled(canceled);
            if (canceled) {
                useItem = Result.DENY;
            }
        }
    }
}
