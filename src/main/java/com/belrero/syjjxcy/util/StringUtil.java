/*
 * Small text helpers: status codes mapped to Chinese labels, a zero-terminated GBK byte field
 * decoded to a String, an EditText forced to upper case as the user types, and a loose
 * mobile-number check.
 */
package com.belrero.syjjxcy.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

public class StringUtil {
    private static String APPOINTMENTED = "已预约";
    private static String SIGNED = "签到";
    private static String CANCELED = "已取消";
    private static String BREAKED = "已违约";
    private static String INVALID = "已作废";
    private static String VERIFY = "已审核";

    /*
     * 状态转化，0:已预约;1:签到;2:已取消;3:已违约;4:已作废;8:已审核
     */
    public static String convertStatus(String status) {
        // Codes not listed, including null, "5" to "7" and anything above "8", fall through to the
        // empty string.
        String result = "";
        if ("0".equals(status)) {
            result = APPOINTMENTED;
        } else if ("1".equals(status)) {
            result = SIGNED;
        } else if ("2".equals(status)) {
            result = CANCELED;
        } else if ("3".equals(status)) {
            result = BREAKED;
        } else if ("4".equals(status)) {
            result = INVALID;
        } else if ("8".equals(status)) {
            result = VERIFY;
        }
        return result;
    }


    public static String byteToString(byte[] buf, int index, int num) {
        // A zero byte at the start yields null rather than an empty string.
        if (buf[index] == 0) {
            return null;
        }
        int i = 0;
        // Scans at most num bytes and stops at the first zero; bytes 'A','B',0 with num 5 give i =
        // 2 and the string "AB". When no zero occurs, index + num must not exceed buf.length.
        for (i = 0; i < num; i++) {
            if (buf[index + i] == 0) {
                break;
            }
        }
        byte[] dest = new byte[i];
        System.arraycopy(buf, index, dest, 0, i);
        String s = null;
        try {
            s = new String(dest, "gbk");
        } catch (UnsupportedEncodingException e) {
            // If the charset is unsupported, s stays null and null is returned.
            e.printStackTrace();
        }
        return s;
    }

    // Convert lowercase to uppercase
    public static void smallToBig(final EditText etcarnum) {
        etcarnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Removing the watcher first keeps setText from firing onTextChanged again and
                // recursing; the cursor is then moved to the end of the text.
                etcarnum.removeTextChangedListener(this);
                etcarnum.setText(s.toString().toUpperCase());
                etcarnum.setSelection(s.toString().length());
                etcarnum.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    public static boolean isPhone(String str) {
        // Only the length of 11 and a leading '1' are checked; the other characters are not.
        if (str != null && str.length() == 11 && str.substring(0, 1).equals("1"))
            return true;

        return false;
    }
}
