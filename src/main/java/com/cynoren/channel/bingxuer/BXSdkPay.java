/*
 * Payment adapter that hands each pay request to the BXsdkSDK singleton and answers true for every
 * method name asked about.
 */
package com.cynoren.channel.bingxuer;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IPay;
import com.belnotec.yegameSdk.yegame.param.PayParams;

public class BXSdkPay implements IPay{

	public BXSdkPay(Activity activity) {
	}

	@Override
	public void pay(PayParams data) {
		BXsdkSDK.getInstance().pay(data);
	}

	@Override
	public boolean isSupportMethod(String name) {
		return true;
	}

}
