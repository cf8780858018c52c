/*
 * Lets the user pick local images from a three-column grid, up to a remaining quota, and returns
 * their paths to the caller. onCreate reads the caller's limits. Once permission is granted, a
 * background thread reads every image path from MediaStore into imagePaths and posts message 0.
 * The main-thread handler then dismisses the loading dialog and attaches ImageAdapter. Taps on
 * grid cells toggle membership in selectedPaths and post message 1 or 2 to refresh the confirm
 * label, and confirm returns selectedPaths under "imageList".
 */
package com.zenrenix.donkey.ui.image;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.permissions.PermissionCallback;
import com.zenrenix.donkey.permissions.PermissionUtil;
import com.zenrenix.donkey.network.AsyncTaskMessage;
import com.zenrenix.donkey.ui.BaseNetWorkActivity;
import com.zenrenix.donkey.util.ScreenUtil;
import com.zenrenix.donkey.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChooseImageActivity extends BaseNetWorkActivity implements
		View.OnClickListener {
	/**
	 * Count the caller has already used against the cap (extra "imageSize", default 0); only
	 * imageAllSize - imageSize more may be picked.
	 */
	private int imageSize;
	/**
	 * Total cap on images; the extra "imageAllSize" overrides this default of 9.
	 */
	private int imageAllSize = 9;
	/**
	 * Every scanned path, newest-modified first, filled by the scan thread before the adapter is
	 * attached and then read by position in the adapter and click listener.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * Chosen paths in tap order; this same list is returned in the result Intent.
	 */
	public List<String> selectedPaths = new ArrayList<>();
	private Button confirmButton;
	private GridView imageGrid;
	private DisplayImageOptions displayOptions;
	/**
	 * Side length in pixels of each square grid cell.
	 */
	private int itemSize = 0;
	private MaterialDialog loadingDialog;
	private RelativeLayout barLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_choose_image);
		imageSize = getIntent().getIntExtra("imageSize", 0);
		imageAllSize = getIntent().getIntExtra("imageAllSize", 9);
		// A third of the screen width, so a 1080-pixel-wide screen gives 360-pixel cells.
		itemSize = ScreenUtil.getScreenWidth(this) / 3;
		// Views must exist before loading starts, since handler message 0 sets the adapter on
		// imageGrid.
		initViews();
		initWindow();
		initImageOptions();
		// 加载图片列表
		PermissionUtil.requestCameraPermission(this, new PermissionCallback() {
			@Override
			public void onGranted() {
				// The scan starts only after the permission is granted; on denial a toast is shown
				// and the grid never gets an adapter.
				loadImages();
			}

			@Override
			public void onDenied(String s) {
				ToastUtils.showLong(getString(R.string.Permissons_Not_Camra));
			}
		});
	}

	private void initViews() {
		super.initComponents();
		barLeft = (RelativeLayout) findViewById(R.id.bar_left);
		barLeft.setOnClickListener(this);
		imageGrid = (GridView) findViewById(R.id.imageGrid);
		imageGrid.setOnScrollListener(new ImageGridScrollListener(context));
		confirmButton = (Button) findViewById(R.id.bar_btn);
		confirmButton.setOnClickListener(this);
		confirmButton.setText("完成");
		// Confirm stays disabled until the first selection posts message 2.
		confirmButton.setEnabled(false);
	}

	/**
	 * 利用ContentProvider扫描手机中的图片，扫描在子线程中完成
	 */
	private void loadImages() {
		// Without mounted external storage the method returns before showing the dialog or
		// starting the scan.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		loadingDialog = new MaterialDialog.Builder(context).content(
				R.string.loading).progress(true, 0).show();
		// The query runs off the main thread; its results reach the UI only through handler
		// message 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = ChooseImageActivity.this
						.getContentResolver();
				// Descending DATE_MODIFIED order puts the most recently modified images first.
				String sortOrder = MediaStore.Images.Media.DATE_MODIFIED
						+ " desc";
				// A null projection returns all columns, but only DATA, the file path, is read.
				Cursor mCursor = mContentResolver.query(mImageUri, null, null,
						null, sortOrder);
				// If the query returns null nothing is added, yet message 0 is still sent, so the
				// dialog closes and the grid gets an empty adapter.
				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						// 获取图片的路径
						String path = mCursor.getString(mCursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						// The DATA column may be null; getView shows the default image for empty paths.
						imagePaths.add(path);
					}
					mCursor.close();
				}
				// 通知Handler扫描图片完成
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void initImageOptions() {
		// Loading, failure and empty-path states all show the same default image; results are
		// cached on disk only and decoded as RGB_565, two bytes per pixel instead of four.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.image_defalut) // 加载图片时的图片
				.showImageOnFail(R.mipmap.image_defalut) // 加载失败图片
				.showImageForEmptyUri(R.mipmap.image_defalut) // 图片路径地址为空时候的图片
				.cacheInMemory(false) // 是否缓存到内存
				.cacheOnDisk(true) // 是否缓存到磁盘
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Created on the main thread, so handleMessage runs there: 0 means the scan finished, 1
	 * follows a deselection, 2 follows a selection.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (loadingDialog != null)
					loadingDialog.dismiss();
				// 为View绑定数据
				imageGrid.setAdapter(new ImageAdapter());
				break;
			case 1:
				// The label shows picks against the remaining quota; with imageAllSize 9 and
				// imageSize 3, two picks read (2/6).
				if (selectedPaths.size() == 0) {
					confirmButton.setEnabled(false);
					confirmButton.setText("完成");
				} else {
					confirmButton.setEnabled(true);
					confirmButton.setText("完成(" + selectedPaths.size() + "/"
							+ (imageAllSize - imageSize) + ")");
				}
				break;
			case 2:
				// After a selection at least one path is chosen, so no empty check is needed here.
				confirmButton.setEnabled(true);
				confirmButton.setText("完成(" + selectedPaths.size() + "/"
						+ (imageAllSize - imageSize) + ")");
				break;
			}
		};
	};

	/**
	 * Shows one cell per entry in imagePaths and draws each cell's selection state from
	 * selectedPaths.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageHolder holder = null;
			// New cells are inflated once with their child views cached in an ImageHolder tag;
			// recycled cells reuse that holder.
			if (convertView == null) {
				holder = new ImageHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.image_choose_image_item, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.id_item_image);
				holder.icon = (ImageButton) convertView
						.findViewById(R.id.id_item_select);
				convertView.setTag(holder);
			} else {
				holder = (ImageHolder) convertView.getTag();
			}
			// Each bind forces the thumbnail to an itemSize by itemSize square.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					itemSize, itemSize);
			holder.image.setLayoutParams(param);
			// 给ImageView设置资源
			if (!TextUtils.isEmpty(imagePaths.get(position))) {
				ImageLoader.getInstance().displayImage(
						"file:///" + imagePaths.get(position), holder.image,
						displayOptions);
			} else {
				// Cancelling any pending load keeps a recycled cell from later showing the image
				// of its earlier position.
				ImageLoader.getInstance().cancelDisplayTask(holder.image);
				holder.image.setImageResource(R.mipmap.image_defalut);
			}
			holder.image.setColorFilter(null);
			// A fresh listener per bind captures the current position, so a recycled view toggles
			// the right path.
			holder.image.setOnClickListener(new ImageClickListener(holder.image,
					holder.icon, position));
			// 根据选中状态设置图标
			if (selectedPaths.contains(imagePaths.get(position))) {
				holder.icon
						.setImageResource(R.mipmap.pictures_selected);
				holder.image.setColorFilter(Color.parseColor("#73000000"));
			} else {
				holder.icon
						.setImageResource(R.mipmap.picture_unselected);
				holder.image.setColorFilter(null);
			}
			return convertView;
		}
	}

	/**
	 * Caches a cell's thumbnail and selection icon so getView skips findViewById on reuse.
	 */
	class ImageHolder {
		ImageView image;
		ImageButton icon;
	}

	/**
	 * Toggles one path's selection and updates that cell's icon and tint directly, without
	 * rebinding the grid.
	 */
	class ImageClickListener implements View.OnClickListener {
		private ImageView image;
		private ImageButton icon;
		private int position;

		public ImageClickListener(ImageView image, ImageButton icon,
				int position) {
			this.image = image;
			this.icon = icon;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (selectedPaths.contains(imagePaths.get(position))) {
				selectedPaths.remove(imagePaths.get(position));
				icon.setImageResource(R.mipmap.picture_unselected);
				image.setColorFilter(null);
				handler.sendEmptyMessage(1);
			} else {
				// A new pick is allowed only while the total stays under the cap. With
				// imageAllSize 9 and imageSize 3, a sixth pick passes (5 + 3 < 9), while a seventh
				// is refused with a dialog naming the quota of 6.
				if (selectedPaths.size() + imageSize < imageAllSize) {
					selectedPaths.add(imagePaths.get(position));
					icon.setImageResource(R.mipmap.pictures_selected);
					image.setColorFilter(Color.parseColor("#77000000"));
					handler.sendEmptyMessage(2);
				} else {
					new MaterialDialog.Builder(context)
							.content(String
									.format(getResources().getString(
											R.string.image_choose_images_tips),
											imageAllSize - imageSize))
							.positiveText(R.string.image_choose_images_sure_tips).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			// Finishing without setResult leaves the caller with RESULT_CANCELED.
			finish();
			break;
		case R.id.bar_btn:
			// Disabling first stops a second tap before finish takes effect.
			confirmButton.setEnabled(false);
			Intent in = new Intent();
			in.putStringArrayListExtra("imageList",
					(ArrayList<String>) selectedPaths);
			setResult(RESULT_OK, in);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Empty overrides; setup happens in initViews, which calls the base class's initComponents
	 * directly.
	 */
	@Override
	protected void initIntentData() {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initComponents() {
	}

	/**
	 * No network responses are handled on this screen.
	 */
	@Override
	public void networkCallBack(AsyncTaskMessage message) {
	}
}
