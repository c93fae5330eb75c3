/*
 * Lists recharge records. Each row shows the money paid in 元, the gold gained in 金币, the pay time,
 * a payment-type icon, and a status line that is the same for every record. Rows are recycled
 * through a RechargeViewHolder kept in the view tag.
 */
package org.fendelix.game.lobby.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.RechargeRecordData;

/**
 * 充值记录适配器
 */
public class RechargeRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * The empty list set here is replaced by the constructor's list, and a null argument makes
     * getCount throw.
     */
    private ArrayList<RechargeRecordData> records = new ArrayList<>();

    public RechargeRecordAdapter(Context context, ArrayList<RechargeRecordData> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    /**
     * Returns null here and 0 from getItemId for every position, so item data comes only from the
     * records list.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RechargeViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.recharge_record_item, null);
            holder = new RechargeViewHolder();
            holder.typeIcon = (ImageView) view.findViewById(R.id.record_item_typeico);
            holder.money = (TextView) view.findViewById(R.id.record_item_money);
            holder.gold = (TextView) view.findViewById(R.id.record_item_gold);
            holder.payTime = (TextView) view.findViewById(R.id.record_item_paytime);
            holder.status = (TextView) view.findViewById(R.id.record_item_status);
            view.setTag(holder);
        } else {
            holder = (RechargeViewHolder) view.getTag();
        }

        // E.g. a money of 30 and a gold of 3000 show as 30元 and 3000金币.
        holder.money.setText(records.get(i).getMoney() + "元");
        holder.gold.setText(records.get(i).getGold() + "金币");
        holder.payTime.setText(records.get(i).getPaytime());

        // Type 1 selects one payment icon, and any other value, including an unknown type, selects
        // the other.
        if (records.get(i).getType() == 1) {
            holder.typeIcon.setImageResource(R.drawable.record_alipay);
        } else {
            holder.typeIcon.setImageResource(R.drawable.record_wechat);
        }

        //不支持非系统的 view
        holder.status.setText(Html.fromHtml("<font color=#333333>状态: </font>" +
                "<font color=@color/set_com_color>充值成功</font>"));

        return view;
    }

    /**
     * Holds the five child views of one row, found once when the row is inflated so that recycled
     * rows skip findViewById.
     */
    class RechargeViewHolder {
        ImageView typeIcon;
        TextView payTime;
        TextView money;
        TextView gold;
        TextView status;
    }
}
