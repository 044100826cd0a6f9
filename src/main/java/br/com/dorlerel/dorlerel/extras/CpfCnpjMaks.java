/*
 * Builds a TextWatcher that rewrites its field on every change: it strips non-digits, lays them
 * onto a mask, and sets the result back. The caller adds the returned watcher to the same EditText
 * it passes in.
 */
package br.com.dorlerel.dorlerel.extras;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats the digits typed as a CPF (000.000.000-00), or as a CNPJ (00.000.000/0000-00) past
 * eleven digits.
 */
public class CpfCnpjMaks {
    private static final String CPF_MASK = "###.###.###-##";
    private static final String CNPJ_MASK = "##.###.###/####-##";

    public static TextWatcher insert(final EditText editText) {
        return new TextWatcher() {
            // Guards against the watcher's own setText firing onTextChanged again and recursing.
            private boolean isUpdating;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isUpdating) {
                    return;
                }
                String digits = s.toString().replaceAll("[^0-9]", "");
                // Twelve or more digits switch to the CNPJ layout, e.g. 123456789012 gives
                // 12.345.678/9012; eleven or fewer stay in the CPF layout.
                String mask = digits.length() > 11 ? CNPJ_MASK : CPF_MASK;

                StringBuilder masked = new StringBuilder();
                int i = 0;
                // Digits beyond the mask's slots are dropped: CNPJ holds 14, so a 15th typed digit
                // disappears.
                for (char m : mask.toCharArray()) {
                    // Stops at the next mask character once digits run out, so no trailing
                    // separator is left: three digits give 529, and four give 529.9.
                    if (i == digits.length()) {
                        break;
                    }
                    masked.append(m == '#' ? digits.charAt(i++) : m);
                }

                isUpdating = true;
                editText.setText(masked);
                // Puts the cursor at the end, since the rebuilt text replaces whatever position
                // the user edited.
                editText.setSelection(masked.length());
                isUpdating = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
