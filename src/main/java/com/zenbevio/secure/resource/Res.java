/*
 * Supplies the pages' view ids, display texts, dimensions and colours as Java constants and
 * tables. Id holds int view ids, and Str, Strings and BindStrings hold texts, some of them
 * patterns for String.format. PortraitDimens, TabletPortraitDimens and LandscapeDimens map the int
 * indexes in Dimens to sizes, while DefaultDimens, ColorStrings and DefaultStrings map string keys
 * to defaults. Each table class builds one instance when it loads and fills its public HashMap in
 * a private constructor. Nothing here chooses among the tables, so callers pick which one to read.
 */
package com.zenbevio.secure.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's resources, built in code: view ids, texts, dimensions and colours. This is the one
 * table for the pages (the names under ui.Res and layout.Res point here).
 */
public class Res {

	/** View ids of the pages built in code (a name that two tables had is one id). */
	public static class Id {
		/** The web page of the agreement, help and bank-list pages (one view, one id). */
		public static final int WEB_VIEW = 0x00c01000;
		/**
		 * Both names equal WEB_VIEW, so code using either gets the same int and finds the same web
		 * view; comparing ids cannot tell an agreement page's web view from a bank-list one.
		 */
		public static final int agreementWebView = WEB_VIEW;
		public static final int bankListWebView = WEB_VIEW;
		/**
		 * From here the ids run one apart, 0x00c01001 to 0x00c01073. A new id needs a value that
		 * no other name uses, since two views sharing an id cannot be told apart by id lookup.
		 */
		public static final int accountHintText = 0x00c01001;
		public static final int accountNameEdit = 0x00c01002;
		public static final int accountNameLayout = 0x00c01003;
		public static final int acctName = 0x00c01004;
		public static final int agreement = 0x00c01005;
		public static final int agreementText = 0x00c01006;
		public static final int amount = 0x00c01007;
		public static final int bankInfoLayout = 0x00c01008;
		public static final int bankLogoImage = 0x00c01009;
		public static final int bankName = 0x00c0100a;
		public static final int bankNameRow = 0x00c0100b;
		public static final int bankNameText = 0x00c0100c;
		public static final int bankNo = 0x00c0100d;
		public static final int bankSection = 0x00c0100e;
		public static final int bankSelectRow = 0x00c0100f;
		public static final int BANK_CARD_LIST = 0x00c01010;
		/**
		 * This is not an alias of bankNameText: BANK_NAME_TEXT is 0x00c01011 and bankNameText is
		 * 0x00c0100c, so the two names look up two distinct views.
		 */
		public static final int BANK_NAME_TEXT = 0x00c01011;
		public static final int captchaEdit = 0x00c01012;
		public static final int captchaRow = 0x00c01013;
		public static final int cardDetailLayout = 0x00c01014;
		public static final int cardNoEdit = 0x00c01015;
		public static final int cardNoRow = 0x00c01016;
		public static final int cardState = 0x00c01017;
		public static final int cardTypeText = 0x00c01018;
		public static final int CARD_HINT_TEXT = 0x00c01019;
		public static final int CARD_NUMBER_INPUT = 0x00c0101a;
		public static final int CARD_NUMBER_TEXT = 0x00c0101b;
		public static final int CARD_STATUS_TEXT = 0x00c0101c;
		public static final int chooseBankImage = 0x00c0101d;
		public static final int chooseBankText = 0x00c0101e;
		public static final int confirmButton = 0x00c0101f;
		/**
		 * Likewise, CONFIRM_BUTTON (0x00c01020) and confirmButton (0x00c0101f) differ by one, so
		 * they name two views, not one.
		 */
		public static final int CONFIRM_BUTTON = 0x00c01020;
		public static final int creditCvv2HelpImage = 0x00c01021;
		public static final int creditLayout = 0x00c01022;
		public static final int creditTimeHelpImage = 0x00c01023;
		public static final int cvvEdit = 0x00c01024;
		public static final int cvvHintText = 0x00c01025;
		public static final int cvvLayout = 0x00c01026;
		public static final int cvvRow = 0x00c01027;
		public static final int cvvState = 0x00c01028;
		public static final int debitLayout = 0x00c01029;
		public static final int expandImage = 0x00c0102a;
		public static final int extraDetailLayout = 0x00c0102b;
		public static final int FAIL_CONFIRM = 0x00c0102c;
		public static final int FAIL_MESSAGE = 0x00c0102d;
		public static final int FAIL_RETRY = 0x00c0102e;
		public static final int FAIL_SERVICE_PHONE = 0x00c0102f;
		public static final int FAIL_TITLE = 0x00c01030;
		public static final int forgotPatternText = 0x00c01031;
		public static final int formContainer = 0x00c01032;
		public static final int goodsName = 0x00c01033;
		public static final int helpImage1 = 0x00c01034;
		public static final int helpImage2 = 0x00c01035;
		public static final int helpImage3 = 0x00c01036;
		public static final int helpText = 0x00c01037;
		public static final int helpTextView = 0x00c01038;
		public static final int hint = 0x00c01039;
		public static final int idNo = 0x00c0103a;
		public static final int idNoEdit = 0x00c0103b;
		public static final int idNoLayout = 0x00c0103c;
		public static final int idNumberEdit = 0x00c0103d;
		public static final int idNumberTip = 0x00c0103e;
		public static final int idTypeLayout = 0x00c0103f;
		public static final int idTypeRow = 0x00c01040;
		public static final int idTypeText = 0x00c01041;
		public static final int idValidEdit = 0x00c01042;
		public static final int ITEM_MASK_TEXT = 0x00c01043;
		public static final int ITEM_NAME_TEXT = 0x00c01044;
		public static final int ITEM_SELECTED_ICON = 0x00c01045;
		public static final int keyboardLayout = 0x00c01046;
		public static final int lockIndicator = 0x00c01047;
		public static final int lockPatternView = 0x00c01048;
		public static final int longTermCheckBox = 0x00c01049;
		public static final int mobileInput = 0x00c0104a;
		public static final int mobileLayout = 0x00c0104b;
		public static final int nextButton = 0x00c0104c;
		public static final int normalProductRow = 0x00c0104d;
		public static final int patternTipText = 0x00c0104e;
		public static final int payButton = 0x00c0104f;
		public static final int phoneEdit = 0x00c01050;
		public static final int phoneState = 0x00c01051;
		public static final int planAmount = 0x00c01052;
		public static final int planDetail = 0x00c01053;
		public static final int planName = 0x00c01054;
		public static final int productType = 0x00c01055;
		public static final int repaymentDetail = 0x00c01056;
		public static final int repaymentLayout = 0x00c01057;
		public static final int repaymentRow = 0x00c01058;
		public static final int SECTION_TITLE_TEXT = 0x00c01059;
		/**
		 * sendSmsButton and smsButton, like smsCodeEdit and smsCodeInput, hold separate values, so
		 * each name finds only the view that was given that id.
		 */
		public static final int sendSmsButton = 0x00c0105a;
		public static final int smsButton = 0x00c0105b;
		public static final int smsCodeEdit = 0x00c0105c;
		public static final int smsCodeInput = 0x00c0105d;
		public static final int smsHintText = 0x00c0105e;
		public static final int smsLayout = 0x00c0105f;
		public static final int smsNextButton = 0x00c01060;
		public static final int smsResendButton = 0x00c01061;
		public static final int smsSubmitButton = 0x00c01062;
		public static final int smsTimer = 0x00c01063;
		public static final int submitButton = 0x00c01064;
		public static final int supportBank = 0x00c01065;
		public static final int tip = 0x00c01066;
		public static final int titleBar = 0x00c01067;
		public static final int TITLE_LEFT = 0x00c01068;
		public static final int TITLE_RIGHT = 0x00c01069;
		public static final int traderName = 0x00c0106a;
		public static final int userNameEdit = 0x00c0106b;
		public static final int userNameRow = 0x00c0106c;
		public static final int userNameTip = 0x00c0106d;
		public static final int validityRow = 0x00c0106e;
		public static final int validityTip = 0x00c0106f;
		public static final int validTime = 0x00c01070;
		public static final int validTimeRow = 0x00c01071;
		public static final int validTimeState = 0x00c01072;
		/**
		 * The run of ids ends here at 0x00c01073, while payPasswordEdit below sits apart at
		 * 0x00c01170. Extending the run from 0x00c01074 leaves room for 252 more ids before that
		 * value is reached.
		 */
		public static final int validTimeText = 0x00c01073;
		/** The pay password of the bound-card dialog. */
		public static final int payPasswordEdit = 0x00c01170;
	}

