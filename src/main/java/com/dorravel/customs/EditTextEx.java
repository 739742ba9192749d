/*
 * EditText that styles itself through TextStyleHelper from XML attributes; the context-only
 * constructor skips that because it has no attributes.
 */
package com.dorravel.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextEx extends AppCompatEditText {
    public EditTextEx(Context context) {
        super(context);
    }

    public EditTextEx(Context context, AttributeSet attr) {
        super(context, attr);
        TextStyleHelper.apply(this, context, attr);
    }
}
