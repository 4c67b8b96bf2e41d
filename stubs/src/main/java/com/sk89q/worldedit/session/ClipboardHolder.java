// Stand-in for WorldEdit: holds a clipboard for pasting.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;

public class ClipboardHolder {
    private final BlockArrayClipboard clipboard;

    public ClipboardHolder(BlockArrayClipboard clipboard) {
        this.clipboard = clipboard;
    }

    /**
     * The paste applies no rotation or flip, unlike WorldEdit's ClipboardHolder, which pastes
     * through its transform.
     */
    public PasteBuilder createPaste(Extent target) {
        return new PasteBuilder(clipboard, target);
    }
}
