// Stand-in for Minecraft: chat colours and formats.
package net.minecraft;

/**
 * Holds only nine of Minecraft's formatting codes.
 */
public enum ChatFormatting {
    DARK_AQUA('3'),
    GOLD('6'),
    GRAY('7'),
    GREEN('a'),
    AQUA('b'),
    RED('c'),
    YELLOW('e'),
    WHITE('f'),
    BOLD('l');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
