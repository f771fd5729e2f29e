/*
 * Wraps an editor's input connection so that deletions pass through emoji handling first, and,
 * when emoji support is ready, reports the emoji metadata version to the keyboard through
 * EditorInfo extras. The constructor writes those extras once. The two delete methods call
 * EmojiHelper.handleDelete on the live editable and fall back to the wrapped connection only when
 * it declines.
 */
package app.core;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.nio.ByteBuffer;

public final class EmojiTextInputConnection extends InputConnectionWrapper {
    public EmojiTextInputConnection(EditText editText, InputConnection inputConnection, EditorInfo editorInfo) {
        super(inputConnection, false);
        EmojiHelper helper = new EmojiHelper(7);
        this.editText = editText;
        this.emojiHelper = helper;
        // Extras are written only when emoji support exists and its load state is 1; in every case
        // the connection still wraps deletions.
        if (EmojiSupport.instance != null) {
            EmojiSupport support = EmojiSupport.get();
            if (support.getLoadState() == 1) {
                if (editorInfo == null) {
                    return;
                }
                // Creates the bundle when the editor supplied none, so the puts below have
                // somewhere to go.
                if (editorInfo.extras == null) {
                    editorInfo.extras = new Bundle();
                }
                EmojiProcessor processor = support.processor;
                BaseBundle extras = editorInfo.extras;
                FlatTable metadata = (EmojiMetadata) processor.helper.metadata;
                // An offset of 0 means the version field is absent from the metadata table, and 0
                // is then written as the version.
                int offset = metadata.offset(4);
                extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion",
                        offset != 0 ? ((ByteBuffer) metadata.buffer).getInt(offset + metadata.position) : 0);
                editorInfo.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
            }
        }
    }
    public final EditText editText;
    public final EmojiHelper emojiHelper;

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        Editable editable = this.editText.getEditableText();
        // Short-circuit: when handleDelete returns true the wrapped connection is not called, so
        // it only sees deletions the helper declined.
        return EmojiHelper.handleDelete(this, editable, beforeLength, afterLength, false)
                || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        Editable editable = this.editText.getEditableText();
        // Same flow, but lengths are counted in code points, as the final true argument signals.
        return EmojiHelper.handleDelete(this, editable, beforeLength, afterLength, true)
                || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
