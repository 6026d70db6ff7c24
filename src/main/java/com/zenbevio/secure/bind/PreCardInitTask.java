package com.zenbevio.secure.bind;

import android.content.Context;

import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.pay.FundTypeRequest;

import org.json.JSONObject;

/** Product 7 (fund): asks the fund's pay channel, then loads the basic info as every product does. */
class PreCardInitTask extends FundTypeRequest {

	final PayFlowPage page;

	PreCardInitTask(PayFlowPage page, Context context, PayInfo payInfo) {
		super(context, payInfo);
		this.page = page;
	}

	@Override
	public void onFundType(String fundtype) {
		// The fund type is stored as pay_chnl before queryBankCards runs, so that step sees it.
		page.payRequest.pay_chnl = fundtype;
		page.queryBankCards();
	}

	@Override
	public void handleFailure(JSONObject result, String retCode, String retMsg) {
		super.handleFailure(result, retCode, retMsg);
		// After the base handling, the whole failure answer becomes the pay result.
		page.payInfo.setPayResult(new PayResult(result.toString()));
	}
}
