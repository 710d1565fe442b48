package com.ixlevex.env.ui.widget;

/**
 * Confirm dialog with a main message, a confirm and a negative button: a CommonDialog without the
 * text colours.
 */
public class UniversalDialog extends CommonDialog {

    /**
     * Every setting and behaviour comes from CommonDialog.
     */
    public UniversalDialog() {
    }

    /**
     * Empty defaults so callers override only the buttons they need.
     */
    public static class CallbackAdapter extends CommonDialog.CallbackAdapter {
    }
}
