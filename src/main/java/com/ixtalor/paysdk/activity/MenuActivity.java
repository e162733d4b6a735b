/*
 * A personal-centre screen built from the shared LoginUserModel. It shows the name and phone,
 * loads the wallet history into a list, and offers adding a sub-account and logging out. Both
 * network calls post the stored token and go through MenuCallback, which parses the JSON answer
 * and hands it on only when code is 1. The user model is read once in onCreate, so a login must
 * have filled it before this screen opens.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.adapter.WalletDetailsAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.WalletDetailsBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.AddSubAccountCallback;
import com.ixtalor.paysdk.dialog.PCenterAddSubAccountDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 个人中心：用户信息、钱包明细、添加小号、退出登录
 */
public class MenuActivity extends XTBaseActivity {

    private static final String TAG = "MenuActivity";
    /**
     * Created before getWalletDetails runs, because the wallet answer writes straight into it.
     */
    private WalletDetailsAdapter walletDetailsAdapter;
    /**
     * Replaced on every click of the add button; addSubAccount's success dismisses whichever
     * dialog was shown last.
     */
    private PCenterAddSubAccountDialog addSubAccountDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_menu"));
        LoginUserModel userModel = LoginUserModel.getInstance();
        // 已实名显示真实姓名，否则显示账号
        String name = TextUtils.isEmpty(userModel.getRealname()) ? userModel.getUsername() : userModel.getRealname();
        ((TextView) findViewById(getId("xt_tv_name"))).setText(TextUtils.formatName(name));
        ((TextView) findViewById(getId("xt_tv_phone"))).setText(TextUtils.formatPhoneNumber(userModel.getMobile()));

        walletDetailsAdapter = new WalletDetailsAdapter(this);
        ((ListView) findViewById(getId("xt_lv_wallet"))).setAdapter(walletDetailsAdapter);
        // The request goes out once the list is attached, and the list keeps its initial contents
        // until the answer arrives.
        getWalletDetails();

        findViewById(getId("xt_tv_add_sub_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSubAccountDialog = new PCenterAddSubAccountDialog.Builder()
                        .setAddSubAccountCallback(new AddSubAccountCallback() {
                            @Override
                            public void addSubAccountCallback(String nickname) {
                                // The nickname typed in the dialog is posted to the server with
                                // the current token.
                                addSubAccount(nickname);
                            }
                        })
                        .show(MenuActivity.this, getFragmentManager());
            }
        });
        findViewById(getId("xt_tv_logout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out through the SDK without a callback, then closes this screen.
                XTApi.getInstance().logout();
                finish();
            }
        });
        findViewById(getId("xt_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getWalletDetails() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", LoginUserModel.getInstance().getToken());
        HttpCom.POST(NetRequestURL.walletDetails, new MenuCallback() {
            @Override
            void onData(JSONObject jsonObject) {
                // A missing or non-array data field gives null, and the loop guard turns that into
                // an empty list, so the adapter is still reset.
                JSONArray data = jsonObject.optJSONArray("data");
                List<WalletDetailsBean> list = new ArrayList<>();
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    WalletDetailsBean bean = new WalletDetailsBean();
                    // Each field goes through optString, so a missing key is stored as an empty
                    // string rather than failing.
                    bean.setTitle(item.optString("title"));
                    bean.setAmount(item.optString("amount"));
                    bean.setType(item.optString("type"));
                    bean.setCreatetime(item.optString("createtime"));
                    list.add(bean);
                }
                walletDetailsAdapter.setData(list);
            }
        }, params, "walletDetails");
    }

    private void addSubAccount(String nickname) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", LoginUserModel.getInstance().getToken());
        params.put("nickname", nickname);
        HttpCom.POST(NetRequestURL.addSubAccount, new MenuCallback() {
            @Override
            void onData(JSONObject jsonObject) {
                ToastUtil.show(MenuActivity.this, "小号添加成功");
                // The add dialog closes only on success. On any other code it stays open while the
                // server's msg is shown as a toast.
                addSubAccountDialog.dismissAllowingStateLoss();
            }
        }, params, "addSubAccount");
    }

    /**
     * Hands a code 1 answer on; any other code shows the server's msg.
     */
    private abstract class MenuCallback implements NetWorkCallback {

        /**
         * Receives the whole answer object, not just its data field, and runs only for code 1.
         */
        abstract void onData(JSONObject jsonObject);

        @Override
        public void onSuccess(String result, String tag) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt yields 0 for a missing or non-number code, so such an answer counts as a
                // failure and its msg is shown.
                if (jsonObject.optInt("code") == 1) {
                    onData(jsonObject);
                } else {
                    ToastUtil.show(MenuActivity.this, jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // Unparseable text is only printed, so the user sees no message.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String result, String tag) {
            // Network failures are only logged; the tag names the request and is joined directly
            // to "onFailure", e.g. "walletDetailsonFailure".
            LogUtils.e(TAG, tag + "onFailure" + result);
        }

        /**
         * Cancellation is ignored.
         */
        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
        }
    }
}
