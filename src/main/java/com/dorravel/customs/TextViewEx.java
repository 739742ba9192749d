/*
 * TextView styled by TextStyleHelper from XML attributes; its only constructor needs an
 * AttributeSet, as layout inflation gives.
 */
package com.dorravel.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewEx extends AppCompatTextView {

    public TextViewEx(Context context, AttributeSet attr) {
        super(context, attr);
        TextStyleHelper.apply(this, context, attr);
    }
}
