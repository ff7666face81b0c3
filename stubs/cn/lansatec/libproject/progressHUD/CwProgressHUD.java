// Stands in for the face-liveness SDK's progress spinner (cn.lansatec, not served): a dialog
// with a spinning progress bar and a label.
package cn.lansatec.libproject.progressHUD;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CwProgressHUD {
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;
    private final TextView label;

    private CwProgressHUD(Context context) {
        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        label = new TextView(context);
        layout.addView(label);
        dialog.setContentView(layout);
    }

    public static CwProgressHUD create(Context context) {
        return new CwProgressHUD(context);
    }

    public CwProgressHUD setStyle(Style style) {
        return this;
    }

    public CwProgressHUD setLabel(String text) {
        label.setText(text);
        return this;
    }

    public CwProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public CwProgressHUD setAnimationSpeed(int speed) {
        return this;
    }

    public CwProgressHUD setDimAmount(float dimAmount) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(dimAmount);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
