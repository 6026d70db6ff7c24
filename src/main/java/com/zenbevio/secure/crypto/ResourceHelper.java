/*
 * Supplies UI settings (colors, dimensions, integers and strings) by looking each key up first in
 * a CustomConfig.properties asset and otherwise in the built-in tables of Res. It also builds
 * state-dependent drawables and color lists from those colors and from PNG assets, and provides
 * text masking, dialog and toast helpers. The properties file is loaded once into a static
 * Properties object by getCustomConfig, and every config getter shares that object.
 * Screen-dependent lookups treat a width above 600dp as a tablet.
 */
package com.zenbevio.secure.crypto;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 定制化资源文件读取
 */
public class ResourceHelper {
	/**
	 * Filled lazily by getCustomConfig and then kept for the life of the process. If the first
	 * load fails it stays empty, so every lookup falls back to the Res defaults.
	 */
	private static Properties customConfig;
	
	/**
	 * Multiplies by display density and adds 0.5 before truncating, which rounds positive values
	 * to the nearest pixel; e.g. 6.7dp at density 3 gives 20.1 + 0.5 = 20.6, which becomes 20.
	 */
	public static int dpToPx(Context context,float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Returns the stored table value as is, with no dp conversion. Any non-portrait orientation
	 * uses the landscape table whatever the width, so only portrait separates tablet from phone;
	 * e.g. 1200px wide at density 2 is exactly 600dp, which is not above 600, so portrait uses
	 * PortraitDimens.
	 */
	public static int getDimensionByIndex(Context context,int resId){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if((dm.widthPixels/dm.density) > 600){
			if(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
				return Res.LandscapeDimens.getInstance().values.get(resId);
			}else{
				return Res.TabletPortraitDimens.getInstance().values.get(resId);
			}
		}else{
			if(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
				
				return Res.LandscapeDimens.getInstance().values.get(resId);
			}else{
				return Res.PortraitDimens.getInstance().values.get(resId);
			}
		}
		
	}
	
	/**
	 * A custom entry is parsed as a float dp value, so fractional sizes are accepted. The
	 * DefaultDimens fallback is converted to pixels the same way.
	 */
	public static int getDimensionPx(Context context,String index){
		if (ResourceHelper.getCustomConfig(context).get(index) == null) {
			int dp = Res.DefaultDimens.getInstance().values.get(index);
			return ResourceHelper.dpToPx(context,dp);
		} else {
			return ResourceHelper.dpToPx(context,Float.parseFloat(ResourceHelper.getCustomConfig(context).get(index).toString()));
		}
	}

	
	/**
	 * Unlike getDimensionPx, the result is not converted to pixels. A custom entry must parse as
	 * an integer, or Integer.valueOf throws NumberFormatException. The fallback uses res as an
	 * index into the screen-dependent tables.
	 */
	public static int getIntConfig(Context context,String index,int res){
		if (ResourceHelper.getCustomConfig(context).get(index) == null) {
			
			return getDimensionByIndex(context,res);
		} else {
			return Integer.valueOf(ResourceHelper.getCustomConfig(context).get(index).toString());
		}
	}
	
	/**
	 * Precedence is: custom config first, then the caller's defaultColorStr, then the ColorStrings
	 * table under the same key. Color.parseColor throws IllegalArgumentException for text it
	 * cannot read.
	 */
	public static int getColorConfig(Context context,String index,String defaultColorStr) {
		if (ResourceHelper.getCustomConfig(context).get(index) == null) {
			if (defaultColorStr == null) {
				String color = Res.ColorStrings.getInstance().values.get(index);
				return Color.parseColor(color);
			} else {
				return Color.parseColor(defaultColorStr);
			}
		} else {
			return Color.parseColor((String) ResourceHelper.getCustomConfig(context).get(index));
		}
	} 

	// 找到字符串数据中最大长度的内容。
	static public int maxLength(List<String> texts) {
		// A null or empty list gives 0; the length is counted in chars.
		int max_len = 0;
		if (texts != null) {
			for (String text : texts) {
				if (text.length() > max_len) {
					max_len = text.length();
				}
			}
		}

		return max_len;
	}

	/**
	 * A ColorStateList uses the first state set that matches, so a checked view gets normal and
	 * every other view reaches the empty catch-all and gets pressed.
	 */
	static public ColorStateList createColorStateList(int normal, int pressed) {
		int[] colors = new int[] { normal, pressed };
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_checked };
		states[1] = new int[] {};
		return new ColorStateList(states, colors);
	}

