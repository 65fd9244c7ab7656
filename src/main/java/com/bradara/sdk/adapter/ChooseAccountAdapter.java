/*
 * Adapts a list of account maps into rows that show each map's "account" value next to a delete
 * icon. Tapping a row sends what=1 with "selIndex" to the supplied Handler, and tapping its delete
 * icon sends what=2 with "delIndex". The Handler decides what happens next.
 */
package com.bradara.sdk.adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.Map;

public class ChooseAccountAdapter extends BaseAdapter {
	private ArrayList<Map<String, String>> listItem = new ArrayList<Map<String, String>>();
	private Context mContext;
	private Handler handler;

	/**
	 * Keeps the caller's list reference rather than a copy, so the caller's later changes to that
	 * list show up once it calls notifyDataSetChanged.
	 */
	public ChooseAccountAdapter(Context context, Handler handler, ArrayList<Map<String, String>> listItems) {
		listItem = listItems;
		mContext = context;
		this.handler = handler;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int pos) {
		return listItem.get(pos);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the ViewHolder stored in its tag, so the resource-id lookups
		// happen only once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "xy_login_chooceaccount"), null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.contentTv.setText(listItem.get(position).get("account"));
		// Both listeners are replaced on every bind, so a recycled row always reports its current
		// position and never the one it held before.
		holder.contentTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("selIndex", position);
				msg.setData(b);
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		
		// Delete only sends the index to the Handler. The list is left unchanged here, so the
		// receiver has to remove the entry and refresh the adapter.
		holder.delImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("delIndex", position);
				msg.setData(b);
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

	private final class ViewHolder {
		TextView contentTv;
		ImageView delImage;

		ViewHolder(View convertViews) {
			contentTv = convertViews.findViewById(ResourceUtil.getId(mContext, "xy_login_chooceaccountitem_tx"));
			delImage = convertViews.findViewById(ResourceUtil.getId(mContext, "xy_login_chooceaccountitem_delImage"));
		}
	}
}
