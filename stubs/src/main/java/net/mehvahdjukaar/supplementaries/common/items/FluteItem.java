// Stand-in for Supplementaries: the flute, which calls the player's pets within 64 blocks to the player.
package net.mehvahdjukaar.supplementaries.common.items;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class FluteItem extends Item {
    public FluteItem(Item.Properties properties) {
        super(properties);
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        Vec3 at = player.m_20182_();
        AABB box = new AABB(at.f_82479_ - 64, at.f_82480_ - 64, at.f_82481_ - 64,
                at.f_82479_ + 64, at.f_82480_ + 64, at.f_82481_ + 64);
        for (LivingEntity pet : level.m_45976_(LivingEntity.class, box)) {
            if (pet instanceof OwnableEntity o && player.m_20148_().equals(o.m_21805_())) {
                pet.m_20984_(at.f_82479_, at.f_82480_, at.f_82481_, false);
            }
        }
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, new ItemStack(this));
    }
}
