/*
 * Composes and posts a text-and-image moment. Picked image paths live in the static Bimp.drr list,
 * which onCreate clears, TestPicActivity appends to, the grid shows with a trailing add tile and a
 * long-press removes from. The topic comes back from ShowTopicConentActivity under request code 3.
 * send() snapshots the text and paths, shows a progress dialog and, on a background thread,
 * uploads each image, joins the returned server paths with commas and POSTs a JSON body. done()
 * reports on the UI thread and, on success, clears the draft and closes the screen.
 */
package com.yf.nn.showUserInfo.testpic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.photoview.ImagePagerActivity;
import com.yf.nn.util.UploadUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 发布图文动态：文字、最多 9 张图片、话题、是否显示位置。
 * 图片先逐张上传（/api/file/uploadOrderSignImage），再提交动态（/api/moment/toPublishTowerArticle）。
 * 点图片预览，长按删除，点加号从相册选。
 */
public class PublishedActivity extends AppCompatActivity {
	/**
	 * Placeholder topic text; while topicStr still equals it, an empty topic is sent.
	 */
	private static final String NO_TOPIC = "#参与话题";
	private EditText dytext;
	private TextView topic_content;
	private GridView gridView;
	private BaseAdapter adapter;
	private String topicStr = NO_TOPIC;
	/**
	 * Sent as locationState: the switch maps checked to "0" and unchecked to "1", starting at "0".
	 */
	private String isShowGpsStr = "0";
	private ProgressDialog progressDialog;
	/**
	 * Blocks double submission: cleared when a send starts and set again in done on either
	 * outcome.
	 */
	private boolean isSend = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_dy_activity_publish);
		// The list is static and outlives earlier screens, so each new publish screen starts with
		// no images.
		Bimp.drr.clear();
		dytext = (EditText) findViewById(R.id.dytext);
		// Restores draft text that the cancel button saved.
		dytext.setText(BaseApplication.getInstance().getDyContent());
		topic_content = (TextView) findViewById(R.id.topic_content);
		topic_content.setText(topicStr);
		findViewById(R.id.topicRel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(PublishedActivity.this, ShowTopicConentActivity.class).putExtra("data", ""), 3);
			}
		});
		((Switch) findViewById(R.id.switch_speaker)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isShowGpsStr = isChecked ? "0" : "1";
			}
		});
		findViewById(R.id.activity_cancel_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel keeps the typed text in the application object for the next open; the
				// picked images are not kept because onCreate clears them.
				BaseApplication.getInstance().setDyContent(dytext.getText().toString());
				finish();
			}
		});
		findViewById(R.id.activity_selectimg_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		gridView = (GridView) findViewById(R.id.noScrollgridview);
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell at index drr.size() is the add tile, which exists only below MAX
				// images; e.g. with 2 images, position 2 opens the picker.
				if (position == Bimp.drr.size()) {
					startActivity(new Intent(PublishedActivity.this, TestPicActivity.class));
				} else {
					startActivity(new Intent(PublishedActivity.this, ImagePagerActivity.class)
							.putExtra("image_urls", new ArrayList<String>(Bimp.drr))
							.putExtra("image_index", position));
				}
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Long-pressing the add tile removes nothing; returning true stops a click from
				// also firing.
				if (position < Bimp.drr.size()) {
					Bimp.drr.remove(position);
					adapter.notifyDataSetChanged();
				}
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picker results land in Bimp.drr while this screen is paused, so the grid is redrawn on
		// return.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && data != null) {
			// An empty or missing result falls back to the placeholder.
			topicStr = TextUtils.isEmpty(data.getStringExtra("result")) ? NO_TOPIC : data.getStringExtra("result");
			topic_content.setText(topicStr);
		}
	}

	private void send() {
		if (!isSend) return;
		final String text = dytext.getText().toString();
		// A post needs non-blank text or at least one image; only whitespace with no images is
		// rejected.
		if (TextUtils.isEmpty(text.trim()) && Bimp.drr.isEmpty()) {
			Toast.makeText(this, "您不能发布空动态，请补充发布内容！", Toast.LENGTH_LONG).show();
			return;
		}
		isSend = false;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.Is_sending_a_request));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		final String uid = String.valueOf(DemoDBManager.getInstance().getUserLocal().getId());
		// The copy keeps the upload loop unaffected by changes to Bimp.drr during the send.
		final ArrayList<String> paths = new ArrayList<>(Bimp.drr);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "图片上传错误，请重试，谢谢！";
				try {
					StringBuilder files = new StringBuilder();
					for (String path : paths) {
						String serverPath = UploadUtil.uploadImage(new File(path), uid, "publishDy", "http://203.0.113.10:8083/api/file/uploadOrderSignImage");
						// UploadUtil reports failure with the string "error"; the first failed
						// image aborts the whole post before anything is submitted.
						if ("error".equals(serverPath)) {
							done(false, result);
							return;
						}
						// Example: two images uploaded as p1 and p2 give "p1,p2"; no images give
						// an empty string.
						files.append(files.length() > 0 ? "," : "").append(serverPath);
					}
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("uid", uid);
					jsonObject.put("dytext", text);
					jsonObject.put("listFilePaths", files.toString());
					jsonObject.put("locationState", isShowGpsStr);
					jsonObject.put("topic", NO_TOPIC.equals(topicStr) ? "" : topicStr);
					HttpURLConnection connection = (HttpURLConnection) new URL("http://203.0.113.10:8083/api/moment/toPublishTowerArticle").openConnection();
					try {
						connection.setConnectTimeout(5000);
						connection.setDoOutput(true);
						connection.setRequestMethod("POST");
						connection.setRequestProperty("Content-Type", "application/json");
						OutputStream os = connection.getOutputStream();
						try {
							os.write(jsonObject.toString().getBytes("UTF-8"));
						} finally {
							os.close();
						}
						// Only HTTP 200 counts as success; the response body is not read.
						boolean ok = connection.getResponseCode() == 200;
						done(ok, ok ? "动态发布成功！" : "数据提交失败");
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from upload, JSON building or the request ends with the
					// failure toast and re-enables sending.
					done(false, "数据提交失败");
				}
			}
		}).start();
	}

	private void done(final boolean ok, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) progressDialog.dismiss();
				Toast.makeText(PublishedActivity.this, msg, Toast.LENGTH_LONG).show();
				isSend = true;
				// Only success clears the saved draft text and shared image list and returns
				// RESULT_OK to the caller.
				if (ok) {
					BaseApplication.getInstance().setDyContent("");
					Bimp.drr.clear();
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here avoids leaking the dialog's window if the screen closes while a send is
		// running.
		if (progressDialog != null) progressDialog.dismiss();
	}

	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Example: 3 images give 4 cells (3 plus the add tile); 9 images give 9 cells and no
			// add tile.
			return Bimp.drr.size() < Bimp.MAX ? Bimp.drr.size() + 1 : Bimp.MAX;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = convertView == null ? new ImageView(PublishedActivity.this) : (ImageView) convertView;
			// Uses the grid's column width once measured, otherwise 80dp scaled by screen density.
			int size = gridView.getColumnWidth() > 0 ? gridView.getColumnWidth() : (int) (80 * getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new GridView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (position == Bimp.drr.size()) {
				iv.setImageResource(R.drawable.im_add_icon_huise);
			} else {
				Glide.with(PublishedActivity.this).load(new File(Bimp.drr.get(position))).into(iv);
			}
			return iv;
		}
	}
}
