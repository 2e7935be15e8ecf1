package app.formatting;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

/**
 * TextWatcher implementation that uses #,##0.## and #,### format
 * while retaining decimal places and cursor position.
 */
public class NumberTextWatcher implements TextWatcher {
    private static final String TAG = "NumberTextWatcher";

    public DecimalFormat displayFormat;
    public DecimalFormat integerFormat;

    public EditText editText;
    public boolean hasDecimal;
    public int decimalZeros;

    /**
     * The decimal separator is forced to '.' so onTextChanged finds it in any locale.
     * integerFormat shares these symbols so its grouping separator never reads as a decimal point.
     */
    public NumberTextWatcher(EditText et) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        if (symbols.getGroupingSeparator() == '.') {
            symbols.setGroupingSeparator(',');
        }

        displayFormat = new DecimalFormat("#,##0.##", symbols);
        // Always showing the separator keeps a just-typed "12." from losing its dot.
        displayFormat.setDecimalSeparatorAlwaysShown(true);

        integerFormat = new DecimalFormat("#,###", symbols);

        editText = et;
        hasDecimal = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        editText.removeTextChangedListener(this); // Remove textChangedListener to prevent it from entering an endless loop
        try {
            // Store the length of the input
            int inilen = editText.getText().length();

            // Remove any grouping separators before formatting/parsing
            String decSep = String.valueOf(displayFormat.getDecimalFormatSymbols().getGroupingSeparator());
            // With ',' grouping, "1,234.5" becomes "1234.5" before parsing.
            String input = s.toString().replace(decSep, "");

            // Parse the number
            Number num = displayFormat.parse(input);

            // Get cursor position
            int cp = editText.getSelectionStart();

            // format drops trailing fraction zeros, so the count saved by onTextChanged is
            // appended. "1.50" formats to "1.5", and one zero restores "1.50". Only two fraction
            // digits survive, so "1.234" becomes "1.23".
            if (hasDecimal) {
                StringBuilder zeroes = new StringBuilder();
                while (decimalZeros-- > 0) {
                    zeroes.append('0');
                }

                // Set the editText to the formatted number saving the decimal portion
                editText.setText(displayFormat.format(num) + zeroes.toString());
            }
            else {
                // No decimal; display integer portion only
                editText.setText(integerFormat.format(num));
            }

            // Keep cursor in place
            int endlen = editText.getText().length(); // stored the new length of the output
            // The cursor moves by the length change. Typing a fourth digit turns "1234" into
            // "1,234", so a cursor at 4 moves to 5.
            int sel = (cp + (endlen - inilen)); // offset the cursor position
            if (sel > 0 && sel <= editText.getText().length()) {
                editText.setSelection(sel);
            } else {
                // set the cursor at the last character
                editText.setSelection(editText.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
            Log.e(TAG, "afterTextChanged :", nfe);
        } catch (ParseException e) {
            Log.e(TAG, "afterTextChanged :", e);
        }
        editText.addTextChangedListener(this); // Add text changed listener after formatting the input
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs before afterTextChanged. It records whether a '.' exists and how many zeros end the
        // fraction, and any non-zero digit resets the count: "1.050" gives 1.
        int dotPos = s.toString().indexOf(String.valueOf(displayFormat.getDecimalFormatSymbols().getDecimalSeparator()));

        decimalZeros = 0;

        if (dotPos > -1) {
            // Count the trailing zeros of the decimal component
            for (int i = dotPos + 1; i < s.length(); i++) {
                if (s.charAt(i) == '0') {
                    decimalZeros++;
                }
                else {
                    decimalZeros = 0;
                }
            }

            hasDecimal = true;
        }
        else {
            hasDecimal = false;
        }
    }
}
