// Stand-in for Brigadier: a message text.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
