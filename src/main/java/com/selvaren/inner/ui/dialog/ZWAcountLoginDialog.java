/*
 * Shows a full-screen account-and-password login dialog that prefills the newest saved login,
 * checks the input and hands it to ControlUI.doLoadingLogin, with buttons leading to phone login,
 * registration, password recovery and the agreement pages. Saved logins come from the shared
 * BaseInfo.loginList, whose last entry is treated as the newest. clickLoginMore shows that list in
 * a drop-down PopupWindow fed by LoginHistoryAdapter; picking a row fills both fields, and
 * deleting a row updates the list. When the dialog stops while nobody is logged in, onStop reopens
 * the main login screen unless the user moved on to the phone or registration dialog.
 */
package com.selvaren.inner.ui.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvaren.inner.base.BaseInfo;
import com.selvaren.inner.base.LoginInfo;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.platform.ControlUI;
import com.selvaren.inner.ui.web.XieYiDialog;
import com.selvaren.inner.utils.CommonFunctionUtils;
import com.selvaren.inner.utils.PreferenceUtil;
import com.selvaren.inner.utils.ResourceUtil;

public class ZWAcountLoginDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private EditText mAcount;
    private EditText mPsd;
    private Button submit;
    /**
     * These sub-dialogs are created on their first click and reused on later clicks, so each keeps
     * the state it had when last shown.
     */
    private ZWRegDialog mZWRegDialog;
    private ZWPhoneLoginDialog mZWPhoneLoginDialog;
    private ZwFindPwdByPhoneDialog mFindPwdByPhoneDialog;

    public ZWAcountLoginDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        mContext = context;

    }

    private BaseInfo baseInfo;

    private ImageView iv_account_clear, iv_pwd_clear;

    private ImageView iv_more_account;

    private ListView mListView;
    private CheckBox mCheckBox;

    /**
     * isShow tracks whether pop is on screen. An outside touch hides pop but keeps it, while
     * closePopWindow drops it, so the next open builds a new popup.
     */
    private PopupWindow pop;
    private boolean isShow = false;

    private LoginHistoryAdapter mAdapter;

    private LinearLayout ly_close;

    private TextView tv_acc;
    private LinearLayout mLoginMore;

    private boolean isStartMainLogin = true;//关闭时是否重新打开登录主界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are resolved by name at runtime through ResourceUtil rather
        // than through R constants.
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_layout_login_acount"));

        CommonFunctionUtils.getStringKeyForBoolValue(mContext, "bx_SDK_MOBILELOGIN_FLAG", false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);

        mAcount = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_login_acount_editacount"));
        mPsd = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_login_acount_psd"));
        submit = (Button) findViewById(ResourceUtil.getIdResIDByName(getContext(), "submit"));
        iv_more_account = (ImageView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_more_account"));
        iv_account_clear = (ImageView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_account_clear"));
        iv_pwd_clear = (ImageView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_pwd_clear"));
        mCheckBox = (CheckBox) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_checkbox"));

        iv_more_account.setOnClickListener(this);
        iv_account_clear.setOnClickListener(this);
        iv_pwd_clear.setOnClickListener(this);

        setCanceledOnTouchOutside(false);

        submit.setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_phone")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_reg")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_forget_pass_txt")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_user_xieyi")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_privacy")).setOnClickListener(this);


        submit.setOnClickListener(this);

        // Each onCreate publishes this instance to ControlUI, replacing any earlier reference.
        ControlUI.getInstance().mZWAcountLoginDialog = this;

        baseInfo = ControlCenter.getInstance().getBaseInfo();
        // The last entry is taken as the most recent login, matching the reversed order the
        // history adapter shows. Empty user or password values are skipped, so the field keeps its
        // layout default.
        if (baseInfo.loginList != null && baseInfo.loginList.size() > 0) {
            LoginInfo info = baseInfo.loginList.get(baseInfo.loginList.size() - 1);
            if (!TextUtils.isEmpty(info.getU())) {
                mAcount.setText(info.getU());
            }
            if (!TextUtils.isEmpty(info.getP())) {
                mPsd.setText(info.getP());
            }
        }

        if (ControlCenter.getInstance().mIsZiyouliang) {
            // Only when mIsZiyouliang: the box starts checked unless the stored flag is true.
            // ZWAgreementDialog stores false on agree, so the box starts checked after agreeing.
            // Later toggles are stored the same way: false when checked, true when unchecked.
            mCheckBox.setChecked(!PreferenceUtil.getBoolean(mContext, "bx_privacy_selected", false));
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PreferenceUtil.putBoolean(mContext, "bx_privacy_selected", !isChecked);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A Dialog's onStop runs when it is dismissed, so closing with float_close while not
        // logged in brings the main login UI back.
        if (isStartMainLogin && !ControlCenter.getInstance().isLogin())
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
    }

    @Override
    public void onClick(View v) {
        // These checks are separate ifs, not an else-if chain. Each click compares the view id
        // against ids looked up by name.
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_forget_pass_txt")) {
            if (mFindPwdByPhoneDialog == null) {
                mFindPwdByPhoneDialog = new ZwFindPwdByPhoneDialog(mContext);
            }
            mFindPwdByPhoneDialog.show();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
            // This check runs even when mIsZiyouliang is false. The box then keeps its layout
            // state plus user toggles, and nothing is stored.
            if(!mCheckBox.isChecked()){
                Toast.makeText(mContext,"请阅读并勾选用户协议及隐私协议，即可进入游戏",Toast.LENGTH_SHORT).show();
                return;
            }
            do_login();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "login_textview_phone")) {
            if (mZWPhoneLoginDialog == null)
                mZWPhoneLoginDialog = new ZWPhoneLoginDialog(mContext);
            mZWPhoneLoginDialog.show();
            // The flag is cleared before dismiss so that onStop does not also reopen the main
            // login behind the phone dialog.
            isStartMainLogin = false;
            dismiss();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "login_textview_reg")) {
            if (mZWRegDialog == null)
                mZWRegDialog = new ZWRegDialog(mContext);
            mZWRegDialog.show();
            // The flag is cleared for the same reason as in the phone branch: dismiss triggers
            // onStop.
            isStartMainLogin = false;
            dismiss();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_account_clear")) { //帐号输入框清除按钮
            mAcount.setText("");
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_more_account")) {//帐号输入框更多帐号按钮
            clickLoginMore();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_pwd_clear")) {//密码输入框清除按钮
            mPsd.setText("");
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "login_textview_user_xieyi")) {
            new XieYiDialog(mContext, ControlUI.WEB_TYPE.USER_AGREEMENT).show();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "login_textview_privacy")) {
            new XieYiDialog(mContext, ControlUI.WEB_TYPE.PRIVACY_AGREEMENT).show();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    private void do_login() {
        // Both values are trimmed, so surrounding spaces neither count toward the length check nor
        // get sent to doLoadingLogin.
        String user = mAcount.getText().toString().trim();
        String pwd = mPsd.getText().toString().trim();
        if (checkLoginInputText(user, pwd)) {
            ControlUI.getInstance().doLoadingLogin(user, pwd);
        }
    }

    //检查用户名和密码格式是否合法
    public boolean checkLoginInputText(String user, String pwd) {

        // Only a minimum of 4 characters is enforced, for each field. For example, "abc" fails
        // with a toast and "abcd" passes. The account is checked first, so at most one toast
        // appears.
        if (user == null || user.length() < 4) {
            Toast.makeText(mContext, "账号应为4\u201320个数字，字母或下划线", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (pwd == null || pwd.length() < 4) {
            Toast.makeText(mContext, "密码应至少为4个字符，区分大小写", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void dismiss() {
        // The popup is closed first so it does not outlive the dialog window it is anchored to.
        closePopWindow();
        super.dismiss();
    }

    private void closePopWindow() {
        // Nothing happens when the popup is already hidden. When it does close, pop is dropped, so
        // clickLoginMore builds a new ListView and PopupWindow but reuses mAdapter.
        if (isShow && pop != null) {
            pop.dismiss();
            pop = null;
            isShow = false;
        }
    }

    //登录历史列表项：账号文本与删除按钮
    private LinearLayout createLoginMore(Context context) {
        LinearLayout ly_more = new LinearLayout(context);
        ly_more.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout ly_text = new LinearLayout(context);//创建纵向选项卡布局
        ly_text.setOrientation(LinearLayout.VERTICAL);
        ly_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // tv_acc and ly_close are fields overwritten on every call. getView reads them right after
        // this method returns to fill its ViewHolder, so this method must stay the last writer
        // before that read.
        tv_acc = new TextView(context);
        tv_acc.setTextColor(0xc0000000);

        ly_text.addView(tv_acc);

        //关闭按钮
        ly_close = createImageLayout("bx_game_close_little", 2f, context);

        View v = new View(context);
        // Horizontal weights are 1:8:2 out of 11. With a 330px-wide popup, that gives a 30px
        // spacer, 240px of text and a 60px delete area. The delete area is 0.85 of the account
        // field's height, so 100px becomes 85px after the int cast.
        ly_more.addView(v, getLayoutParamH(1.0f));

        ly_more.addView(ly_text, getLayoutParamH(8.0f));
        ly_more.addView(ly_close, new LinearLayout.LayoutParams(0, (int) (mAcount.getHeight() * 0.85), 2.0f));
        return ly_more;
    }

    //一张图片背景
    protected LinearLayout createImageLayout(String icon, float f, Context context) {
        LinearLayout ly = new LinearLayout(context);
        ly.setOrientation(LinearLayout.VERTICAL);
        ly.setGravity(Gravity.CENTER);
        // The weight sum is 2+f, but only the image takes weight f, which leaves weight 2 empty
        // and the image centered. With f=2 the image gets half the height.
        ly.setWeightSum(2 + f);
        ImageView iv = new ImageView(context);
        iv.setImageResource(ResourceUtil.getDrawableResIDByName(getContext(), icon));
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ly.addView(iv, getLayoutParamV(f));

        return ly;
    }


    protected LinearLayout.LayoutParams getLayoutParamV(float f) {
        // Zero size on the weighted axis lets the weight alone decide the child's share.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, f);
    }

    protected LinearLayout.LayoutParams getLayoutParamH(float f) {
        return new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, f);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void clickLoginMore() {
        // With no saved logins, the button does nothing and no popup is built.
        if (null == baseInfo.loginList || baseInfo.loginList.size() < 1) {
            return;
        }

        if (pop == null) {
            if (mAdapter == null)
                mAdapter = new LoginHistoryAdapter();
            mListView = new ListView(mContext);
            GradientDrawable dw = new GradientDrawable();
            dw.setColor(0xfaffffff);
            // Corner pairs run top-left, top-right, bottom-right, bottom-left. The top is square
            // and the bottom is rounded by 15px, so the list looks attached beneath the field.
            dw.setCornerRadii(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 15.0f, 15.0f, 15.0f, 15.0f});
            dw.setStroke(1, 0xffd2d2d2);
            mListView.setBackground(dw);
            mListView.setDivider(new ColorDrawable(0xffc0c3c4));
            mListView.setDividerHeight(1);
            // The popup width copies the account field's width measured at click time, when the
            // field has already been laid out.
            pop = new PopupWindow(mListView, mAcount.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            mListView.setAdapter(mAdapter);
            // A background drawable is set so that, together with outside touchability, touches
            // outside the popup can dismiss it. Being focusable, the popup takes that touch itself,
            // so a tap on the more-accounts button while it is open only closes it; the dismiss
            // listener clears the flag however it closes.
            pop.setBackgroundDrawable(new ColorDrawable());
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShow = false;
                }
            });
            pop.showAsDropDown(mAcount, 0, 1);
            isShow = true;
        } else {
            // This branch is reached only while pop is kept. It hides a visible popup, or re-shows
            // one closed by an outside touch, whose listener has already cleared isShow.
            if (isShow) {
                pop.dismiss();
                isShow = false;
            } else if (!isShow) {
                pop.showAsDropDown(mAcount, 0, 1);
                isShow = true;
            }
        }
    }

    /**
     * The adapter reads baseInfo.loginList live on every call, so notifyDataSetChanged after a
     * deletion reflects the current list.
     */
    class LoginHistoryAdapter extends BaseAdapter {
        public LoginHistoryAdapter() {

        }

        @Override
        public int getCount() {
            int count = (baseInfo.loginList == null) ? 0 : baseInfo.loginList.size();
            return count;
        }

        @Override
        public Object getItem(int position) {
            // The item is the position itself, not the LoginInfo entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder h;
            if (convertView == null) {
                h = new ViewHolder();
                // A new row captures, through the holder, the views that createLoginMore just
                // stored in the fields.
                v = createLoginMore(mContext);
                h.del_iv = ly_close;
                h.account_tv = tv_acc;
                v.setTag(h);
            } else {
                v = convertView;
                h = (ViewHolder) v.getTag();
            }
            if (h != null) {
                // Rows are mapped in reverse. With 3 entries, position 0 reads index 2 and
                // position 2 reads index 0.
                final int len = baseInfo.loginList.size() - 1;

                // 列表倒序显示，最近登录的账号在最上面
                if (null == baseInfo.loginList.get(len - position)) {
                    v = null;
                    return v;
                }
                final String name = baseInfo.loginList.get(len - position).getU();
                final String password = baseInfo.loginList.get(len - position).getP();

                // The row and both of its child views take the position as their id.
                v.setId(position);
                h.setId(position);

                h.account_tv.setText(name);

                //设置账号点击事件，点击后自动输入账号密码
                h.account_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Listeners are reattached on every bind, so a recycled row always
                        // captures the current row's name and password.
                        mAcount.setText(name);
                        mPsd.setText(password);
                        closePopWindow();
                    }
                });

                //设置账号删除事件
                h.del_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(mContext).setMessage("您确定要删除： " +
                                name + "的账号信息吗？").setCancelable(false).setPositiveButton(
                                "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The entry is removed by account name. If the list is
                                        // then empty, the popup closes; otherwise the rows are
                                        // redrawn.
                                        CommonFunctionUtils.delete_loginList(mContext,
                                                baseInfo.loginList, name);
                                        if (null != baseInfo.login) {
                                            baseInfo.login.getU();
                                            baseInfo.login.getP();
                                        }
                                        if (baseInfo.loginList.isEmpty()) {
                                            closePopWindow();
                                        } else {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                        ).setNegativeButton("取消", null).create().show();
                    }
                });

            }
            return v;
        }

        class ViewHolder {
            public LinearLayout del_iv;
            public TextView account_tv;

            /**
             * Both children receive the same id.
             */
            void setId(int i) {
                del_iv.setId(i);
                account_tv.setId(i);
            }
        }
    }
}
