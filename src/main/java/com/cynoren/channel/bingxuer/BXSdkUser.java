/*
 * User-side adapter that initializes the BXsdkSDK singleton with the activity when it is built,
 * then forwards login, account switch, logout, data submission, exit and real-name calls to it.
 * Permission results go to AgreementManager instead. Custom login, gift codes and anti-addiction
 * queries do nothing, and showAccountCenter always returns false.
 */
package com.cynoren.channel.bingxuer;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IUser;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.utils.Arrays;
import com.selvaren.inner.maneger.AgreementManager;

public class BXSdkUser implements IUser{
	/**
	 * isSupportMethod checks names against this list through Arrays.contain.
	 */
	private String[] supportedMethods = {"login","logout","exit","realNameRegister"};
	public BXSdkUser(Activity activity){
		// Building this adapter is what runs BXsdkSDK.init, which registers the channel listener
		// and activity callbacks that later calls report through.
		BXsdkSDK.getInstance().init(activity);
	}

	@Override
	public boolean isSupportMethod(String name) {
		return Arrays.contain(supportedMethods, name);
	}

	@Override
	public void login() {
		BXsdkSDK.getInstance().login();
	}

	@Override
	public void loginCustom(String customParams) {
		
	}

	@Override
	public void switchLogin() {
		BXsdkSDK.getInstance().switchLogin();
	}

	@Override
	public boolean showAccountCenter() {
		return false;
	}

	@Override
	public void logout() {
		BXsdkSDK.getInstance().logout();
	}

	@Override
	public void submitExtraData(UserExtraData data) {
		BXsdkSDK.getInstance().submitExtendData(data);
	}

	@Override
	public void exit() {
		BXsdkSDK.getInstance().exit();
	}

	@Override
	public void postGiftCode(String code) {
		
	}

	@Override
	public void realNameRegister() {
		BXsdkSDK.getInstance().realNameRegister();
	}

	@Override
	public void queryAntiAddiction() {
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		AgreementManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
