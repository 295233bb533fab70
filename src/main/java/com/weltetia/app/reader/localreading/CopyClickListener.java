/*
 * Copies the engine's current text selection to the clipboard when the copy menu item is tapped,
 * then leaves selection mode.
 */
package com.weltetia.app.reader.localreading;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.elnonex.jebkit.NativeJeb;
import com.elnonex.jebkit.SelectInfo;

/**
 * "Copy" of the selection menu: puts the selected text on the clipboard and ends the selection.
 */
public class CopyClickListener implements View.OnClickListener {
    private final MaskView maskView;

    public CopyClickListener(MaskView maskView) {
        this.maskView = maskView;
    }

    @Override
    public void onClick(View v) {
        SelectInfo info = new SelectInfo();
        // The native engine fills the fresh SelectInfo with the current selection.
        NativeJeb.JEBGetSelectedTextInfo(info);
        // With a null or empty selection nothing is copied and no toast appears.
        if (info.select_text != null && info.select_text.length() > 0) {
            Context context = maskView.getContext();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", info.select_text));
            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        }
        // This runs in both cases, so the selection ends after every tap.
        maskView.setSelecting(false);
    }
}
