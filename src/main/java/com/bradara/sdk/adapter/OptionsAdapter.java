/*
 * Renders a list of account maps as login rows and highlights the row at selectedItem. The first
 * row is also labelled as the last login. Each time the highlighted row is bound, it sends what=1
 * with "selIndex" to the Handler. The delete icon opens a DeleteNameDailog that is given the same
 * list, the Handler and the row position.
 */
package com.bradara.sdk.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.dialog.DeleteNameDailog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OptionsAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Starts at 0, so the first row (the last-login one) is highlighted until setSelectedItem
	 * changes it.
	 */
	private int selectedItem = 0;
	private Handler handler;

	public OptionsAdapter(Activity activity, Handler handler, ArrayList<Map<String, String>> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Returns a fresh empty map instead of a list entry when the list is null.
	 */
	public Map<String, String> getText(int position){
		if(list == null){
			return new HashMap<String, String>();
		}
		return list.get(position);
	}
	
	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "xy_ly_item_option"), null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String text = list.get(position).get("account");
		holder.textView.setText(text);
		// Only position 0 gets the last-login label. Other rows are cleared so that a recycled
		// view does not keep the label.
		if(position == 0){
			holder.explainTextView.setText("(上次登录)");
			holder.explainTextView.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "xy_loginselect_codetext_color"), null));
		}else{
			holder.explainTextView.setText("");
		}
		// Binding the selected row has a side effect: each time that row is bound, what=1 is
		// posted. A scroll or refresh can therefore post it again for the same index.
		if(selectedItem == position){
			String drawableName = "xy_general_account";
			
			// matches() needs the whole text to fit, so the text must be a leading "1" followed
			// only by digits. For example, "13800" gets the tourist icon but "1a2" does not.
			if(text.matches("^1[0-9]*")){
				drawableName = "xy_tourist_account_orange";
			}
			
			holder.icon.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, drawableName)));
			holder.textView.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "xy_loginselect_codetext_color"), null));
			convertView.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "xy_blue_background")));
			
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("selIndex", position);
			msg.setData(b);
			msg.what = 1;
			handler.sendMessage(msg);
		}else{
			String drawableName = "xy_general_account_white";
			
			if(text.matches("^1[0-9]*")){
				drawableName = "xy_tourist_account";
			}
			
			holder.icon.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, drawableName)));
			holder.explainTextView.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "xy_loginselect_text_color"), null));
			holder.textView.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "xy_loginselect_text_color"), null));
			convertView.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "xy_black_background")));
		}

		// The dialog gets the list itself and the position captured at bind time, so it can act on
		// that entry and report back through the Handler.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final DeleteNameDailog deleteNameDailog = new DeleteNameDailog(activity, list, handler, position);
				deleteNameDailog.show();
			}
		});

		return convertView;
	}

	private final class ViewHolder {
		TextView textView;
		TextView explainTextView;
		ImageView imageView;
		ImageView icon;

		ViewHolder(View convertViews) {
			textView = convertViews.findViewById(ResourceUtil.getId(activity, "xy_quickloginitem_contenttext"));
			explainTextView = convertViews.findViewById(ResourceUtil.getId(activity, "xy_quickloginitem_explainttext"));
			imageView = convertViews.findViewById(ResourceUtil.getId(activity, "xy_quickloginitem_delImage"));
			icon = convertViews.findViewById(ResourceUtil.getId(activity, "xy_quickloginitem_icon"));
		}
	}
	
	/**
	 * Only stores the index. The highlight moves once the caller triggers a rebind, for example
	 * with notifyDataSetChanged.
	 */
	public void setSelectedItem(int selectedItem){
		this.selectedItem = selectedItem;
	}
}
