/*
 * Makes a dialog with a fixed style and layout, whose only adjustable part is one TextView holding
 * the message.
 */
package com.torverel.app.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.torverel.app.R;

/**
 * Small "loading" dialog: a spinner with a line of text.
 */
public class ProgressDialog extends Dialog {

	private TextView tvMessage;

	public ProgressDialog(Context context) {
		super(context, R.style.load_dialog);
		setContentView(R.layout.own_progress_dialog);
		// Found once after setContentView; setMessage relies on the layout containing this id.
		tvMessage = (TextView) findViewById(R.id.own_tv_progress_message);
	}

	/** Text shown beside the spinner; the layout's default text stays until this is called. */
	public void setMessage(String message) {
		tvMessage.setText(message);
	}
}
