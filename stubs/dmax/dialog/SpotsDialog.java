// Replacement for dmax.dialog.SpotsDialog (1.x Builder API): an indeterminate progress dialog over android.app.ProgressDialog.
package dmax.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows the platform spinner, not the library's animated spots; this Builder has no setMessage.
 */
public class SpotsDialog extends ProgressDialog {

    protected SpotsDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public static class Builder {
        protected Context context;
        protected boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            SpotsDialog dialog = new SpotsDialog(context);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
