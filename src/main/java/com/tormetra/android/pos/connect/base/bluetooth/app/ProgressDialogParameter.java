/*
 * Holds the texts and timing settings for a Bluetooth connection progress dialog. These are the
 * titles and messages for the running, failed and canceled states, a success toast text, a timeout
 * and a wait interval in seconds, and a list of per-device parameters.
 * ConnectionProgressDialogListener reads the failed and canceled texts, the toast text and the
 * device list from one instance of this class, and passes the whole object to
 * ConnectionProgressDialogTask.
 */
package com.tormetra.android.pos.connect.base.bluetooth.app;

import java.util.ArrayList;
import java.util.List;

public class ProgressDialogParameter {

    private String dialogFailedMessage;
    private String dialogFailedTitle;
    private String dialogCanceledMessage;
    private String dialogCanceledTitle;
    private String dialogMessage;
    private String dialogTitle;
    private String toastSuccessMessage;
    /**
     * Defaults to 30 seconds until setTimeoutInSeconds is called.
     */
    private long timeoutInSeconds = 30;
    /**
     * Defaults to 1 second until setWaitIntervalInSeconds is called.
     */
    private long waitIntervalInSeconds = 1;
    /**
     * Starts as an empty ArrayList, so addDeviceParameter can append without setDeviceParameters
     * being called first.
     */
    private List<ProgressDialogDeviceParameter> deviceParameters = new ArrayList<>();

    public String getDialogFailedMessage() {
        return dialogFailedMessage;
    }

    public void setDialogFailedMessage(String dialogFailedMessage) {
        this.dialogFailedMessage = dialogFailedMessage;
    }

    public String getDialogFailedTitle() {
        return dialogFailedTitle;
    }

    public void setDialogFailedTitle(String dialogFailedTitle) {
        this.dialogFailedTitle = dialogFailedTitle;
    }

    public String getDialogCanceledMessage() {
        return dialogCanceledMessage;
    }

    public void setDialogCanceledMessage(String dialogCanceledMessage) {
        this.dialogCanceledMessage = dialogCanceledMessage;
    }

    public String getDialogCanceledTitle() {
        return dialogCanceledTitle;
    }

    public void setDialogCanceledTitle(String dialogCanceledTitle) {
        this.dialogCanceledTitle = dialogCanceledTitle;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getToastSuccessMessage() {
        return toastSuccessMessage;
    }

    public void setToastSuccessMessage(String toastSuccessMessage) {
        this.toastSuccessMessage = toastSuccessMessage;
    }

    public long getTimeoutInSeconds() {
        return timeoutInSeconds;
    }

    public void setTimeoutInSeconds(long timeoutInSeconds) {
        this.timeoutInSeconds = timeoutInSeconds;
    }

    public long getWaitIntervalInSeconds() {
        return waitIntervalInSeconds;
    }

    public void setWaitIntervalInSeconds(long waitIntervalInSeconds) {
        this.waitIntervalInSeconds = waitIntervalInSeconds;
    }

    public List<ProgressDialogDeviceParameter> getDeviceParameters() {
        return deviceParameters;
    }

    /**
     * Stores the given list itself, so later addDeviceParameter calls and outside changes act on
     * the same list; a null list makes addDeviceParameter throw NullPointerException.
     */
    public void setDeviceParameters(List<ProgressDialogDeviceParameter> deviceParameters) {
        this.deviceParameters = deviceParameters;
    }

    /**
     * Appends without checking for duplicates; when two entries share an address, the listener's
     * display lookup uses the first one.
     */
    public void addDeviceParameter(ProgressDialogDeviceParameter deviceParameter){
        deviceParameters.add(deviceParameter);
    }
}
