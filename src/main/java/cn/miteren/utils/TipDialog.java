/*
 * Builds a themed dialog from the tip layout. Type 2 sets the buy tip and every other value,
 * including 1, the visitor tip; show(String) replaces that text before showing. The confirm and
 * cancel views share onClick, which only dismisses.
 */
package cn.miteren.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.miteren.gjszhuntiku.R;

/** A tip with confirm and cancel. Type 1 is the visitor tip, type 2 the buy tip. */
public class TipDialog extends Dialog implements View.OnClickListener {
    private final TextView tipText;
    private final View confirmView;

    public TipDialog(Context context, int type) {
        super(context, R.style.customDialog);
        View view = AppHelper.inflate(R.layout.dialog_tip);
        tipText = (TextView) view.findViewById(R.id.tip_text);
        tipText.setText(type == 2 ? R.string.buy_tip : R.string.visitor_tip);
        confirmView = view.findViewById(R.id.img_delectprompt);
        confirmView.setOnClickListener(this);
        view.findViewById(R.id.tip_cancel).setOnClickListener(this);
        setContentView(view);
    }

    public void show(String message) {
        tipText.setText(message);
        show();
    }

    /**
     * A caller that sets its own listener on this view replaces the dismissing one, so that
     * listener must dismiss if needed.
     */
    public View getConfirmView() {
        return confirmView;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
