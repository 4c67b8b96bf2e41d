// Stand-in for Minecraft: vanilla sound events the mod plays.
package net.minecraft.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    /** The 8 goat horn sounds (item.goat_horn.sound.0 .. 7). */
    public static final List<Holder.Reference<SoundEvent>> f_215702_ = goatHorns();

    private static List<Holder.Reference<SoundEvent>> goatHorns() {
        List<Holder.Reference<SoundEvent>> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            SoundEvent e = SoundEvent.createVariableRangeEvent(
                    new ResourceLocation("minecraft:item.goat_horn.sound." + i));
            // Unlike Minecraft, which registers these sounds, here each one is only wrapped in a
            // holder.
            list.add(new Holder.Reference<>(e));
        }
        return List.copyOf(list);
    }
}
