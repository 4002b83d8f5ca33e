// Stand-in for the support library's AlertDialog, which no registry here serves: the framework's AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.view.View;

/**
 * Extends the framework AlertDialog, unlike the library's, which extends AppCompatDialog.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        public Builder setView(View view) {
            dialog.setView(view);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public AlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
