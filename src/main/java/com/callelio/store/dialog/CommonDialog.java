/*
 * A modal notice box. The constructor sets the window to 80% of the screen width and blocks
 * cancelling by back press or outside touch. It then inflates the layout and routes confirm taps
 * to this class. Callers chain setMessage, setTextSize and setOnClickListener, each returning the
 * same dialog, and then show it. Tapping confirm is the only way out: it closes the dialog and
 * then reports BUTTON_POSITIVE to the stored listener.
 */
package com.callelio.store.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.utils.DeviceUtils;

/**
 * 通用弹出框
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView message;

    private Button btnConfirm;

    /**
     * Receives the confirm tap. It must be set before the user can tap confirm, because onClick
     * calls it without a null check.
     */
    DialogInterface.OnClickListener mListener = null;


    public CommonDialog(Activity context) {
        super(context, R.style.Style_Transparent_Dialog);
        this.initSize(context);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.setContentView(R.layout.dialog_common);

        message = (TextView) findViewById(R.id.dialog_message);
        btnConfirm = (Button) findViewById(R.id.dialog_confirm);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * 初始化对话框尺寸
     */
    public void initSize(Activity context) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = DeviceUtils.getWidth(context);
        DeviceUtils.getHeight(context);

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is the device width scaled by 0.8 and truncated to int, so 1080 px gives 864
        // px. The height wraps the content.
        lp.width = (int) (width * 0.8);

        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_confirm:
                // The dialog is dismissed before the listener runs, so the listener finds it
                // already closed.
                dismiss();
                mListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                break;
            default:
                break;
        }
    }

    /**
     * 设置提示内容字体大小
     */
    public CommonDialog setTextSize(float textSize) {
        message.setTextSize(textSize);
        return this;
    }

    /**
     * 设置提示内容
     */
    public CommonDialog setMessage(String msg) {
        message.setText(msg);
        return this;
    }

    /**
     * 设置确定事件
     */
    public CommonDialog setOnClickListener(android.content.DialogInterface.OnClickListener listener) {
        mListener = listener;
        return this;
    }

}
