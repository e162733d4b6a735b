/*
 * Backs a list view of wallet detail rows. Callers fill it with setData, which replaces the rows,
 * or addData, which appends them; both call notifyDataSetChanged so the list asks getCount and
 * getView again. getView inflates a row layout found by name through XTInflaterUtils and caches
 * the row's four text views in a WalletDetailsHolder stored as the row's tag. When the list hands
 * back a recycled row, that holder is reused.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.WalletDetailsBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class WalletDetailsAdapter extends BaseAdapter {

    private static String TAG = "WalletDetailsAdapter";
    private Context mContext;
    /**
     * Only changed through clear and addAll, never reassigned, so the elements of the caller's
     * lists are copied in and the caller's list object is not kept.
     */
    private List<WalletDetailsBean> list = new ArrayList<>();
    private LayoutInflater layoutInflater;


    public WalletDetailsAdapter(Context context) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void addData(List<WalletDetailsBean> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public WalletDetailsBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the id of a given entry shifts whenever setData or
        // addData changes the rows before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WalletDetailsHolder walletDetailsHolder = null;
        WalletDetailsBean walletDetailsBean = list.get(position);
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // views are looked up once. Otherwise the holder saved in the tag skips the name lookups
        // and findViewById calls.
        if (null == convertView) {
            walletDetailsHolder = new WalletDetailsHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_wallet_details"), null);
            walletDetailsHolder.tvType = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_type"));
            walletDetailsHolder.tvAmount = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_amount"));
            walletDetailsHolder.tvMode = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_mode"));
            walletDetailsHolder.tvTime = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_time"));
            convertView.setTag(walletDetailsHolder);
        } else {
            walletDetailsHolder = (WalletDetailsHolder) convertView.getTag();
        }
        // All four fields are set on every call, for new and recycled rows alike, so a reused row
        // never keeps the previous entry's text. The title goes to tvType and the type goes to
        // tvMode.
        walletDetailsHolder.tvType.setText(walletDetailsBean.getTitle());
        walletDetailsHolder.tvAmount.setText(walletDetailsBean.getAmount());
        walletDetailsHolder.tvMode.setText(walletDetailsBean.getType());
        walletDetailsHolder.tvTime.setText(walletDetailsBean.getCreatetime());
        return convertView;
    }

    public void setData(List<WalletDetailsBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class WalletDetailsHolder {
        public TextView tvType;
        public TextView tvAmount;
        public TextView tvMode;
        public TextView tvTime;
    }

}