	/** Loading messages and titles. */
	public static class Str {
		/**
		 * Each text here is a static final String set from a literal, which Java treats as a
		 * compile-time constant. Classes compiled against it keep their own copy, so a changed
		 * text reaches them only when they are recompiled.
		 */
		public static final String BANK_CARD_LIST_TITLE = "已绑定的银行卡";
		public static final String BANK_QUERY_FAILED = "银行卡信息查询失败，请重试";
		public static final String CARD_OPTIONS_TITLE = "请选择操作";
		public static final String CARD_OPTION_QUICK_PAY = "使用此卡支付";
		public static final String CARD_OPTION_SECONDARY = "取消";
		public static final String DELETE_CARD = "删除银行卡";
		public static final String DELETE_CARD_CONFIRM = "确定删除这张银行卡吗？";
		public static final String FAIL_TIP_PAY_PRODUCT_2 = "签约失败";
		public static final String FAIL_TIP_PROCESSING = "支付处理中";
		public static final String LOADING_DELETE_CARD = "正在删除银行卡...";
		public static final String LOADING_PAY_INFO = "正在加载支付信息...";
		public static final String LOADING_SIGN = "正在加载签约信息...";
		public static final String LOADING_VERIFY = "正在验证...";
		public static final String confirmPatternHint = "请再次绘制手势密码";
		public static final String drawPatternHint = "请绘制手势密码";
		/**
		 * Refers to Strings.invalidMobile rather than to a literal, so both names always hold the
		 * same text. As a constant expression it is fixed at compile time and cannot be null, even
		 * though Strings is declared below.
		 */
		public static final String invalidMobile = Strings.invalidMobile;
		public static final String patternMismatch = "两次绘制的手势密码不一致，请重新绘制";
		/**
		 * The minimum of 4 points appears in this file only as words; keep this text in step with
		 * whatever limit the pattern check applies.
		 */
		public static final String patternTooShort = "至少连接4个点，请重新绘制";
		public static final String queryFailed = "查询失败，请重试";
		public static final String savingPattern = "正在设置手势密码...";
		public static final String setPatternTitle = "设置手势密码";
		public static final String supportedBanksTitle = "支持的银行";
		public static final String verifyPatternHint = "请绘制手势密码进行验证";
		public static final String verifyingPattern = "正在验证手势密码...";
	}

