// Stand-in for Forge: an inventory whose slots can be set directly.
package net.minecraftforge.items;

public interface IItemHandlerModifiable extends IItemHandler {
}
