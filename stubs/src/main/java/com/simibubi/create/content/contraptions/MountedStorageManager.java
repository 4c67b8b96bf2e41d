// Stand-in for Create: the item storage carried by a contraption.
package com.simibubi.create.content.contraptions;

import net.minecraftforge.items.IItemHandlerModifiable;

public class MountedStorageManager {
    private IItemHandlerModifiable items;

    public MountedStorageManager() {}

    /** The combined inventory of the mounted containers (null when there is none). */
    public IItemHandlerModifiable getItems() {
        return items;
    }
}