	/** Texts of the pages. */
	public static class Strings {
		/**
		 * Same text as Str.LOADING_VERIFY and smsSubmitMessage, but each is its own literal, so
		 * editing one leaves the others unchanged.
		 */
		public static final String CARD_CONFIRM_MESSAGE = "正在验证...";
		/**
		 * Takes four %s arguments in order; e.g. String.format(CARD_HINT_FORMAT, a, b, "1234",
		 * "6") gives 请输入, then a and b, then （尾号1234）持卡人身份证号的后6位. Passing fewer than four
		 * arguments makes String.format throw MissingFormatArgumentException.
		 */
		public static final String CARD_HINT_FORMAT = "请输入%s%s（尾号%s）持卡人身份证号的后%s位";
		public static final String CARD_NUMBER_FORMAT = "尾号%s";
		public static final String CREDIT_SECTION_TITLE = "信用卡";
		public static final String DEBIT_SECTION_TITLE = "储蓄卡";
		public static final String NOTICE_CARD_LABEL = "需补充信息";
		public static final String PREFERRED_CARD_LABEL = "推荐使用";
		public static final String agreementAuto = "同意《用户授权协议》";
		/**
		 * Points at agreementText, which is declared on the next line. The qualified name
		 * Strings.agreementText lets this forward reference compile, where a bare name in an
		 * initializer would be rejected. Because agreementText is a constant, its text is folded
		 * in at compile time, so agreementDefault holds the same text and is never null.
		 */
		public static final String agreementDefault = Strings.agreementText;
		public static final String agreementText = "同意《用户服务协议》";
		public static final String agreementTitle = "服务协议";
		public static final String agreementSelectTitle = "请选择要查看的协议";
		public static final String amountSuffix = "元";
		public static final String authAgreementText = "同意《认证支付服务协议》";
		public static final String cardNotSupported = "暂不支持该银行卡";
		public static final String cardTypeCredit = "信用卡";
		public static final String cardTypeDebit = "储蓄卡";
		public static final String cardNoHint = "请输入本人银行卡号";
		public static final String chooseBankHint = "请选择银行";
		public static final String completeInfoTitle = "请补充银行卡信息";
		public static final String cvvHint = "卡背面末3位安全码";
		public static final String creditCvv2Help = "信用卡背面签名栏末尾的3位数字。如有疑问请致电客服%s";
		public static final String creditCvv2HelpTitle = "安全码说明";
		public static final String creditIdTypeHint = "证件类型";
		public static final String creditProductTitle = "信用卡支付";
		public static final String creditTimeHelp = "信用卡正面的有效期，格式为月/年。如有疑问请致电客服%s";
		public static final String creditTimeHelpTitle = "有效期说明";
		public static final String defaultProductTitle = "银行卡支付";
		public static final String dialogNegativeText = "取消";
		public static final String dialogPositiveText = "确定";
		public static final String dialogTitle = "提示";
		/**
		 * %s takes the per-period amount as text and %d takes an integer count; e.g. ("100.00", 3)
		 * gives 每期100.00元，共3期. Passing the count as a String makes String.format throw
		 * IllegalFormatConversionException.
		 */
		public static final String equalInstallmentFormat = "每期%s元，共%d期";
		public static final String failConfirm = "确定";
		public static final String failRetry = "重新支付";
		public static final String failServicePhone = "联系客服";
		public static final String failTitle = "支付失败";
		public static final String fundAmountPrefix = "购买金额：";
		public static final String fundTitle = "基金购买";
		public static final String getSmsCodeText = "获取验证码";
		public static final String idCardHint = "身份证号";
		public static final String idTypeHint = "证件号码";
		public static final String idTypeHkMacau = "港澳居民来往内地通行证";
		public static final String idTypeIdCard = "身份证";
		public static final String idTypeOfficer = "军官证";
		public static final String idTypePassport = "护照";
		public static final String idTypeTaiwan = "台湾居民来往大陆通行证";
		public static final String idValidityHint = "证件有效期，如20300101";
		public static final String invalidAccountName = "请输入正确的持卡人姓名";
		public static final String invalidCardNo = "请输入正确的银行卡号";
		/**
		 * Each ...Tip below names an earlier message by its simple name, so each tip and its
		 * message always share one text, and editing the message changes both.
		 */
		public static final String invalidCardNoTip = invalidCardNo;
		public static final String invalidCvv = "请输入正确的安全码";
		public static final String invalidCvvTip = invalidCvv;
		public static final String invalidIdNo = "请输入正确的证件号码";
		public static final String invalidIdNoTip = invalidIdNo;
		public static final String invalidMobile = "请输入正确的手机号";
		public static final String invalidNameTip = invalidAccountName;
		public static final String invalidPhoneTip = invalidMobile;
		public static final String invalidValidityTip = "请输入正确的有效期";
		public static final String longTermText = "长期";
		public static final String mobileHint = "银行预留手机号";
		public static final String mobileBankPayTip = "正在打开手机银行...";
		public static final String nameHint = "持卡人姓名";
		public static final String payButtonText = "确认支付";
		public static final String payCancelled = "用户取消支付";
		public static final String payProgressTip = "正在支付...";
		public static final String planDetailPrefix = "还款计划：";
		public static final String planNamePrefix = "还款项目：";
		public static final String productAgreementText = agreementAuto;
		public static final String productTitleType1 = "认证支付";
		public static final String productTitleType2 = "签约支付";
		public static final String repaymentDetailLink = "查看还款计划";
		public static final String repaymentPlanTitle = "分期还款";
		public static final String repaymentPlanItemFormat = "第%d期  %s  %s元";
		public static final String servicePhoneHelp = "如有疑问请致电客服%s";
		public static final String servicePhoneHelpTitle = "客服电话";
		public static final String smsSentHint = "验证码已发送至%s";
		public static final String smsCodeHint = "短信验证码";
		/**
		 * %d needs an integer; 60 gives 60秒后重发. BindStrings.smsCountdownFormat holds a different
		 * text under the same field name, so the class that is read decides the wording.
		 */
		public static final String smsCountdownFormat = "%d秒后重发";
		/**
		 * The first %s is the card's last four digits and the second is the amount; e.g. ("1234",
		 * "50.00") gives 验证码将发送至尾号1234银行卡的预留手机，支付50.00元.
		 */
		public static final String smsInfoFormat = "验证码将发送至尾号%s银行卡的预留手机，支付%s元";
		public static final String smsSubmitMessage = "正在验证...";
		/**
		 * Another qualified forward reference: submitProgressText is declared on the next line,
		 * and as a constant its text is copied in at compile time.
		 */
		public static final String smsSubmitTip = Strings.submitProgressText;
		public static final String submitProgressText = "正在提交...";
		public static final String supportBankFormat = "支持%s家银行";
		public static final String titleBack = "返回";
		public static final String unequalInstallmentFormat = "共%d期，首期%s元";
		public static final String unsupportedCardTip = "暂不支持该银行卡，请更换";
		public static final String validTimeHint = "信用卡有效期（月/年）";
	}

