/*
 * Queue-bound parameter base that adds two optional popup settings: a duration and a
 * close-after-popup flag. Both are boxed, so either may be null. validate does not check them and
 * stays the inherited queue id check, while equals adds both settings to the queue id comparison.
 */
package com.tormetra.android.wiegen.connect.dto.base;

public abstract class QueuePopupParamsBase extends QueueIdParamsBase {

    private Long popupDuration;

    private Boolean closeAfterPopup;

    public QueuePopupParamsBase(String queueId) {
        super(queueId);
    }

    public QueuePopupParamsBase(String queueId, String[] clientParams) {
        super(queueId, clientParams);
    }

    public QueuePopupParamsBase(String queueId, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        // Chains to the two-argument constructor and then sets the popup options, so the queue id
        // and client parameters are stored first.
        this(queueId, clientParams);
        this.popupDuration = popupDuration;
        this.closeAfterPopup = closeAfterPopup;
    }

    public Long getPopupDuration() {
        return popupDuration;
    }

    public void setPopupDuration(Long popupDuration) {
        this.popupDuration = popupDuration;
    }

    public Boolean getCloseAfterPopup() {
        return closeAfterPopup;
    }

    public void setCloseAfterPopup(Boolean closeAfterPopup) {
        this.closeAfterPopup = closeAfterPopup;
    }

    @Override
    public boolean equals(Object obj) {
        if(super.equals(obj) && obj instanceof QueuePopupParamsBase) {
            QueuePopupParamsBase qObj = (QueuePopupParamsBase) obj;
            // Both popup settings take part in equality, so two instances that differ only in
            // duration or in the close flag are unequal.
            return
                    equals(this.popupDuration, qObj.getPopupDuration())
                            && equals(this.closeAfterPopup, qObj.getCloseAfterPopup());
        } else {
            return false;
        }
    }
}
