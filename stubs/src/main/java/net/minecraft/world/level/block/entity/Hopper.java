// Stand-in for Minecraft: something that pulls items like a hopper, with its position.
package net.minecraft.world.level.block.entity;

public interface Hopper {
    double m_6343_();

    double m_6358_();

    double m_6446_();
}
