// Stand-in for the UI kit: the text notice dialog, a CommonDialogNoticeBase whose body
// shows a message (highlight spans kept), with an optional title and button style.
package com.qihoo360.mobilesafe.common.ui.dialog;

import android.content.Context;
import android.view.View;

public class CommonDialogTextA1 extends CommonDialogNoticeBase {

    public CommonDialogTextA1(Context context) {
        super(context);
    }

    public CommonDialogTextA1(Context context, TitleStyle titleStyle, ButtonStyle buttonStyle) {
        super(context);
        applyStyle(titleStyle, buttonStyle);
    }

    /** Message text of the body. */
    public void a(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }
}
