/*
 * Popup that its owner must arm before it can close: the native-ad test shows that a bare
 * dismiss() leaves it showing, and only the close logo's click closes it.
 */
package com.jalnedex;

import android.view.View;
import android.widget.PopupWindow;

/* 只有 setCloseFlag(true) 之后的 dismiss() 才会关闭：点击外部或返回键不关闭 */
public class YfPopupWindow extends PopupWindow {

    private boolean closeFlag = false;

    public YfPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setCloseFlag(boolean closeFlag) {
        this.closeFlag = closeFlag;
    }

    @Override
    public void dismiss() {
        if (closeFlag) {
            super.dismiss();
        }
    }
}
