/*
 * Queue-addressed parameters that also carry a popup duration and a close-after-popup flag, and
 * both take part in equality. Both are boxed types and may be null, which is how the shorter
 * constructors leave them.
 */
package com.tormetra.android.pos.connect.wiegen.dto.base;

public abstract class QueuePopupParamsBase extends QueueIdParamsBase {

    /**
     * Left null by the one- and two-argument constructors, like closeAfterPopup.
     */
    private Long popupDuration;

    private Boolean closeAfterPopup;

    public QueuePopupParamsBase(String queueId) {
        super(queueId);
    }

    public QueuePopupParamsBase(String queueId, String[] clientParams) {
        super(queueId, clientParams);
    }

    public QueuePopupParamsBase(String queueId, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        // Chains to the two-argument constructor so the queue id and client parameters are set
        // before the popup fields.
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
        boolean result = super.equals(obj);

        // Both popup fields must match through the inherited two-value comparison, and nulls are
        // passed to it unchanged.
        if(result && obj instanceof QueuePopupParamsBase){
            QueuePopupParamsBase qObj = (QueuePopupParamsBase) obj;
           result =  equals(popupDuration, qObj.getPopupDuration()) &&
                   equals(closeAfterPopup, qObj.getCloseAfterPopup());
        } else {
            result = false;
        }

        return result;
    }
}
