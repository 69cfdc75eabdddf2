/*
 * Lets a user file a fault report for a vehicle. The fault types come from the server into a grid,
 * and the user toggles them on and off. The user also types a vehicle number and can attach one
 * photo from the camera or the album. The commit button is enabled only while the number field is
 * non-empty and at least one type is checked. The text watcher and onItemClick both apply this
 * rule, through forFaultItem, which rebuilds faultitems from faultInfos. On submit, the checked
 * names are joined into faultType and posted with the remark and imageData, the photo as
 * compressed, Base64-encoded JPEG set in onActivityResult.
 */
package com.torverel.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.adapter.AdapterForFaultGridView;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.FaultItem;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.Ld;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.utils.Utils;
import com.torverel.app.view.MyGridView;
import com.torverel.app.view.ProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FalutDelarationActicity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private MyGridView gv_chose_fault;
	private EditText et_vehicle_num;
	private EditText et_content;
	private ImageView iv_image;
	private Button bt_commit;
	/**
	 * Backing list shared with the grid adapter; it is filled in place, so notifyDataSetChanged is
	 * enough to show new entries, and grid positions index it directly.
	 */
	private List<FaultItem> faultInfos = new ArrayList<FaultItem>();
	private AdapterForFaultGridView adapterGridView;
	private DisplayImageOptions dilOptions;
	private Gson gson = new Gson();
	/**
	 * Checked subset of faultInfos, rebuilt by forFaultItem on each text change or grid tap and
	 * read by getFaultType at submit time.
	 */
	private ArrayList<FaultItem> faultitems = new ArrayList<FaultItem>();
	private ProgressDialog pro;
	private ProgressDialog dialog;
	private String vehicle_num;
	/**
	 * Comma-joined names of the checked faults; getFaultType appends to it, so it must be emptied
	 * before each build.
	 */
	private String faultType = "";
	/**
	 * Starts true to match the empty number field and the disabled button; the text watcher keeps
	 * it current so onItemClick can check the number without reading the field.
	 */
	private boolean isNullNum = true;
	
	/**
	 * Request codes that tell the camera and album results apart in onActivityResult.
	 */
	public static final int TAKE_PHOTO = 1; /* 拍照 */
	public static final int ALBUM = 2; /* 相册 */
	private String realPath;
	private Dialog popdialog;
	/* 拍照的照片存储位置 */
	private File tempFile;
	/**
	 * Base64 of the last picked photo; it stays null when no photo was picked and goes into the
	 * request as it is.
	 */
	private String imageData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fault_delaration, LAYOUT_TYPE_HEADER);
		setHeaderBar("故障上报");
		initView();
		// initData comes after initView because it uses the grid and starts a load that shows the
		// dialog created there.
		initData();
	}
	
	public void initView()
	{
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在加载数据，请稍候...");
		gv_chose_fault = (MyGridView) findViewById(R.id.gv_chose_fault);
		et_vehicle_num = (EditText) findViewById(R.id.et_vehicle_num);
		et_content = (EditText) findViewById(R.id.et_content);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		// The listeners come first, since setting the click listener makes the button clickable.
		setListener();
		// The button starts greyed out because the number field is empty and nothing is checked
		// yet.
		bt_commit.setBackgroundResource(R.drawable.shape_commit_gray);
		bt_commit.setClickable(false);
	}
	
	public void setListener()
	{
		iv_image.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
		gv_chose_fault.setOnItemClickListener(this);
		et_vehicle_num.addTextChangedListener(mTextWatcher);
	}
	
	private void initData()
	{
		// The adapter wraps the same faultInfos list that getVehicleFaultType later fills.
		adapterGridView = new AdapterForFaultGridView(mContext, faultInfos);
		gv_chose_fault.setAdapter(adapterGridView);
		// Placeholder images cover loading, empty and failed states; RGB_565 stores 2 bytes per
		// pixel instead of 4 for ARGB_8888.
		dilOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_login_top).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).showImageForEmptyUri(R.drawable.icon_addpic_focused)
				.showImageOnFail(R.drawable.icon_addpic_focused).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		getVehicleFaultType();
	}
	
	TextWatcher mTextWatcher = new TextWatcher()
	{
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Example: with two faults checked, typing "A1" turns the button on, and clearing the
			// field turns it grey again. With nothing checked, the button stays grey whatever is
			// typed.
			if (StringUtils.isNullOrEmpty(s.toString()))
			{
				isNullNum = true;
				bt_commit.setBackgroundResource(R.drawable.shape_commit_gray);
				bt_commit.setClickable(false);
			}
			else
			{
				isNullNum = false;
				if (forFaultItem())
				{
					bt_commit.setBackgroundResource(R.drawable.shape_commit_main_color);
					bt_commit.setClickable(true);
				}
				else
				{
					bt_commit.setBackgroundResource(R.drawable.shape_commit_gray);
					bt_commit.setClickable(false);
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}
		
		@Override
		public void afterTextChanged(Editable s)
		{
			
		}
	};
	
	/**
	 * Clearing first keeps repeated calls from adding the same item twice. For example, with three
	 * items and only the second checked, faultitems ends with one entry and the method returns
	 * true.
	 */
	private boolean forFaultItem()
	{
		if (faultitems != null)
		{
			faultitems.clear();
		}
		for (FaultItem item : faultInfos)
		{
			if (item.isChecked())
			{
				faultitems.add(item);
			}
		}
		if (faultitems != null && faultitems.size() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.iv_image:// 上传车辆图片
				showPopWindow();
				
				break;
			case R.id.bt_commit:// 提交故障
				// The number is read and trimmed only at commit time, so "  A1 " is sent as "A1".
				vehicle_num = et_vehicle_num.getText().toString().trim();
				if (!NetWorkHelper.isNetworkAvailable(mContext))
				{
					toast("当前无可用网络，请检查网络是否连接");
				}
				else
				{
					// Without this reset, a second tap after a failed submit would append the
					// names again, for example "A,BA,B".
					faultType = "";
					getFaultType();
				}
				break;
			case R.id.tv_camera:// 调用相机
				/* 用于保存调用相机拍照后所生成的文件 */
				tempFile = Utils.getTempPath();
				
				startActivityForResult(Utils.createShotIntent(FalutDelarationActicity.this, tempFile),
						TAKE_PHOTO);
				// These ids exist only in the popup, so popdialog has been created by
				// showPopWindow before any of them can fire.
				popdialog.dismiss();
				break;
			case R.id.tv_album:// 调用相册
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, ALBUM);
				popdialog.dismiss();
				break;
			case R.id.tv_dismiss:
				popdialog.dismiss();
				break;
			default:
				break;
		}
	}
	
	/** 提交故障报告 */
	private void UpReportFault()
	{
		// A new progress dialog is made for each submit; the callback dismisses it before parsing,
		// so it closes on every outcome.
		pro = new ProgressDialog(mContext);
		pro.setMessage("正在提交信息，请稍后...");
		pro.setCanceledOnTouchOutside(false);
		pro.show();
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("VehicleName", vehicle_num);
		params.put("FaultType", faultType);
		params.put("Images", imageData);
		params.put("Remark", et_content.getText().toString().trim());
		
		new AsyncHttpClient("UserReportFault", new AsyncHttpClient.PostRunnable()
		{
			@Override
			public void run(JSONObject result)
			{
				pro.dismiss();
				if (result != null)
				{
					try
					{
						String state = result.getString("state");
						String message = result.getString("message");
						// Success closes the screen, and "faild" keeps the form for another try.
						// Any other state is ignored, and an exception such as a missing key shows
						// a parse-error toast.
						if (state.equals("success"))
						{
							toast(message);
							FalutDelarationActicity.this.finish();
						}
						else if ("faild".equals(state))
						{
							toast(message);
						}
					}
					catch (Exception e)
					{
						Utils.toast(mContext, "解析数据异常");
					}
				}
				else
				{
					Utils.toast(mContext, "网络数据异常");
				}
			}
		}).execute(params);
	}
	
	// 把选中的故障名称拼成一个字符串，多个故障用逗号衔接
	private void getFaultType()
	{
		// Worked example: checked names A, B, C give "A,B,C", because only the last name gets no
		// trailing comma. An empty selection shows a prompt and sends nothing.
		if (faultitems != null && faultitems.size() > 0)
		{
			if (faultitems != null && faultitems.size() > 0)
			{
				for (int i = 0; i < faultitems.size(); i++)
				{
					if (i == faultitems.size() - 1)
					{
						faultType = faultType + faultitems.get(i).getName();
					}
					else
					{
						faultType = faultType + faultitems.get(i).getName() + ",";
					}
				}
			}
			UpReportFault();
		}
		else
		{
			toast("请至少选择一个故障");
		}
	}
	
	protected void showPopWindow()
	{
		final float density = getResources().getDisplayMetrics().density;
		// The dialog is made as wide as the screen and pinned to the bottom.
		int width = getResources().getDisplayMetrics().widthPixels;
		popdialog = new Dialog(this, R.style.Theme_Light_Dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.add_pic_dialogs, null);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
		TextView tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = width;
		popdialog.setContentView(view, params);
		popdialog.getWindow().setGravity(Gravity.BOTTOM);
		popdialog.show();
		
		// The popup rows send their clicks to this activity's onClick, which handles the camera,
		// album and dismiss ids.
		tv_camera.setOnClickListener(this);
		tv_album.setOnClickListener(this);
		tv_dismiss.setOnClickListener(this);
	}
	
	/** 获取故障列表 */
	private void getVehicleFaultType()
	{
		// With no network the list is not requested, the grid stays empty, and nothing here
		// retries.
		if (!NetWorkHelper.isNetworkAvailable(mContext))
		{
			toast("没有检测到网络");
			return;
		}
		dialog.show();
		Map<String, String> params = new HashMap<String, String>();
		new AsyncHttpClient("GetVehicleFaultType", new AsyncHttpClient.PostRunnable()
		{
			@Override
			public void run(JSONObject result)
			{
				dialog.dismiss();
				if (result != null)
				{
					try
					{
						String code = result.getString("Code");
						String message = result.getString("Message");
						// Code "0" marks success. Each element of List is parsed by Gson into a
						// FaultItem and appended to faultInfos, so a second call would add to the
						// list rather than replace it.
						if ("0".equals(code))
						{
							JSONArray jsonArray = result.getJSONArray("List");
							if (jsonArray.length() > 0)
							{
								for (int i = 0; i < jsonArray.length(); i++)
								{
									FaultItem mFaultItem = gson.fromJson(jsonArray.getJSONObject(i)
											.toString(), FaultItem.class);
									faultInfos.add(mFaultItem);
								}
							}
							if (adapterGridView != null)
							{
								adapterGridView.notifyDataSetChanged();
							}
							else
							{
								adapterGridView = new AdapterForFaultGridView(mContext, faultInfos);
								gv_chose_fault.setAdapter(adapterGridView);
							}
						}
						else
						{
							Ld.e("dzp", message);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		}).execute(params);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position maps straight into faultInfos because the adapter shows that same list.
		FaultItem faultOnItemClick = faultInfos.get(position);
		faultOnItemClick.setChecked(!faultOnItemClick.isChecked());
		adapterGridView.notifyDataSetChanged();
		
		// forFaultItem runs first, so faultitems is refreshed on every tap even when the number is
		// empty.
		if (forFaultItem() && !isNullNum)
		{
			bt_commit.setBackgroundResource(R.drawable.shape_commit_main_color);
			bt_commit.setClickable(true);
		}
		else
		{
			bt_commit.setBackgroundResource(R.drawable.shape_commit_gray);
			bt_commit.setClickable(false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// tempFile normally holds the path handed to the camera. If it is null, the path is taken
		// from the returned Uri through uri2path.
		if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK)
		{
			
			Bitmap bitmap = null;
			try
			{
				if (tempFile == null)
				{
					Uri uri = data.getData();
					if (uri != null)
					{
						tempFile = new File(uri2path(uri));
					}
				}
				if (tempFile == null)
				{
					return;
				}
				// A zero-length file means the camera wrote nothing, so the method returns without
				// a message.
				if (tempFile.length() <= 0)
				{
					return;
				}
				
				try
				{
					// An OutOfMemoryError is caught here, leaving bitmap null, and the next check
					// turns that into a failure toast.
					bitmap = Utils.compressForupload(tempFile.getAbsolutePath());
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
				}
				if (bitmap == null)
				{
					toast("提取图片失败");
					Ld.d("dzp", "bitmap==null");
					return;
				}
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The bitmap is JPEG-encoded at quality 80 and then recycled because only the
				// bytes are kept. Base64.DEFAULT breaks the text into lines of 76 characters.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos))
				{
					bitmap.recycle();
					imageData = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
					realPath = tempFile.getAbsolutePath();
					// The preview is loaded from the file on disk, not from the recycled bitmap.
					ImageLoader.getInstance().displayImage("file://" + tempFile.getAbsolutePath(),
							iv_image, dilOptions);
					Ld.e("data", imageData);
				}
				else
				{
					toast("提取图片失败");
					Ld.d("dzp", "bitmap.compress failed ");
					return;
				}
			}
			catch (Exception e)
			{
				if (bitmap != null)
				{
					bitmap.recycle();
					
				}
				toast("获取图片失败");
				e.printStackTrace();
			}
			
		}
		else if (requestCode == ALBUM && resultCode == Activity.RESULT_OK)
		{
			Bitmap bitmap = null;
			String path;
			try
			{
				Uri imageUri = data.getData();
				if (imageUri != null)
				{
					// A file Uri already carries the path; other schemes are resolved through
					// uri2path.
					if (imageUri.getScheme().equals("file"))
					{
						path = imageUri.getPath();
					}
					else
					{
						path = uri2path(imageUri);
					}
					
					bitmap = Utils.compressForupload(path);
					if (bitmap == null)
					{
						toast("获取图片失败");
						Ld.d("dzp", "Utils.compressForupload(path)==null");
					}
					else
					{
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos))
						{
							bitmap.recycle();
							imageData = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
							realPath = path;
							ImageLoader.getInstance().displayImage("file://" + path, iv_image,
									dilOptions);
							Ld.e("data", imageData);
							
						}
						else
						{
							toast("获取图片失败");
							Ld.d("dzp", "bitmap.compress failed");
						}
					}
				}
				else
				{
					toast("获取图片失败");
					Ld.d("dzp", "iamgeuri==null");
				}
			}
			catch (Exception e)
			{
				if (bitmap != null)
				{
					bitmap.recycle();
				}
				toast("获取图片失败");
				Ld.d("dzp", "获取图片出现异常");
				e.printStackTrace();
			}
		}
	}
	
	// 将Uri转换为图片文件路径
	private String uri2path(Uri imageUri)
	{
		// uri2path reads the DATA column from the first row of the query. A null cursor or an
		// empty result throws, and the callers' catch blocks turn that into a failure toast.
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(imageUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		
		return path;
	}
	
	// 保存
	public void fileSave(String data)
	{
		// Runs only when external storage is mounted. It writes data as a serialized Java String
		// to a fixed file at the storage root and overwrites it on each call.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			File sdCardDir = Environment.getExternalStorageDirectory();
			File sdFile = new File(sdCardDir, "dataCode.txt");
			FileOutputStream fos;
			try
			{
				fos = new FileOutputStream(sdFile);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(data);
				fos.close();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
}
