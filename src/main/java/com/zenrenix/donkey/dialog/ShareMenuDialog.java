/*
 * Shows the share targets as a plain list and reports the tapped row's position to a listener.
 */
package com.zenrenix.donkey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 分享平台选择对话框：0 微信, 1 朋友圈, 2 QQ, 3 短信, 4 QQ空间
 */
public class ShareMenuDialog extends Dialog {
	/**
	 * The array order fixes the positions passed to onShareItemSelected, so reordering it changes
	 * which target each index means.
	 */
	private static final String[] ITEMS = {"微信", "朋友圈", "QQ", "短信", "QQ空间"};

	public interface ShareItemListener {
		void onShareItemSelected(int position);
	}

	/**
	 * 点击条目只回调位置，不在此关闭对话框（由调用方的分享回调关闭）
	 */
	public ShareMenuDialog(Context context, final ShareItemListener listener) {
		super(context);
		ListView listView = new ListView(context);
		// Each row shows one entry of ITEMS in the platform's one-line item layout.
		listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, ITEMS));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With a null listener, taps have no effect.
				if (listener != null) {
					listener.onShareItemSelected(position);
				}
			}
		});
		setContentView(listView);
	}
}
