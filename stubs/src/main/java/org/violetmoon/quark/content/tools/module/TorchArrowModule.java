// Stand-in for Quark: the torch arrow module holding its item (null until registered).
package org.violetmoon.quark.content.tools.module;

import net.minecraft.world.item.Item;

public class TorchArrowModule {
    public static Item torch_arrow;

    private TorchArrowModule() {}
}
