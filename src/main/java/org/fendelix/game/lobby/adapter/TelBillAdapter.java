/*
 * Fills a ListView with phone recharge bill rows from a list of TelBillBean, reusing row views
 * through a ViewHolder kept as the view's tag. Each row's type code picks a carrier or data-plan
 * label and an icon. Its status number picks one of three status texts.
 */
package org.fendelix.game.lobby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.TelBillBean;

/** 电信的账单，adapter */
public class TelBillAdapter extends BaseAdapter{

	private List<TelBillBean> bills;//数据
	/**
	 * Indexed by the bean's status: 0 is failed, 1 is in progress and 2 is succeeded; no other
	 * value has a text.
	 */
	private String[] statusTexts = {"充值失败","充值中","充值成功"};
	private Context context;
	
	public TelBillAdapter(Context context,List<TelBillBean> bills){
		this.bills = bills;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A new view is inflated and its child views are looked up once; a recycled convertView
		// brings its holder back from the tag and skips findViewById.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.tel_bill_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.tel_bill_ico);
			holder.phone = (TextView) convertView.findViewById(R.id.tel_bill_phone);
			holder.time = (TextView) convertView.findViewById(R.id.tel_bill_time);
			holder.money = (TextView) convertView.findViewById(R.id.tel_bill_money);
			holder.status = (TextView) convertView.findViewById(R.id.tel_bill_status);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		TelBillBean item = bills.get(position);
		String networkType = item.getType();
		String itemData = "";
		// 根据运营商图片
		if(networkType.equals("SHKC")){ //移动
			itemData = "中国移动";
			holder.icon.setImageResource(R.drawable.china_mobile);
		}else if(networkType.equals("SHKC_CU")){ //联通
			itemData = "中国联通";
			holder.icon.setImageResource(R.drawable.china_unicom);
		}else if(networkType.equals("SHKC_CT")){ //电信
			itemData = "中国电信";
			holder.icon.setImageResource(R.drawable.china_telecom);
		}else if(networkType.equals("SHKC_01")){ //国内流量
			itemData = " 国内";
			holder.icon.setImageResource(R.drawable.china_flow);
		}else if(networkType.equals("SHKC_02")){	// 省内流量
			itemData = "省内";
			holder.icon.setImageResource(R.drawable.china_flow);
		}else{
			itemData = "未知  ";
			holder.icon.setImageResource(R.drawable.china_unknown);
		}
		// 显示相关数据
		holder.phone.setText(item.getPhone());
		// The label goes before the time, so type SHKC_02 with time t shows as "省内  t".
		String time = itemData + "  " + item.getTime();
		holder.time.setText(time);
		holder.money.setText(item.getMoney());
		holder.status.setText(statusTexts[item.getStatus()]);
		
		return convertView;
	}
	
	class ViewHolder{
		
		ImageView icon;//图标，运营商图标
		TextView phone;//手机号
		TextView time;//时间跟网络类型
		TextView money;//面值
		TextView status;//充值状态
		
	}

}
