/*
 * Builds the failure screen in code. A blue title bar holds back text, the configured title and an
 * empty right slot. The body below holds the failure title, an empty message, and retry,
 * service-phone and confirm buttons. Views that a page must fill or click get ids from Res.Id; the
 * centre title gets none.
 */
package com.zenbevio.secure.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;

/** The failure page: a title bar, the failure title and message, and its three buttons. */
public class PayFailureLayout extends LinearLayout {

	public PayFailureLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_bg_activity"));
		// 16 dp in pixels, used around the body; the title bar uses half of it above and below,
		// e.g. 8 dp.
		int pad = ResourceHelper.dpToPx(context, 16);

		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_stand_blue_color"));
		titleBar.setPadding(pad, pad / 2, pad, pad / 2);
		TextView back = text(context, Res.Id.TITLE_LEFT, Res.Strings.titleBack, Color.WHITE);
		// Id 0 makes text leave the view's id unset.
		TextView title = text(context, 0, ResourceHelper.getStringConfig(context, "ll_title"), Color.WHITE);
		title.setGravity(Gravity.CENTER);
		TextView right = text(context, Res.Id.TITLE_RIGHT, "", Color.WHITE);
		titleBar.addView(back);
		// Width 0 and weight 1 let the title take all the room between the back text and the right
		// slot, so its centred text sits between them.
		titleBar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		titleBar.addView(right);
		addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout body = new LinearLayout(context);
		body.setOrientation(VERTICAL);
		body.setPadding(pad, pad, pad, pad);
		TextView failTitle = text(context, Res.Id.FAIL_TITLE, Res.Strings.failTitle, Color.BLACK);
		failTitle.setTextSize(20);
		body.addView(failTitle);
		// The message starts empty; a page fills it through Res.Id.FAIL_MESSAGE.
		body.addView(text(context, Res.Id.FAIL_MESSAGE, "", Color.DKGRAY));
		body.addView(button(context, Res.Id.FAIL_RETRY, Res.Strings.failRetry));
		body.addView(button(context, Res.Id.FAIL_SERVICE_PHONE, Res.Strings.failServicePhone));
		body.addView(button(context, Res.Id.FAIL_CONFIRM, Res.Strings.failConfirm));
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView text(Context context, int id, String text, int color) {
		TextView v = new TextView(context);
		// 0 stands for "no id" here, so setId is skipped.
		if (id != 0) {
			v.setId(id);
		}
		v.setText(text);
		v.setTextColor(color);
		return v;
	}

	private static Button button(Context context, int id, String text) {
		Button b = new Button(context);
		b.setId(id);
		b.setText(text);
		// Text colours come as a state list from ResourceHelper; the background is one flat
		// colour.
		b.setTextColor(ResourceHelper.getButtonTextColors(context));
		b.setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_button_bright"));
		return b;
	}
}
