package com.example.dell.xiaoyu.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 搜索框: a search icon and hint centred in the box while it is empty and unfocused; once it has
 * focus or text the field fills the box. The layout's android:hint is the field's hint; the
 * keyboard shows a search key. getEditor() is the field.
 */
public class IconCenterEditText extends LinearLayout {
    private EditText editor;

    public IconCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        editor = new EditText(context);
        editor.setBackground(null);
        editor.setSingleLine(true);
        editor.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editor.setTextSize(14);
        editor.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editor.setHint(a.getText(0));
        a.recycle();
        addView(editor, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean fill = hasFocus || editor.length() > 0;
                editor.getLayoutParams().width = fill ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
                editor.requestLayout();
            }
        });
    }

    public EditText getEditor() {
        return editor;
    }
}
