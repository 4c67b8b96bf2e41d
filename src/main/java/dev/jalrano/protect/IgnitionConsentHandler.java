package dev.jalrano.protect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Grants {@link IgnitionConsent} for the current server tick whenever a
 * player right-clicks a block with an ignition item on the server.
 */
@Mod.EventBusSubscriber(modid = "jalrano")
public final class IgnitionConsentHandler {

    private IgnitionConsentHandler() {}

    /**
     * LOWEST priority so we see the final cancel / use-item state — if
     * another handler has already cancelled the right-click or denied the
     * item use, no consent is granted.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.isCanceled()) return;
        if (event.getUseItem() == Event.Result.DENY) return;

        Level level = event.getLevel();
        if (level.m_5776_()) return;

        if (!isIgnitionItem(event.getItemStack())) return;

        MinecraftServer server = level.m_7654_();
        if (server == null) return;
        IgnitionConsent.grant(server.m_129921_());
    }

    /**
     * True for the two vanilla ignition items checked here and for any item
     * registered under the {@code burnt} namespace.
     */
    private static boolean isIgnitionItem(ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (stack.m_150930_(Items.f_42409_)) return true;
        if (stack.m_150930_(Items.f_42613_)) return true;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id != null && "burnt".equals(id.m_135827_());
    }
}
