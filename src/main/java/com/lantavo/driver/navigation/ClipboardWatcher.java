package com.lantavo.driver.navigation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hands a six-digit code found in the clipboard to the listener: the clip present on register and
 * each one copied while registered. A code is handed on once.
 */
public class ClipboardWatcher implements ClipboardManager.OnPrimaryClipChangedListener {

    public interface CodeListener {
        void onCodeFound(String code);
    }

    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

    private final ClipboardManager clipboard;
    private CodeListener listener;
    private String lastCode;

    public ClipboardWatcher(Context context) {
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void register(CodeListener listener) {
        this.listener = listener;
        clipboard.addPrimaryClipChangedListener(this);
        onPrimaryClipChanged();
    }

    public void unregister() {
        clipboard.removePrimaryClipChangedListener(this);
    }

    /**
     * Drops the listener until the next register.
     */
    public void release() {
        unregister();
        listener = null;
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipData clip = clipboard.getPrimaryClip();
        if (listener == null || clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        Matcher matcher = CODE.matcher(clip.getItemAt(0).getText());
        if (matcher.find() && !matcher.group().equals(lastCode)) {
            lastCode = matcher.group();
            listener.onCodeFound(lastCode);
        }
    }
}