	/** Dimension indexes into the dimension tables. */
	public static class Dimens {
		/**
		 * The only index defined here. It is the key that all three orientation tables fill: 90 in
		 * PortraitDimens, 120 in TabletPortraitDimens and 110 in LandscapeDimens. Any other index
		 * reads null from them, and unboxing that null into an int throws NullPointerException.
		 */
		public static final int labelWidth = 1;
	}

	/** Dimensions (dp) by index, phone in portrait. */
	public static class PortraitDimens {
		/**
		 * Created when the class initialises, which the JVM does once, so getInstance always
		 * returns this one object. final stops values from being reassigned but not from being
		 * changed through put. HashMap has no locking of its own, so a change made while another
		 * thread reads needs outside ordering.
		 */
		private static final PortraitDimens INSTANCE = new PortraitDimens();
		public final Map<Integer, Integer> values = new HashMap<Integer, Integer>();

		private PortraitDimens() {
			// The int key autoboxes to Integer 1, so a lookup must also pass an int or an Integer;
			// a Long 1L or the string "1" is not equal to it and finds nothing.
			values.put(Dimens.labelWidth, 90);
		}

		public static PortraitDimens getInstance() {
			return INSTANCE;
		}
	}

	/** Dimensions (dp) by index, tablet in portrait. */
	public static class TabletPortraitDimens {
		private static final TabletPortraitDimens INSTANCE = new TabletPortraitDimens();
		public final Map<Integer, Integer> values = new HashMap<Integer, Integer>();

