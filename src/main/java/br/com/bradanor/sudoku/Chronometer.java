/*
 * Subclasses the Android Chronometer without changing its behaviour, exposing only the constructor
 * that XML layout inflation calls.
 */
package br.com.bradanor.sudoku;

import android.content.Context;
import android.util.AttributeSet;

public class Chronometer extends android.widget.Chronometer {

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
