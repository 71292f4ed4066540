/*
 * Base for results returned to a calling activity: subclasses add their extras in fillIntent, and
 * execute validates, sets RESULT_OK with the built Intent and finishes the activity.
 */
package payment.api;

import android.app.Activity;
import android.content.Intent;

public abstract class ResultSender {
    public final int responseStatus;

    public ResultSender(final int status){
        this.responseStatus = status;
    }

    public abstract void fillIntent(final Intent intent);

    public void validate() throws IllegalStateException{
        // A negative status counts as unset; 0 passes.
        if(responseStatus < 0)
            throw new IllegalStateException("RESPONSE_STATUS not set!");
    }

    public final Intent createIntent(){
        Intent r = new Intent();
        // Status goes in before fillIntent, so a subclass writing the same key replaces it.
        r.putExtra(PaymentConstants.RESPONSE_STATUS_EXTRA, responseStatus);
        fillIntent(r);
        return r;
    }

    public void execute(final Activity activity) throws IllegalStateException{
        validate();
        activity.setResult(Activity.RESULT_OK, createIntent());
        activity.finish();
    }
}
