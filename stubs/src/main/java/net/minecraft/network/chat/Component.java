// Stand-in for Minecraft: a chat text made of parts.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {

    /** Plain text of this component followed by the plain text of its siblings. */
    String getString();

    List<Component> getSiblings();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
