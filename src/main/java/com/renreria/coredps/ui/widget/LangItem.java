/*
 * A checkable list row that inflates item_lang into itself. It forwards its Checkable state to the
 * inner CheckBox and its label to the inner TextView, so a list that checks rows through Checkable
 * drives the visible box.
 */
package com.renreria.coredps.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renreria.coredps.R;

public class LangItem extends RelativeLayout implements Checkable {

    private CheckBox mCheckbox;
    private TextView mTextView;

    public LangItem(Context context) {
        super(context);
        init();
    }

    public LangItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LangItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating with this as root makes the layout's views its children, and the id lookups
        // below only find them after this call.
        inflate(getContext(), R.layout.item_lang, this);
        mCheckbox = findViewById(R.id.check_box);
        mTextView = findViewById(R.id.name);
    }

    @Override
    public void setChecked(boolean checked) {
        mCheckbox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return mCheckbox.isChecked();
    }

    @Override
    public void toggle() {
        // Toggling flips the inner checkbox directly, so isChecked always reflects the box itself.
        mCheckbox.setChecked(!mCheckbox.isChecked());
    }

    public void setText(String text) {
        mTextView.setText(text);
    }
}
