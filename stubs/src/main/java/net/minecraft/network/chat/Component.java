// Stand-in for Minecraft: a chat text made of parts.
package net.minecraft.network.chat;

public interface Component {

    /** Plain text of this component followed by the plain text of its siblings. */
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
