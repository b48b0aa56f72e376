/*
 * Wraps another InputConnection and forwards each of its methods to it unchanged, returning the
 * wrapped connection's results, with one exception: sendKeyEvent drops back-key events. An editor
 * can hand this proxy to an input method in place of the real connection. The input method's back
 * key then never reaches the underlying view. Text queries, composing, selection, batch edits and
 * content commits behave exactly as on the wrapped connection.
 */
package com.quaviro.nativeplugin.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

/**
 * 代理类，添加不能传送返回按键的功能
 */
public class InputConnectionProxy implements InputConnection {
    /**
     * Target of every delegated call; it is protected, so subclasses can reach the wrapped
     * connection directly or swap it.
     */
    protected InputConnection realInputConnection;

    /**
     * The given connection is stored as is. The proxy keeps no other state, so apart from the
     * back-key filter its behaviour is entirely that of the wrapped connection.
     */
    public InputConnectionProxy(InputConnection realInputConnection) {
        this.realInputConnection = realInputConnection;
    }

    @Override
    public CharSequence getTextBeforeCursor(int i, int i1) {
        return realInputConnection.getTextBeforeCursor(i, i1);
    }

    @Override
    public CharSequence getTextAfterCursor(int i, int i1) {
        return realInputConnection.getTextAfterCursor(i, i1);
    }

    @Override
    public CharSequence getSelectedText(int i) {
        return realInputConnection.getSelectedText(i);
    }

    @Override
    public int getCursorCapsMode(int i) {
        return realInputConnection.getCursorCapsMode(i);
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest extractedTextRequest, int i) {
        return realInputConnection.getExtractedText(extractedTextRequest, i);
    }

    @Override
    public boolean deleteSurroundingText(int i, int i1) {
        return realInputConnection.deleteSurroundingText(i, i1);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int i, int i1) {
        return realInputConnection.deleteSurroundingTextInCodePoints(i, i1);
    }

    @Override
    public boolean setComposingText(CharSequence charSequence, int i) {
        return realInputConnection.setComposingText(charSequence, i);
    }

    @Override
    public boolean setComposingRegion(int i, int i1) {
        return realInputConnection.setComposingRegion(i, i1);
    }

    @Override
    public boolean finishComposingText() {
        return realInputConnection.finishComposingText();
    }

    @Override
    public boolean commitText(CharSequence charSequence, int i) {
        return realInputConnection.commitText(charSequence, i);
    }

    @Override
    public boolean commitCompletion(CompletionInfo completionInfo) {
        return realInputConnection.commitCompletion(completionInfo);
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        return realInputConnection.commitCorrection(correctionInfo);
    }

    @Override
    public boolean setSelection(int i, int i1) {
        return realInputConnection.setSelection(i, i1);
    }

    @Override
    public boolean performEditorAction(int i) {
        return realInputConnection.performEditorAction(i);
    }

    @Override
    public boolean performContextMenuAction(int i) {
        return realInputConnection.performContextMenuAction(i);
    }

    @Override
    public boolean beginBatchEdit() {
        return realInputConnection.beginBatchEdit();
    }

    @Override
    public boolean endBatchEdit() {
        return realInputConnection.endBatchEdit();
    }

    @Override
    public boolean sendKeyEvent(KeyEvent keyEvent) {
        // Only the key code is compared, so both the down and the up event of the back key are
        // swallowed. Returning false reports the event as not handled, and the wrapped connection
        // never sees it. Every other key code, with either action, is passed on.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) return false;
        return realInputConnection.sendKeyEvent(keyEvent);
    }

    @Override
    public boolean clearMetaKeyStates(int i) {
        return realInputConnection.clearMetaKeyStates(i);
    }

    @Override
    public boolean reportFullscreenMode(boolean b) {
        return realInputConnection.reportFullscreenMode(b);
    }

    @Override
    public boolean performPrivateCommand(String s, Bundle bundle) {
        return realInputConnection.performPrivateCommand(s, bundle);
    }

    @Override
    public boolean requestCursorUpdates(int i) {
        return realInputConnection.requestCursorUpdates(i);
    }

    @Override
    public Handler getHandler() {
        return realInputConnection.getHandler();
    }

    @Override
    public void closeConnection() {
        realInputConnection.closeConnection();
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        return realInputConnection.commitContent(inputContentInfo, i, bundle);
    }
}
