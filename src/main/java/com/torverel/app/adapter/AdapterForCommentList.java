/*
 * Binds comment entries to rows of comment_list_item_layout, showing nickname, content and time,
 * with recycled rows reused via a Holder stored in the tag.
 */
package com.torverel.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.ui.MyCarInfoActivity.Comments;

import java.util.List;

/**
 * <b>功能描述：</b></br> 评论列表
 */
public class AdapterForCommentList extends BaseListAdapter<Comments> {

	/**
	 * Both fields are per-adapter scratch state overwritten on every getItemView call, so they
	 * reflect only the last row bound.
	 */
	Comments comment;
	Holder holder = null;

	public AdapterForCommentList(Context context, List<Comments> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View v, int position) {

		if (v == null) {
			v = mInflater.inflate(R.layout.comment_list_item_layout, null);
			holder = new Holder();
			holder.nickname = (TextView) v.findViewById(R.id.comment_nickname);
			holder.comments = (TextView) v.findViewById(R.id.comment_content);
			holder.time = (TextView) v.findViewById(R.id.comment_time);

			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		// getItem from the base class supplies the comment for this position.
		comment = getItem(position);
		holder.nickname.setText(comment.getUsernickname());
		holder.comments.setText(comment.getCommentscontent());
		holder.time.setText(comment.getCommentstime());

		return v;
	}

	class Holder {
		TextView nickname;
		TextView comments;
		TextView time;
	}
}