		private TabletPortraitDimens() {
			values.put(Dimens.labelWidth, 120);
		}

		public static TabletPortraitDimens getInstance() {
			return INSTANCE;
		}
	}

	/** Dimensions by index in landscape. */
	public static class LandscapeDimens {
		private static final LandscapeDimens INSTANCE = new LandscapeDimens();
		public final Map<Integer, Integer> values = new HashMap<Integer, Integer>();

		private LandscapeDimens() {
			values.put(Dimens.labelWidth, 110);
		}

		public static LandscapeDimens getInstance() {
			return INSTANCE;
		}
	}

	/** Default dimensions (dp) by key; assets/CustomConfig.properties may override them. */
	public static class DefaultDimens {
		private static final DefaultDimens INSTANCE = new DefaultDimens();
		public final Map<String, Integer> values = new HashMap<String, Integer>();

		/**
		 * Adds no entries, so the map starts empty, and get returns null for every key until
		 * something puts values in.
		 */
		private DefaultDimens() {
		}

		public static DefaultDimens getInstance() {
			return INSTANCE;
		}
	}

	/** Default colours by key; assets/CustomConfig.properties may override them. */
	public static class ColorStrings {
		private static final ColorStrings INSTANCE = new ColorStrings();
		public final Map<String, String> values = new HashMap<String, String>();

