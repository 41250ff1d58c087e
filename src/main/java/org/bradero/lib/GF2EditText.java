/*
 * An EditText subclass that only forwards its context to EditText.
 */
package org.bradero.lib;

import android.content.Context;
import android.widget.EditText;

public class GF2EditText extends EditText {
    public GF2EditText(Context context) {
        super(context);
    }
}
