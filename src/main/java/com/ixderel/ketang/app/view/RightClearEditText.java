/*
 * An EditText that shows its right compound drawable as a clear button only while the field has
 * text and is enabled, and empties the field when that icon area is pressed. init() captures the
 * drawable once. A TextWatcher and setEnabled then swap it in and out of slot 2 and pass slots 0,
 * 1 and 3 back unchanged.
 */
package com.ixderel.ketang.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 右侧有删除按钮的EditText
 */
public class RightClearEditText extends AppCompatEditText {

    private Drawable clearDrawable; // 右侧删除按钮的图片

    public RightClearEditText(Context context) {
        super(context);
    }

    public RightClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RightClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Read once from the drawables set at construction. Later code puts this same object back,
        // relying on the bounds it already has, because setCompoundDrawables does not set bounds.
        clearDrawable = getCompoundDrawables()[2]; // 获取右侧删除按钮的图片

        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A field defined with no right drawable is left as it is.
                if (clearDrawable == null)
                    return;
                if (s.toString().length() == 0) {
                    setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null,
                            getCompoundDrawables()[3]); // 隐藏图标
                } else {
                    setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearDrawable,
                            getCompoundDrawables()[3]); // 显示图标
                }
            }
        };
        addTextChangedListener(watcher);

        // Run once by hand so text present at construction decides the first state; an empty field
        // hides the icon straight away.
        watcher.afterTextChanged(getText());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling always hides the icon. Enabling shows it again only when there is one and the
        // field is not empty.
        if (!enabled) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null,
                    getCompoundDrawables()[3]); // 隐藏图标
        } else if (clearDrawable != null && length() > 0) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearDrawable,
                    getCompoundDrawables()[3]); // 显示图标
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled field consumes every touch without passing it to the normal editing handling.
        if (!isEnabled()) {
            return true;
        }

        // Reads the current slot, so while the icon is hidden no touch clears the field.
        Drawable drawable = getCompoundDrawables()[2];
        if (drawable != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect bounds = drawable.getBounds();
            int x = (int) event.getX();
            int width = bounds.width();

            // The hit zone is the last two icon widths of the field. With width 1000 and a 48 px
            // icon, any x past 904 clears the field. x and getWidth() are both in the field's own
            // coordinates.
            if (x > (getWidth() - width * 2)) {
                setText("");
                event.setAction(MotionEvent.ACTION_CANCEL);
                return false;
            }
        }
        return super.onTouchEvent(event);
    }
}
