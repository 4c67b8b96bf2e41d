// Stand-in for Minecraft: the kind of pack (client assets or server data).
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES,
    SERVER_DATA
}
