package cn.miteren.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.miteren.gjszhuntiku.R;

/**
 * Asks to change a section's status: type 2 unlocks a locked section, type 1 starts a section
 * again. Confirm sends message code `what` with the type as arg1 and the section id as obj.
 */
public class StatusDialog extends Dialog implements View.OnClickListener {
    private final int type;
    private final int what;
    private final Handler handler;
    private final String sectionId;

    public StatusDialog(Context context, int type, int what, Handler handler, String sectionId) {
        super(context, R.style.customDialog);
        this.type = type;
        this.what = what;
        this.handler = handler;
        this.sectionId = sectionId;
        View view = AppHelper.inflate(R.layout.dialog_tip);
        ((TextView) view.findViewById(R.id.tip_text)).setText(type == 2 ? "本节尚未解锁，确定解锁本节吗？" : "本节需要复习，确定重新学习本节吗？");
        view.findViewById(R.id.img_delectprompt).setOnClickListener(this);
        view.findViewById(R.id.tip_cancel).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_delectprompt) {
            handler.sendMessage(Message.obtain(handler, what, type, 0, sectionId));
        }
        dismiss();
    }
}
