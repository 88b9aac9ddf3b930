/*
 * Shows a modal, untitled dialog that reports what share of unaided answers were right, with one
 * button that closes it.
 */
package com.lanraren.prepcellbio101;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

public class ScoreDialog {
    public void showScoreDialog(Activity activity, int score, int attempted, int width, int height) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog can't be cancelled with back or an outside tap, so the button is the only way
        // to close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.score_dialog);
        // The divide comes before the multiply, so a width of 1085 gives 108 * 8 = 864, about 80
        // percent of the size passed in.
        dialog.getWindow().setLayout(width / 10 * 8, height / 10 * 8);
        TextView text = dialog.findViewById(R.id.text_dialog);
        float percent;
        // When attempted is 0 this division gives NaN or infinity, but the zero test below runs
        // first, so that value is never shown.
        percent = ((float) score / attempted) * 100;
        // Formats with no decimals and rounds, so 2 of 3 gives 66.67, shown as 67.
        String percentString = String.format(Locale.US, "%.0f", percent);
        String message;
        if (attempted == 0) {
            message = "You haven't attempted any questions without help yet.";
        } else if (percent > 90) {
            message = "You got " + percentString + " percent of " + attempted + " attempted questions without help right. That's excellent!";
        } else if (percent > 75) {
            message = "You got " + percentString + " percent of " + attempted + " attempted questions without help right. You're doing well!";
        } else {
            message = "You got " + percentString + " percent of " + attempted + " attempted questions without help right. Keep at it!";
        }
        text.setText(message);
        Button dialogButton = dialog.findViewById(R.id.btn_dialog);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
