/*
 * Formats user-interface events such as button, dialog-button and list-item clicks into one-line
 * messages under a common tag and writes them through WiLog's level methods. Each public method
 * builds its text from the caller's action name plus details taken from the view or dialog button,
 * then passes it to a private dispatcher that picks the WiLog method for the given Android level.
 */
package com.tormetra.android.log;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

public class WiActionLogger extends WiLog {

    public static final String USER_ACTION_TAG = "[UserAction]";
    public static final String ACTION_BTN_CLICK = "btn_click";
    public static final String ACTION_LIST_ITEM_CLICK = "list_item_click";

    /**
     * Example: action "btn_click" and a view whose id resolves to "pkg:id/ok" with no tag give
     * "action = btn_click, resource = pkg:id/ok, tag = null".
     */
    public static void logBtnClick(int loglevel, View v, String action) {
        String resourceName = resolveResourceName(v);
        String logstring = "action = " + action + ", resource = " + resourceName + ", tag = " + v.getTag();
        log(loglevel, USER_ACTION_TAG, logstring);
    }

    public static void logDialogBtnClick(int loglevel, int which, String action) {
        String buttonName = resolveDialogBtnName(which);
        String logstring = "action = " + action + ", buttonAction = " + buttonName;
        log(loglevel, USER_ACTION_TAG, logstring);
    }

    public static void logListItemClick(int loglevel, View v, String action, int pos) {
        String resourceName = resolveResourceName(v);
        String logstring = "action = " + action + ", resource = " + resourceName + ", position = " + pos + ", tag = " + v.getTag();
        log(loglevel, USER_ACTION_TAG, logstring);
    }

    /**
     * Maps AlertDialog's negative, neutral and positive constants to names; any other value, such
     * as a list dialog's item index 2, gives "NOT_A_VALID_NUMBER".
     */
    private static String resolveDialogBtnName(int buttonId) {
        switch(buttonId) {
            case AlertDialog.BUTTON_NEGATIVE:
                return "BUTTON_NEGATIVE";
            case AlertDialog.BUTTON_NEUTRAL:
                return "BUTTON_NEUTRAL";
            case AlertDialog.BUTTON_POSITIVE:
                return "BUTTON_POSITIVE";
            default:
                return "NOT_A_VALID_NUMBER";
        }
    }

    /**
     * Levels other than the six Android constants match no case and log nothing; WiLog's shared
     * threshold still applies after dispatch.
     */
    private static void log(int loglvl, String logtag, String logmessage) {
        switch(loglvl) {
            case Log.DEBUG:
                d(logtag, logmessage);
                break;
            case Log.ERROR:
                e(logtag, logmessage);
                break;
            case Log.VERBOSE:
                v(logtag, logmessage);
                break;
            case Log.INFO:
                i(logtag, logmessage);
                break;
            case Log.ASSERT:
                // writes no log
                break;
            case Log.WARN:
                w(logtag, logmessage);
        }
    }

    /**
     * Falls back to a fixed text when the view or its resources are null or the id is 0, and uses
     * the exception message when the id has no resource entry.
     */
    private static String resolveResourceName(View v) {
        String resourceName = "Failed to resolve Resourcename";
        if (v != null) {
            Resources resources = v.getResources();
            if (resources != null && v.getId() != 0) {
                try {
                    resourceName = resources.getResourceName(v.getId());
                } catch (Resources.NotFoundException e) {
                    resourceName = e.getMessage();
                }
            }
        }
        return resourceName;
    }
}