		private ColorStrings() {
			// ll_stand_blue_color, ll_edittext_stroke, ll_button_bright and
			// ll_bankselect_divider_select all default to #1e82d2 but are separate keys, so
			// overriding one leaves the other three at the default. Every value is in #rrggbb form
			// with no alpha digits.
			values.put("ll_stand_blue_color", "#1e82d2");
			values.put("ll_button_text_normal", "#ffffff");
			values.put("ll_button_text_disable", "#e0e0e0");
			values.put("ll_edittext_stroke", "#1e82d2");
			values.put("ll_button_normal", "#9fc6e8");
			values.put("ll_button_bright", "#1e82d2");
			values.put("ll_button_bright_press", "#1565a8");
			values.put("ll_dialog_bg_color", "#f5f5f5");
			values.put("ll_bankselect_divider_select", "#1e82d2");
			values.put("ll_bankselect_divider_normal", "#d7d7d7");
			values.put("ll_bg_activity", "#eff1f3");
		}

		public static ColorStrings getInstance() {
			return INSTANCE;
		}
	}

	/** Default texts by key; assets/CustomConfig.properties may override them. */
	public static class DefaultStrings {
		private static final DefaultStrings INSTANCE = new DefaultStrings();
		public final Map<String, String> values = new HashMap<String, String>();

		private DefaultStrings() {
			// ll_title is the only default text, so get on any other key returns null.
			values.put("ll_title", "安全支付");
		}

		public static DefaultStrings getInstance() {
			return INSTANCE;
		}
	}

	/** Texts of the bound-card dialogs, the sign-code pages and the card pages built in code. */
	public static class BindStrings {
		/**
		 * Several texts repeat ones in Strings; for example, nameHint matches Strings.nameHint and
		 * confirmPay matches Strings.payButtonText. Each is still its own literal, so changing one
		 * leaves the other as it was.
		 */
		public static final String bankSuspended = "暂停服务";
		public static final String cardNoHint = "请输入银行卡号";
		public static final String cardNotFound = "所选银行卡已不可用，请重新选择";
		public static final String chooseCardTitle = "选择付款银行卡";
		public static final String confirmPay = "确认支付";
		public static final String forgotPattern = "忘记手势密码？";
		public static final String idTailHint = "请输入后4位";
		public static final String nameHint = "持卡人姓名";
		public static final String newMobileHint = "请输入银行预留的新手机号";
		public static final String next = "下一步";
		/**
		 * Takes one %s for the amount text; "12.50" gives 支付金额：12.50元.
		 */
		public static final String payAmountFormat = "支付金额：%s元";
		public static final String payPasswordHint = "请输入6位数字支付密码";
		public static final String resendSms = "重新获取";
		public static final String setSignCode = "设置手势密码";
		public static final String setSignCodeTip = "为了您的资金安全，请先设置手势密码";
		public static final String smsCodeHint = "请输入短信验证码";
		public static final String signCard = "确认签约";
		/**
		 * Also takes an integer for %d; 60 gives 60秒后重新获取.
		 */
		public static final String smsCountdownFormat = "%d秒后重新获取";
		public static final String smsPayTip = "验证码将发送至银行预留手机%s";
		public static final String sendSms = "获取验证码";
		public static final String submit = "提交";
	}
}
