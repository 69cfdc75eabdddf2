/*
 * Binds message entries to list rows and picks each row's layout from the entry's message type and
 * its read flag. Rows are recycled through a ViewHolder kept in the view's tag, so each binding
 * must reset every property it changes. Type "2" entries open a web detail screen when tapped,
 * mark themselves read and ask the list to redraw, which turns their title gray. The image options
 * are built once in the constructor and reused for every row.
 */
package com.torverel.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.entity.MessageInfo;
import com.torverel.app.ui.MessageWapActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdapterForMessageList extends BaseListAdapter<MessageInfo> {

	/**
	 * Holds the intent built by the most recent row click and is replaced on each click.
	 */
	private Intent intent; 
	private DisplayImageOptions dilOptions;
	public AdapterForMessageList(Context context, List<MessageInfo> values) {
		super(context, values);
		// The options must exist before the first row is bound, because getItemView passes them to
		// the image loader.
		setOptions();
	}

	@Override
	protected View getItemView(View convertView,final int position) {
		final ViewHolder viewHolder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// child views are looked up once and cached in the holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,R.layout.message_item, null);
			viewHolder.tv_notification_date = (TextView) convertView.findViewById(R.id.tv_notification_date);
			viewHolder.tv_notification_title = (TextView) convertView.findViewById(R.id.tv_notification_title);
			viewHolder.tv_notification_time = (TextView) convertView.findViewById(R.id.tv_notification_time);
			viewHolder.tv_notification_content = (TextView) convertView.findViewById(R.id.tv_notification_content);
			viewHolder.tv_lookdetail = (TextView) convertView.findViewById(R.id.tv_lookdetail);
			viewHolder.iv_notification_icon = (ImageView) convertView.findViewById(R.id.iv_notification_icon);
			viewHolder.ll_lookParticulars = (LinearLayout) convertView.findViewById(R.id.ll_lookParticulars);
			convertView.setTag(viewHolder); // ConvertView中设置了tag,tag是一个存储对象的属性,通过getTag()和setTag()方法设定。

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A type "1" row shows only the prefixed title and the full content, hides the detail link
		// and the icon, and is marked not clickable. Types other than "1" and "2" skip both
		// branches, so a recycled row keeps whatever its previous binding set.
		if (mValues.get(position).getMESSAGETYPE().equals("1")) {// 类型1为简单类型
			viewHolder.tv_notification_title.setText("【系统消息】" + mValues.get(position).getMESSAGETITLE());
			viewHolder.tv_notification_title.setTextColor(mContext.getResources().getColor(R.color.gray_888));
			viewHolder.ll_lookParticulars.setVisibility(View.GONE);
			viewHolder.iv_notification_icon.setVisibility(View.GONE);
			viewHolder.tv_notification_content.setText(mValues.get(position).getMESSAGECONTENT());
			convertView.setClickable(false);
		} else if(mValues.get(position).getMESSAGETYPE().equals("2")){// 类型2为复杂类型
			convertView.setClickable(true);
			// A read flag of "1" grays the title and the detail link. Any other value shows them
			// in black as unread.
			if (mValues.get(position).getRead().equals("1")) {
				viewHolder.tv_notification_title.setTextColor(mContext.getResources().getColor(R.color.gray_888));
				viewHolder.tv_lookdetail.setTextColor(mContext.getResources().getColor(R.color.gray_888));
			} else {
				viewHolder.tv_notification_title.setTextColor(mContext.getResources().getColor(R.color.black));
				viewHolder.tv_lookdetail.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			viewHolder.tv_notification_title.setText(mValues.get(position).getMESSAGETITLE());
			viewHolder.ll_lookParticulars.setVisibility(View.VISIBLE);
			viewHolder.tv_notification_content.setText(mValues.get(position).getSUMMARY());
			// An empty or null image URL hides the icon. Otherwise the icon is shown and loaded
			// asynchronously with dilOptions.
			if("".equals(mValues.get(position).getIMAGEURL()) || mValues.get(position).getIMAGEURL() == null){
				viewHolder.iv_notification_icon.setVisibility(View.GONE);
			}else{
				viewHolder.iv_notification_icon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(mValues.get(position).getIMAGEURL(), viewHolder.iv_notification_icon,dilOptions);
			}
			// The listener captures this row's position. It starts MessageWapActivity with the
			// message id, title and URL, sets the entry's read flag to "1", and calls
			// notifyDataSetChanged so getItemView repaints the row in gray.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intent = new Intent(mContext,MessageWapActivity.class);
					intent.putExtra("messageId", mValues.get(position).getID());
					intent.putExtra("title", mValues.get(position).getMESSAGETITLE());
					intent.putExtra("url", mValues.get(position).getMESSAGEURL());
					mContext.startActivity(intent);
					mValues.get(position).setRead("1");
					
					notifyDataSetChanged();
				}
			});
		}
		// The time view shows RELEASETIME unchanged. The date view parses it with the pattern
		// yyyy/MM/dd HH:mm:ss and reformats it as year, month and day with Chinese unit
		// characters, so RELEASETIME has to follow that pattern.
		viewHolder.tv_notification_time.setText(mValues.get(position).RELEASETIME);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		SimpleDateFormat ft = new SimpleDateFormat("yyyy年MM月dd日"); 
		Date curDate = formatter.parse(mValues.get(position).RELEASETIME, pos);
		String str = ft.format(curDate);
		viewHolder.tv_notification_date.setText(str);
		return convertView;
	}




	/**
	 * ListView优化
	 */
	public static class ViewHolder {
		public TextView tv_notification_date;
		public TextView tv_notification_title;
		public TextView tv_notification_time;
		public TextView tv_notification_content;
		public TextView tv_lookdetail;//查看详情
		public ImageView iv_notification_icon;
		public LinearLayout ll_lookParticulars;
	}
	

	/**
	 * One placeholder drawable serves for loading, empty URIs and failed loads. Images are cached
	 * in memory and on disk, and RGB_565 takes two bytes per pixel instead of four.
	 */
	private void setOptions() {
		dilOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.unrecord_history)
				// 加载图片时候显示的图片
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.unrecord_history)
				// image连接地址为空时
				.showImageOnFail(R.drawable.unrecord_history)
				// image加载失败
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
}
