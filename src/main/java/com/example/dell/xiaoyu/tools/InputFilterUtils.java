package com.example.dell.xiaoyu.tools;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 输入过滤. Each filter drops a whole typed or pasted piece that breaks its rule and says why in a
 * toast on the given context.
 */
public class InputFilterUtils {
    private static final Pattern SPECIAL = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘’；：“”。，、？《》·]");
    private static final int MAX_LENGTH = 20;

    /**
     * 表情过滤: rejects emoji, i.e. characters outside the basic plane (surrogate pairs) and
     * symbols of Unicode type OTHER_SYMBOL.
     */
    public static InputFilter createFilter(final Context context) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
                        Toast.makeText(context, "不支持输入表情", Toast.LENGTH_SHORT).show();
                        return "";
                    }
                }
                return null;
            }
        };
    }

    /**
     * 特殊字符过滤: rejects ASCII and full-width punctuation and symbols.
     */
    public static InputFilter baseFilter(final Context context) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (SPECIAL.matcher(source.subSequence(start, end)).find()) {
                    Toast.makeText(context, "不支持输入特殊字符", Toast.LENGTH_SHORT).show();
                    return "";
                }
                return null;
            }
        };
    }

    /**
     * 长度过滤: at most 20 characters; the part that does not fit is cut off.
     */
    public static InputFilter lengthFilter(final Context context) {
        return new InputFilter.LengthFilter(MAX_LENGTH) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence out = super.filter(source, start, end, dest, dstart, dend);
                if (out != null) {
                    Toast.makeText(context, "最多输入" + MAX_LENGTH + "个字", Toast.LENGTH_SHORT).show();
                }
                return out;
            }
        };
    }

    /**
     * True for null, "" or only spaces (half- or full-width) and other whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.matches("[\\s\u3000]*");
    }

    /**
     * True if text is one or more digits 0-9.
     */
    public static boolean isNumeric(String text) {
        return text.matches("[0-9]+");
    }
}