	/**
	 * State sets are tried from top to bottom and the first whose states are all present wins. A
	 * pressed enabled view gets normal; an enabled focused view gets normal1; any other enabled
	 * view gets normal2; a disabled focused view gets normal3. A disabled view that is not focused
	 * but whose window has focus gets disabled, and anything else falls to focusedEnabled.
	 */
	static public ColorStateList createButtonColorStateList(int normal, int normal1, int normal2, int normal3,
			int disabled, int focusedEnabled) {
		int[] colors = new int[] { normal, normal1, normal2, normal3, disabled, focusedEnabled };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] { android.R.attr.state_window_focused };
		states[5] = new int[] {};
		return new ColorStateList(states, colors);
	}
	
	/**
	 * 复制银行卡信息，并用PayInfo中的户名、证件号补全，生成用于返回结果的BankCard对象
	 * 
	 * @param oldCard
	 *            输入的BankCard对象
	 * @param payInfo
	 *            支付信息对象
	 * @return 完整信息的BankCard
	 */
	static public BankCard copyCardWithPayInfo(BankCard oldCard, PayInfo payInfo) {
		// Returns null when either argument is null, so callers must handle a null card.
		if (oldCard == null || payInfo == null)
			return null;

		// Only the fields assigned below are carried over; the others keep BankCard's defaults.
		BankCard bankCard = new BankCard();
		bankCard.agreementno = oldCard.agreementno;
		bankCard.bankcode = oldCard.bankcode;
		bankCard.cardtype = oldCard.cardtype;
		bankCard.cvv2 = oldCard.cvv2;
		bankCard.validate = oldCard.validate;
		bankCard.bind_mob = oldCard.bind_mob;


		// The card's own name is kept unless isEmpty treats it as empty or it contains '*'
		// masking. In that case the request's acct_name is used only if it is unmasked; otherwise
		// acctname stays unset.
		if (isEmpty(oldCard.acctname) || oldCard.acctname.indexOf("*") >= 0) {
			PayRequest request = payInfo.getPayRequest();
			if (request != null && request.acct_name.indexOf("*") < 0) {
				bankCard.acctname = payInfo.getPayRequest().acct_name;
			}
		} else {
			bankCard.acctname = oldCard.acctname;
		}


		// The ID number is copied only when IdNumberValidator accepts it; otherwise idCard is left
		// unset.
		if (payInfo.getPayRequest() != null && IdNumberValidator.isValid(payInfo.getPayRequest().id_no)) {
			bankCard.idCard = payInfo.getPayRequest().id_no;
		}
		return bankCard;
	}

	/**
	 * Maps each key to its UTF-8 URL-encoded string value, e.g. "a b&c" becomes "a+b%26c". The
	 * passed JSONObject is changed in place: each value is replaced by its encoded text, so
	 * running it twice on the same object encodes twice. optString turns non-string values into
	 * strings.
	 */
	public static Map urlEncodeToMap(final JSONObject json) {
		Map result = new HashMap();
		if (json != null && result != null) {
			String key = "";
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				key = keys.next();
				try {
					json.put(key, URLEncoder.encode(json.optString(key, ""), "utf-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				result.put(key, json.optString(key, ""));
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * Being synchronized means concurrent first calls load the file only once. The Context is used
	 * only on that first call. An IOException leaves an empty Properties cached, and the load is
	 * not retried.
	 */
	public synchronized static Properties getCustomConfig(Context context) {
		if (customConfig == null) {
			customConfig = new Properties();

			try {
				InputStream localInputStream = context.getAssets().open("CustomConfig.properties");
				customConfig.load(localInputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return customConfig;
	}

	/**
	 * 设置背景为透明和去掉标题。
	 * 
	 * @param dialog
	 *            Dialog对象
	 */
	public static void setupDialogWindow(Dialog dialog) {
		// requestWindowFeature has to run before the dialog's content is set, or Android rejects
		// it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 他强制清除标题
		// ColorDrawable(0) is fully transparent, so only the dialog layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// dimAmount ranges from 0 to 1 and sets how strongly the content behind the dialog is
		// darkened.
		dialog.getWindow().getAttributes().dimAmount = 0.47f;      
	}

	/**
	 * 显示居中的Toast。
	 * 
	 * @param context
	 *            Context对象
	 * @param info
	 *            显示的信息
	 * @param duration
	 *            显示的时间。
	 */
	public static void showCenteredToast(Context context, CharSequence info, int duration) {
		Toast toast = Toast.makeText(context, info, duration);
		// CENTER with zero offsets puts the toast in the middle of the screen instead of its
		// default bottom position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 判断当前版本是否支持半透明状态栏
	 */
	public static boolean isTranslucentSupported() {
		// The three manufacturer names checked here return true at any API level. Every other
		// device needs KitKat (API 19) or newer.
		if ("Meizu".equals(android.os.Build.MANUFACTURER)) {
			return true;
		} else if("LENOVO".equals(android.os.Build.MANUFACTURER)) {
			return true;
		} else if("Xiaomi".equals(android.os.Build.MANUFACTURER)) { // 小米
			return true;
		} else {
			return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
		}
	}

	/**
	 * 判断是否为空。
	 * 
	 * @param s
	 *            要判断的字符串。
	 * @return 是否为空。
	 */
	public static boolean isEmpty(String s) {
		// The text NULL in any letter case also counts as empty; strings made only of whitespace
		// do not.
		return s == null || s.length() == 0 || s.equalsIgnoreCase("NULL");
	}

	/**
	 * Unlike getDimensionByIndex, this ignores orientation and returns pixels after dp conversion.
	 */
	static public int getScaledDimension(Context context,int index) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if ((dm.widthPixels / dm.density) > 600) {
			int value= Res.TabletPortraitDimens.getInstance().values.get(index);
			return dpToPx(context,value);
		} else {
			int value= Res.PortraitDimens.getInstance().values.get(index);
			return dpToPx(context,value);
		}
	}

	public static int getIntByKey(Context context,String index) {
		if (ResourceHelper.getCustomConfig(context).get(index) == null) {
			// The value is returned as a raw int with no dp conversion; a custom entry must parse
			// as an integer.
			return Res.DefaultDimens.getInstance().values.get(index);
		} else {
			return Integer.valueOf(ResourceHelper.getCustomConfig(context).get(index).toString());
		}
	}

	/** 获取按钮上的文字颜色 */
	public static ColorStateList getButtonTextColors(Context context) {
		// Five of the six slots use the normal text color. Only slot 4, which
		// createButtonColorStateList maps to the disabled state set, uses the disable color.
		int[] cl = { getColorByKey(context,"ll_button_text_normal"),
				getColorByKey(context,"ll_button_text_normal"),
				getColorByKey(context,"ll_button_text_normal"),
				getColorByKey(context,"ll_button_text_normal"),
				getColorByKey(context,"ll_button_text_disable"),
				getColorByKey(context,"ll_button_text_normal") };
		return ResourceHelper.createButtonColorStateList(cl[0], cl[1], cl[2], cl[3], cl[4], cl[5]);
	}

	/**
	 * Any exception from dismiss is swallowed, so a stale dialog does not crash the caller.
	 */
	public static void dismissDialog(Dialog mDialog) {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * Builds a new drawable on every call, so views never share drawable state. An unknown id
	 * returns null. Asset-based cases get whatever loadDrawableFromAssets returns, which is null
	 * when a PNG cannot be opened.
	 */
	public static Drawable createStyledDrawable(Context context, int resId) {
		switch (resId) {

			case 300100: {
				GradientDrawable whiteStroke2 = new GradientDrawable();
				whiteStroke2.setShape(GradientDrawable.RECTANGLE);
				whiteStroke2.setStroke(1, Color.parseColor("#d7d7d7"));
				whiteStroke2.setColor(Color.parseColor("#ffffff"));
				return whiteStroke2;
			}
			case 300101: {
				GradientDrawable whiteStroke2 = new GradientDrawable();
				whiteStroke2.setShape(GradientDrawable.RECTANGLE);
				whiteStroke2.setStroke(2, getColorByKey(context,"ll_edittext_stroke"));
				whiteStroke2.setColor(Color.parseColor("#ffffff"));
				return whiteStroke2;
			}
			// Combines 300100 (1px border) and 300101 (2px border in the configurable stroke
			// color): a focused view gets 300101 and an unfocused one gets 300100.
			case 300102: {
				StateListDrawable res2 = new StateListDrawable();

				Drawable shape1 = createStyledDrawable(context, 300100);
				Drawable shape2 = createStyledDrawable(context, 300101);
				res2.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused}, shape2);
				res2.addState(new int[] {android.R.attr.state_enabled}, shape1);
				res2.addState(new int[] {android.R.attr.state_focused}, shape2);
				res2.addState(new int[] {}, shape1);

				return res2;
			}
			// The negative attribute means the state must be absent. An enabled, unpressed view
			// gets the bright color and a pressed, enabled view gets the pressed color. Disabled
			// views fall to the catch-all, which uses ll_button_normal.
			case 300103: {
				StateListDrawable res = new StateListDrawable();
				GradientDrawable pressState = new GradientDrawable();
				pressState.setShape(GradientDrawable.RECTANGLE);
	
				pressState.setColor(getColorByKey(context,"ll_button_normal"));
	
				GradientDrawable ordinaryState = new GradientDrawable();
				ordinaryState.setShape(GradientDrawable.RECTANGLE);
				ordinaryState.setColor(getColorByKey(context,"ll_button_bright"));

				GradientDrawable ordinaryState2 = new GradientDrawable();
				ordinaryState2.setShape(GradientDrawable.RECTANGLE);
				ordinaryState2.setColor(getColorByKey(context,"ll_button_bright_press"));
				res.addState(new int[] { android.R.attr.state_enabled, -android.R.attr.state_pressed }, ordinaryState);
				res.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, ordinaryState2);
				res.addState(new int[] {}, pressState);
				return res;
			}
			// A pressed enabled view shows the bright PNG and every other state shows the normal
			// PNG; cases 300105, 300110, 300111 and 300114 to 300116 follow the same pattern.
			case 300104: {
				StateListDrawable alertRes = new StateListDrawable();
				Drawable alertResN = loadDrawableFromAssets(context, "ll_info_normal");
				Drawable alertResP = loadDrawableFromAssets(context, "ll_info_bright");
				alertRes.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, alertResP);
				alertRes.addState(new int[] {}, alertResN);
				return alertRes;
			}
			case 300105: {
				StateListDrawable rightRes = new StateListDrawable();

				Drawable rightResN = loadDrawableFromAssets(context, "ll_choose_normal");
				Drawable rightResP = loadDrawableFromAssets(context, "ll_choose_pressed");

				rightRes.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, rightResP);
				rightRes.addState(new int[] {}, rightResN);

				return rightRes;
			}
			
			// Disabled views match neither enabled set and reach the grey catch-all.
			case 300106: {
				StateListDrawable res = new StateListDrawable();
				GradientDrawable disabledState = new GradientDrawable();
				disabledState.setShape(GradientDrawable.RECTANGLE);
				disabledState.setColor(Color.parseColor("#FFCCCCCC"));

				GradientDrawable enabledState = new GradientDrawable();
				enabledState.setShape(GradientDrawable.RECTANGLE);
				enabledState.setColor(Color.parseColor("#FFFFFF"));

				GradientDrawable pressedState = new GradientDrawable();
				pressedState.setShape(GradientDrawable.RECTANGLE);
				pressedState.setColor(Color.parseColor("#FFeff1f3"));

				res.addState(new int[] { android.R.attr.state_enabled }, enabledState);
				res.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, pressedState);
				res.addState(new int[] {}, disabledState);

				return res;
			}
			
			
			case 300107: {
				GradientDrawable rightShape = new GradientDrawable();
				rightShape.setShape(GradientDrawable.RECTANGLE);
				rightShape.setStroke(1, Color.parseColor("#d7d7d7"));
				rightShape.setColor(getColorByKey(context,"ll_dialog_bg_color"));
				return rightShape;
			}
			// Each state stacks a white layer over a colored base. The white layer is inset from
			// the bottom, so a strip of the base color shows as a divider. Checked views use the
			// select divider color; unchecked views use the normal one.
			case 300108: {
				StateListDrawable res = new StateListDrawable();

				GradientDrawable[] ld_btn_checked = new GradientDrawable[2];
				ld_btn_checked[0] = new GradientDrawable();
				ld_btn_checked[0].setShape(GradientDrawable.RECTANGLE);
				ld_btn_checked[0].setColor(getColorByKey(context,"ll_bankselect_divider_select"));
				ld_btn_checked[1] = new GradientDrawable();
				ld_btn_checked[1].setShape(GradientDrawable.RECTANGLE);
				ld_btn_checked[1].setColor(Color.parseColor("#FFFFFF"));
				LayerDrawable checkedState = new LayerDrawable(ld_btn_checked);
				checkedState.setLayerInset(1, 0, 0, 0, 2);

				GradientDrawable[] ld_btn_default = new GradientDrawable[2];
				ld_btn_default[0] = new GradientDrawable();
				ld_btn_default[0].setShape(GradientDrawable.RECTANGLE);
				ld_btn_default[0].setColor(getColorByKey(context,"ll_bankselect_divider_normal"));
				ld_btn_default[1] = new GradientDrawable();
				ld_btn_default[1].setShape(GradientDrawable.RECTANGLE);
				ld_btn_default[1].setColor(Color.parseColor("#FFFFFF"));
				LayerDrawable unCheckedState = new LayerDrawable(ld_btn_default);
				unCheckedState.setLayerInset(1, 0, 0, 0, 2);
				unCheckedState.setLayerInset(1, 0, 0, 0, 1);
				res.addState(new int[] { android.R.attr.state_checked }, checkedState);
				res.addState(new int[] {}, unCheckedState);
				return res;
			}
			// The 6.7dp corner radius is converted to pixels, but the stroke width of 1 is in raw
			// pixels.
			case 300109: {
				GradientDrawable whiteForButtonR = new GradientDrawable();
				whiteForButtonR.setShape(GradientDrawable.RECTANGLE);
				whiteForButtonR.setColor(Color.parseColor("#F2F5F7"));
				whiteForButtonR.setCornerRadius(dpToPx(context,6.7f));
				whiteForButtonR.setStroke(1, Color.parseColor("#d8dee7"));
				return whiteForButtonR;
			}
			case 300110: {
				StateListDrawable res = new StateListDrawable();
				Drawable resN = loadDrawableFromAssets(context, "ll_pay_plus_normal");
				Drawable resP = loadDrawableFromAssets(context, "ll_pay_plus_pressed");
				res.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, resP);
				res.addState(new int[] {}, resN);
				return res;
			}
			case 300111: {
				StateListDrawable res = new StateListDrawable();
				Drawable resN = loadDrawableFromAssets(context, "ll_pay_reduce_normal");
				Drawable resP = loadDrawableFromAssets(context, "ll_pay_reduce_pressed");
				res.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, resP);
				res.addState(new int[] {}, resN);
				return res;
			}
			

			case 300112: {
				GradientDrawable whiteForButtonR = new GradientDrawable();
				whiteForButtonR.setShape(GradientDrawable.RECTANGLE);
				whiteForButtonR.setStroke(1, Color.parseColor("#d8dee7"));
				whiteForButtonR.setColor(Color.parseColor("#FFFFFFFF"));
				return whiteForButtonR;
			}
			case 300113: {
				GradientDrawable whiteForButtonR = new GradientDrawable();
				whiteForButtonR.setShape(GradientDrawable.RECTANGLE);
				whiteForButtonR.setCornerRadius(dpToPx(context,12));
				whiteForButtonR.setColor(Color.parseColor("#78000000"));
				return whiteForButtonR;
			}
			case 300114: {
				StateListDrawable res = new StateListDrawable();
				Drawable resN = loadDrawableFromAssets(context, "ll_icon_more_normal");
				Drawable resP = loadDrawableFromAssets(context, "ll_icon_more_pressed");
				res.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, resP);
				res.addState(new int[] {}, resN);
				return res;
			}
			case 300115: {
				StateListDrawable res = new StateListDrawable();
				Drawable resN = loadDrawableFromAssets(context, "ll_clear_normal");
				Drawable resP = loadDrawableFromAssets(context, "ll_clear_pressed");
				res.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, resP);
				res.addState(new int[] {}, resN);
				return res;
			}
			case 300116: {
				StateListDrawable res = new StateListDrawable();
				Drawable resN = loadDrawableFromAssets(context, "ll_call_normal");
				Drawable resP = loadDrawableFromAssets(context, "ll_call_pressed");
				res.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, resP);
				res.addState(new int[] {}, resN);
				return res;
			}

			// Same as case 300100 but with a 2px stroke.
			case 300117: {
				GradientDrawable whiteStroke2 = new GradientDrawable();
				whiteStroke2.setShape(GradientDrawable.RECTANGLE);
				whiteStroke2.setStroke(2, Color.parseColor("#d7d7d7"));
				whiteStroke2.setColor(Color.parseColor("#ffffff"));
				return whiteStroke2;
			}
			case 300118: {
				StateListDrawable res = new StateListDrawable();
				Drawable shape = loadDrawableFromAssets(context, "ll_closed_normal");
				Drawable shape1 = loadDrawableFromAssets(context, "ll_closed_pressed");
				res.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, shape1);
				res.addState(new int[] {}, shape);
				return res;

			}
		}

		return null;
	}

	/**
	 * Opens fileName plus ".png" from assets and returns null if that fails. Setting the
	 * TypedValue density to DENSITY_HIGH makes the image count as hdpi artwork, so it is scaled to
	 * the device density. On the one manufacturer checked below, running below Honeycomb, the
	 * bitmap is decoded without that density hint.
	 */
	public static Drawable loadDrawableFromAssets(Context context, String fileName) {
		AssetManager assetManager = context.getResources().getAssets();
		Drawable drawable = null;
		try {
			InputStream stream = assetManager.open(fileName + ".png");
			BitmapFactory.Options options = new BitmapFactory.Options();
			TypedValue value = new TypedValue();
			value.density = DisplayMetrics.DENSITY_HIGH;
			if("HTC".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(stream, null, options));
			} else {
				drawable = Drawable.createFromResourceStream(context.getResources(), value,stream, null, options);		
			}
			stream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * 手机号掩码,隐藏中间4位
	 */
	public static String maskPhone(String phone) {
		// Input shorter than 11 chars comes back unchanged. Otherwise the first 3 chars and
		// everything from index 7 are kept, e.g. "12345678901" becomes "123****8901". The method
		// calls phone.length(), so phone must not be null.
		if (phone.length() < 11) {
			return phone;
		} else {
			return phone.substring(0, 3) + "****" + phone.substring(7);
		}
	}
	
	/**
	 * hide keeps the dialog so it can be shown again, unlike dismiss; exceptions are swallowed.
	 */
	public static void hideDialog(Dialog mDialog) {
		if (mDialog != null) {
			try {
				mDialog.hide();
			} catch (Exception e) {
			}
		}
	}

	public static int getColorByKey(Context context,String index) {
		// Same lookup as getColorConfig with no caller default: custom config, then ColorStrings.
		if (ResourceHelper.getCustomConfig(context).get(index) == null) {
			String color = Res.ColorStrings.getInstance().values.get(index);
			return Color.parseColor(color);
		} else {
			return Color.parseColor((String) ResourceHelper.getCustomConfig(context).get(index));
		}

	}

	/**
	 * 返回卡号后4位
	 */
	public static String getLastFour(String cardnum){
		// Empty input, including null and "NULL", is returned unchanged (possibly null). Otherwise
		// at most the last four chars are returned, e.g. "123456789" gives "6789".
		if (isNotEmpty(cardnum)){
			if (cardnum.length() <= 4){
				return cardnum;
			}else {
				return cardnum.substring(cardnum.length()-4,cardnum.length());
			}

		}
		return cardnum;
	}

	public static void showDialog(Dialog mDialog) {
		if (mDialog != null) {
			try {
				mDialog.show();
			} catch (Exception e) {
			}
		}
	}

	public static String getStringConfig(Context context,String index) {
		if (ResourceHelper.getCustomConfig(context).get(index) == null) {
			return Res.DefaultStrings.getInstance().values.get(index);
		} else {
			String s = (String) ResourceHelper.getCustomConfig(context).get(index);
			try {
				// Properties.load reads the file as ISO-8859-1, so turning the chars back into
				// bytes and decoding them as UTF-8 recovers UTF-8 text written directly into the
				// properties file.
				return new String(s.getBytes("ISO-8859-1"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return Res.DefaultStrings.getInstance().values.get(index);
		}
	}
	
	
	/**
	 * 隐藏Text掩码（中间隐藏） <br />
	 * 只显示第一位和最后一位，中间固定显示为16个"*"号
	 */
	public static String maskMiddle(String wording) {
		if (isNotEmpty(wording)) {
			// Always inserts exactly 16 stars whatever the length; a one-char input "A" gives "A",
			// 16 stars, then "A".
			return wording.subSequence(0, 1) + "****************" + wording.substring((wording.length() - 1));
		} else {
			return "";
		}
	}

	/**
	 * Uses the same asset name and hdpi density hint as loadDrawableFromAssets but returns the raw
	 * Bitmap, or null if the asset cannot be opened.
	 */
	public static Bitmap loadBitmapFromAssets(Context context,String fileName) {
		AssetManager assetManager = context.getResources().getAssets();
		Bitmap mBitmap = null;
		try {
			InputStream stream = assetManager.open(fileName + ".png");

			BitmapFactory.Options options = new BitmapFactory.Options();
			TypedValue value = new TypedValue();
			value.density = DisplayMetrics.DENSITY_HIGH;

			mBitmap = BitmapFactory.decodeResourceStream(context.getResources(), value,stream, null, options);	

			stream.close();
		} catch (IOException x) {
			x.printStackTrace();
		}
		return mBitmap;
	}
	public static String maskCardNumber(String wording) {
		if (isNotEmpty(wording)) {
			StringBuffer sb = new StringBuffer();
			// Keeps the first 6 and last 4 chars with one star per char in between, e.g.
			// "1234567890123456" gives "123456******3456". Input of 10 chars or fewer produces an
			// empty string, because nothing is appended to sb.
			if(wording.length() > 10){
				sb.append(wording.subSequence(0, 6));
				for(int i=0;i< (wording.length()-10);i++){
					sb.append("*");
				}
				sb.append(wording.subSequence((wording.length()-4), wording.length()));
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	public static String maskName(String wording) {
		if (isNotEmpty(wording)) {
			if(wording.length() >=1){
				// The input is trimmed first and then its first char is replaced by '*', e.g. "
				// Ab" gives "*b".
				return "*" + wording.trim().substring(1);
			}else{
				return "";
			}
			
		} else {
			return "";
		}
	}

}
