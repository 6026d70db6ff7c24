/*
 * Text field that shows a clear icon in its right compound drawable slot while it holds text, and
 * wipes the text when that icon is tapped. Focus and text-change callbacks, registered on itself
 * in the constructor, toggle the icon, and onTouchEvent spots taps by comparing the touch x
 * coordinate with the icon's position.
 */
package com.ralvetec.client.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralvetec.client.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) { this(context, attrs, android.R.attr.editTextStyle); }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable; one set in layout XML becomes the icon, otherwise a
        // built-in delete drawable is loaded.
        this.clearDrawable = getCompoundDrawables()[2];
        if(this.clearDrawable == null) {
            this.clearDrawable = getResources().getDrawable(R.drawable.moxie_client_search_city_edittext_delete);
        }
        // setCompoundDrawables uses each drawable's existing bounds, so they are fixed here at the
        // icon's intrinsic size.
        this.clearDrawable.setBounds(0, 0, this.clearDrawable.getIntrinsicWidth(), this.clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable drawable = null;
        if(visible)
          drawable = this.clearDrawable;
        // Only the right slot changes; the left, top and bottom drawables are passed back as they
        // are.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], drawable, getCompoundDrawables()[3]);
    }

    public void afterTextChanged(Editable editable) {}

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
            // On focus the icon appears only if there is text; losing focus always hides it.
            if(getText().length() > 0) {
                setClearIconVisible(true);
            } else {
                setClearIconVisible(false);
            }
        } else {
            setClearIconVisible(false);
        }
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Unlike onFocusChange, this ignores focus, so text set on an unfocused field also shows
        // the icon.
        if (text.length() > 0) {
            setClearIconVisible(true);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * A release counts as an icon tap only while the icon is shown and x lies strictly between
     * width minus right padding minus icon width and width minus right padding; with width 600,
     * padding 20 and a 40-wide icon that means 540 < x < 580. Clearing fires onTextChanged, which
     * hides the icon, and the event still reaches the superclass.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Clear the text when the touch is released over the clear icon
        if( getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP && event.getX() > (getWidth() - getPaddingRight() -
                clearDrawable.getIntrinsicWidth()) && event.getX() < (getWidth() - getPaddingRight())) {
            setText("");
        }

        return super.onTouchEvent(event);
    }

}
