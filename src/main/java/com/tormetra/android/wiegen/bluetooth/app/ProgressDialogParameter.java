/*
 * Collects what the connection progress task and its listener need. That is the texts for the
 * progress dialog, the failure and cancel dialogs and the success toast, the polling timing, and
 * the devices to check. All fields are plain properties without checks; only the timing has
 * defaults.
 */
package com.tormetra.android.wiegen.bluetooth.app;

import java.util.ArrayList;
import java.util.List;

public class ProgressDialogParameter {

    /**
     * Base text of the failure dialog; one line of the form "- name" is appended to it for each
     * unconnected device.
     */
    private String dialogFailedMessage;

    public String getDialogFailedMessage() {
        return dialogFailedMessage;
    }

    public void setDialogFailedMessage(String dialogFailedMessage) {
        this.dialogFailedMessage = dialogFailedMessage;
    }

    private String dialogFailedTitle;

    public String getDialogFailedTitle() {
        return dialogFailedTitle;
    }

    public void setDialogFailedTitle(String dialogFailedTitle) {
        this.dialogFailedTitle = dialogFailedTitle;
    }

    private String dialogCanceledMessage;

    public String getDialogCanceledMessage() {
        return dialogCanceledMessage;
    }

    public void setDialogCanceledMessage(String dialogCanceledMessage) {
        this.dialogCanceledMessage = dialogCanceledMessage;
    }

    private String dialogCanceledTitle;

    public String getDialogCanceledTitle() {
        return dialogCanceledTitle;
    }

    public void setDialogCanceledTitle(String dialogCanceledTitle) {
        this.dialogCanceledTitle = dialogCanceledTitle;
    }

    private String dialogMessage;

    public String getDialogMessage() {
        return dialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    private String dialogTitle;

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    private String toastSuccessMessage;

    public String getToastSuccessMessage() {
        return toastSuccessMessage;
    }

    public void setToastSuccessMessage(String toastSuccessMessage) {
        this.toastSuccessMessage = toastSuccessMessage;
    }

    /**
     * Compared against the number of waits done, not elapsed time; the loop gives up once that
     * count exceeds this value.
     */
    private long timeoutInSeconds = 30;

    public long getTimeoutInSeconds() {
        return timeoutInSeconds;
    }

    public void setTimeoutInSeconds(long timeoutInSeconds) {
        this.timeoutInSeconds = timeoutInSeconds;
    }

    /**
     * Multiplied by 1000 for Object.wait, so it must be at least 1, as wait(0) has no time limit.
     */
    private long waitIntervalInSeconds = 1;

    public long getWaitIntervalInSeconds() {
        return waitIntervalInSeconds;
    }

    public void setWaitIntervalInSeconds(long waitIntervalInSeconds) {
        this.waitIntervalInSeconds = waitIntervalInSeconds;
    }

    /**
     * Returned and replaced as the live list, not a copy; the task iterates it again on every
     * check.
     */
    private List<ProgressDialogDeviceParameter> deviceParameters = new ArrayList<>();

    public List<ProgressDialogDeviceParameter> getDeviceParameters() {
        return deviceParameters;
    }

    public void setDeviceParameters(List<ProgressDialogDeviceParameter> deviceParameters) {
        this.deviceParameters = deviceParameters;
    }

    public void addDeviceParameter(ProgressDialogDeviceParameter deviceParameter){
        deviceParameters.add(deviceParameter);
    }

    //TODO Konstruktor mit allen Parametern
}
