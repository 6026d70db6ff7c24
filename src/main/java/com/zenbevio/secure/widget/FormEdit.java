package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.zenbevio.secure.bind.BaseFragment;
import com.zenbevio.secure.crypto.SimpleTextWatcher;

/**
 * A field of the card form: it reports each input to its page (the keystroke trace), the page's
 * focus listener and, on leaving the field, the trace record under its key; subclasses add the
 * field's own callback.
 */
abstract class FormEdit extends EditText {

	BaseFragment proxy;
	private final String traceKey;
	/** True while the field rewrites its own text (formatting). */
	boolean formatting;

	FormEdit(Context context, String traceKey) {
		super(context);
		this.traceKey = traceKey;
		setSingleLine(true);
		addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count > 0 skips pure deletions; only inserted characters are reported, along
				// with whether the field lacked focus.
				if (proxy != null && !formatting && count > 0) {
					proxy.appendInput(s.subSequence(start, start + count).toString(), !isFocused());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Skipped while formatting, so replaceText's own setText does not run onTextEdited
				// a second time.
				if (proxy != null && !formatting) {
					onTextEdited(s);
				}
			}
		});
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The page's focus listener hears every focus change, gained or lost, before the
				// trace is recorded.
				if (proxy instanceof OnFocusChangeListener) {
					((OnFocusChangeListener) proxy).onFocusChange(v, hasFocus);
				}
				// Only when focus is lost and a page is set are the trace recorded and onLeft
				// called.
				if (!hasFocus && proxy != null) {
					proxy.recordInputTrace(FormEdit.this.traceKey);
					onLeft();
				}
			}
		});
	}

	public void setProxy(BaseFragment proxy) {
		this.proxy = proxy;
	}

	public String toStringWithoutBlank() {
		return getText().toString().replace(" ", "");
	}

	/** Sets text of the field's own making without reporting it again. */
	final void replaceText(String text, int selection) {
		formatting = true;
		setText(text);
		// The cursor is clamped to the new text: a selection of 15 in an 8-character text lands at
		// 8, and a negative one lands at 0.
		setSelection(Math.max(0, Math.min(selection, text.length())));
		formatting = false;
	}

	abstract void onTextEdited(Editable s);

	/**
	 * Hook for subclasses that runs after the trace is recorded; it does nothing by default.
	 */
	void onLeft() {
	}
}
