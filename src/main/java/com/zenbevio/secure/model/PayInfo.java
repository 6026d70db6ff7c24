package com.zenbevio.secure.model;

/**
 * One payment in progress, shared by PayService and the pages through PayInfoCache. A page
 * ends the payment by setting its result; PayService waits for it.
 */
public class PayInfo {
	private PayRequest payRequest;
	private BasicInfo basicInfo;
	private SignCardMode mSignCardMode;
	private PayResult payResult;

	public PayInfo(PayRequest payRequest) {
		this.payRequest = payRequest;
	}

	public PayRequest getPayRequest() {
		return payRequest;
	}

	public BasicInfo getBasicInfo() {
		return basicInfo;
	}

	public void setBasicInfo(BasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}

	public SignCardMode getmSignCardMode() {
		return mSignCardMode;
	}

	public void setmSignCardMode(SignCardMode signCardMode) {
		this.mSignCardMode = signCardMode;
	}

	/** Auth pay is pay product 1. */
	public boolean isAuthPayType() {
		return payRequest != null && "1".equals(payRequest.pay_product);
	}

	/** Ends the payment: the first result set is the one PayService returns. */
	public synchronized void setPayResult(PayResult result) {
		// Null and any later result are ignored, so the first page to finish decides.
		if (payResult == null && result != null) {
			payResult = result;
			// notifyAll wakes every waiter, not just one.
			notifyAll();
		}
	}

	/** Blocks until a page sets the result. */
	public synchronized PayResult waitForResult() throws InterruptedException {
		// The loop guards against waking before a result is set.
		while (payResult == null) {
			wait();
		}
		return payResult;
	}

	/**
	 * payRequest and payResult are kept, so a waiting PayService still gets its result.
	 */
	public void clear() {
		basicInfo = null;
		mSignCardMode = null;
	}
}
