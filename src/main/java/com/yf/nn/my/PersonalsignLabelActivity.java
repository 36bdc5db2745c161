/*
 * Shows five groups of multi-select tags under an edit box that holds the chosen tags as one
 * comma-separated list, and hands that list back to the caller. onCreate fills the box from the
 * "data" extra, splits that text on commas and pre-selects the matching tags through positionsOf,
 * and only after that attaches the listeners. From then on the box text is the only shared state:
 * each select or deselect in any group reads the box, appends or removes that tag, and writes the
 * box back. save returns the box text under the same "data" key; back returns nothing.
 */
package com.yf.nn.my;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalsignLabelActivity extends BaseActivity {

	SQLiteDatabase db;
	//编辑个人签名信息的requsetcode
	private static final int REQUEST_CODE_EDIT_PERSONALSIGNATRUEINFO = 1;
	//编辑群备注的requsetcode
	private static final int REQUEST_CODE_EDIT_GROUP_DESCRIPTION = 6;
	//编辑群扩展的requsetcode
	private static final int REQUEST_CODE_EDIT_GROUP_EXTENSION = 7;

	//编辑群名称的requestCode
	private static final int REQUEST_CODE_EDIT_GROUPNAME = 5;
	
	private static final int REQUEST_CODE_EXIT_DELETE = 2;

	public static final int RESULT_CODE_SEND_GROUP_NOTIFICATION = 8;
	private EditText editText;

	/**
	 * One view per tag group; a view's positions line up with the indexes of the list passed to
	 * its setLabels call, which is what positionsOf relies on.
	 */
	private LabelsView labelsView, labelsView2, labelsView3, labelsView4, labelsView5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_personalsignature);
		editText = (EditText) this.findViewById(R.id.editPersonalsignaturelabel);
		// With no "data" extra the box stays empty, so no tag starts selected.
		String data = getIntent().getStringExtra("data");
		if (data != null) {
			editText.setText(data);
		}


		labelsView = (LabelsView) findViewById(R.id.personalsignaturelabels);
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add("专一");
		arrayList.add("浪漫");
		arrayList.add("内向");
		arrayList.add("中二");
		arrayList.add("理性");
		arrayList.add("暖心");
		arrayList.add("理想主义");
		arrayList.add("乐观");
		arrayList.add("感性");
		arrayList.add("偏执狂");
		arrayList.add("热情");
		arrayList.add("善变");
		labelsView.setLabels(arrayList);
		labelsView.setSelectType(LabelsView.SelectType.MULTI);

		labelsView2 = (LabelsView) findViewById(R.id.personalsignaturelabels2);
		ArrayList<String> arrayList2 = new ArrayList<String>();
		arrayList2.add("文艺");
		arrayList2.add("时尚");
		arrayList2.add("身材好");
		arrayList2.add("靓丽");
		arrayList2.add("萝莉");
		arrayList2.add("前卫");
		labelsView2.setLabels(arrayList2);
		labelsView2.setSelectType(LabelsView.SelectType.MULTI);

		labelsView3 = (LabelsView) findViewById(R.id.personalsignaturelabels3);
		ArrayList<String> arrayList3 = new ArrayList<String>();
		arrayList3.add("选择恐惧症");
		arrayList3.add("强迫症");
		arrayList3.add("宅");
		arrayList3.add("逗比");
		arrayList3.add("吃货");
		arrayList3.add("拖延症");
		arrayList3.add("铲屎官");
		arrayList3.add("猎奇");
		arrayList3.add("喋喋不休");
		labelsView3.setLabels(arrayList3);
		labelsView3.setSelectType(LabelsView.SelectType.MULTI);


		labelsView4 = (LabelsView) findViewById(R.id.personalsignaturelabels4);
		ArrayList<String> arrayList4 = new ArrayList<String>();
		arrayList4.add("游戏");
		arrayList4.add("直播");
		arrayList4.add("逛街");
		arrayList4.add("看电影");
		arrayList4.add("手工");
		arrayList4.add("做饭");
		arrayList4.add("唱歌");
		arrayList4.add("泡吧");
		arrayList4.add("二次元");
		arrayList4.add("追剧");
		arrayList4.add("旅行");
		arrayList4.add("小说");
		labelsView4.setLabels(arrayList4);
		labelsView4.setSelectType(LabelsView.SelectType.MULTI);


		labelsView5 = (LabelsView) findViewById(R.id.personalsignaturelabels5);
		ArrayList<String> arrayList5 = new ArrayList<String>();
		arrayList5.add("舞蹈");
		arrayList5.add("瑜伽");
		arrayList5.add("骑行");
		arrayList5.add("羽毛球");
		arrayList5.add("健身");
		arrayList5.add("徒步");
		labelsView5.setLabels(arrayList5);
		labelsView5.setSelectType(LabelsView.SelectType.MULTI);

		final List<String> strList = new ArrayList<String>();
		// Splitting empty text yields one empty entry, which equals no label, so nothing gets
		// selected; spaces around entries are trimmed later in positionsOf, so "浪漫, 宅" still
		// selects both.
		String str = editText.getText().toString().trim();
		String[] split = str.split(",");
		for (int i = 0; i < split.length; i++) {
			strList.add(split[i]);
		}
		// These selections are applied before any select-change listener is attached, so
		// pre-selecting cannot fire the listeners and rewrite the box text that was just read.
		labelsView.setSelects(positionsOf(arrayList, strList));
		labelsView2.setSelects(positionsOf(arrayList2, strList));
		labelsView3.setSelects(positionsOf(arrayList3, strList));
		labelsView4.setSelects(positionsOf(arrayList4, strList));
		labelsView5.setSelects(positionsOf(arrayList5, strList));

		labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
			@Override
			public void onLabelClick(TextView label, Object data, int position) {

			}
		});

		// Tags already in the box start selected, so tapping one deselects and removes it. Selecting
		// a tag whose text was typed into the box moves it to the end of the list: with "浪漫,宅" typed,
		// selecting 浪漫 gives ",宅", then ",宅,浪漫", and dropping the leading comma gives "宅,浪漫".
		labelsView.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {

			@Override
			public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {

				// The text is read from the box on every change, so typed edits and choices made
				// in the other four groups are included.
				String mark = editText.getText().toString().trim();
				if (isSelect == true) {
					if (!"".equals(mark.trim())) {
						if (mark.contains(data.toString().trim())) {
							if (mark.contains("," + data.toString().trim())) {
								mark = mark.replaceAll("," + data.toString().trim(), "");
							} else {
								mark = mark.replaceAll(data.toString().trim(), "");
							}
							mark += "," + data.toString().trim();
						} else {
							mark += "," + data.toString().trim();
						}
					} else {
						// An empty box takes the tag alone, with no comma in front.
						mark = data.toString().trim();
					}
				} else {
					// A deselect removes ",tag" where that form occurs, otherwise the bare tag;
					// replaceAll removes every occurrence. With "浪漫,宅" in the box, deselecting 浪漫
					// finds no ",浪漫", so it removes "浪漫" and leaves ",宅", which the step below
					// turns into "宅".
					if (mark.contains("," + data.toString().trim())) {
						mark = mark.replaceAll("," + data.toString().trim(), "");
					} else {
						mark = mark.replaceAll(data.toString().trim(), "");
					}
				}

				// The emptiness check keeps substring(0, 1) from running on an empty string, where
				// it would throw. For example, deselecting the only tag "宅" leaves "", which is
				// written back unchanged.
				if (!"".equals(mark.trim()) && ",".equals(mark.substring(0, 1))) {
					mark = mark.substring(1);
				}
				editText.setText(mark);
			}
		});

		// This listener uses the same rewrite rules as the first group. Because all five listeners
		// edit one box, a tag from this group is appended to the same combined list.
		labelsView2.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {

			@Override
			public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {

				String mark = editText.getText().toString().trim();
				if (isSelect == true) {
					if (!"".equals(mark.trim())) {
						if (mark.contains(data.toString().trim())) {
							if (mark.contains("," + data.toString().trim())) {
								mark = mark.replaceAll("," + data.toString().trim(), "");
							} else {
								mark = mark.replaceAll(data.toString().trim(), "");
							}
							mark += "," + data.toString().trim();
						} else {
							mark += "," + data.toString().trim();
						}
					} else {
						mark = data.toString().trim();
					}
				} else {
					if (mark.contains("," + data.toString().trim())) {
						mark = mark.replaceAll("," + data.toString().trim(), "");
					} else {
						mark = mark.replaceAll(data.toString().trim(), "");
					}
				}

				if (!"".equals(mark.trim()) && ",".equals(mark.substring(0, 1))) {
					mark = mark.substring(1);
				}
				editText.setText(mark);
			}
		});

		// This listener also uses the first group's rules, applied to the shared box text.
		labelsView3.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {

			@Override
			public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {

				String mark = editText.getText().toString().trim();
				if (isSelect == true) {
					if (!"".equals(mark.trim())) {
						if (mark.contains(data.toString().trim())) {
							if (mark.contains("," + data.toString().trim())) {
								mark = mark.replaceAll("," + data.toString().trim(), "");
							} else {
								mark = mark.replaceAll(data.toString().trim(), "");
							}
							mark += "," + data.toString().trim();
						} else {
							mark += "," + data.toString().trim();
						}
					} else {
						mark = data.toString().trim();
					}
				} else {
					if (mark.contains("," + data.toString().trim())) {
						mark = mark.replaceAll("," + data.toString().trim(), "");
					} else {
						mark = mark.replaceAll(data.toString().trim(), "");
					}
				}

				if (!"".equals(mark.trim()) && ",".equals(mark.substring(0, 1))) {
					mark = mark.substring(1);
				}
				editText.setText(mark);
			}
		});

		// This listener also uses the first group's rules, applied to the shared box text.
		labelsView4.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {

			@Override
			public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {

				String mark = editText.getText().toString().trim();
				if (isSelect == true) {
					if (!"".equals(mark.trim())) {
						if (mark.contains(data.toString().trim())) {
							if (mark.contains("," + data.toString().trim())) {
								mark = mark.replaceAll("," + data.toString().trim(), "");
							} else {
								mark = mark.replaceAll(data.toString().trim(), "");
							}
							mark += "," + data.toString().trim();
						} else {
							mark += "," + data.toString().trim();
						}
					} else {
						mark = data.toString().trim();
					}
				} else {
					if (mark.contains("," + data.toString().trim())) {
						mark = mark.replaceAll("," + data.toString().trim(), "");
					} else {
						mark = mark.replaceAll(data.toString().trim(), "");
					}
				}

				if (!"".equals(mark.trim()) && ",".equals(mark.substring(0, 1))) {
					mark = mark.substring(1);
				}
				editText.setText(mark);
			}
		});

		// This listener also uses the first group's rules, applied to the shared box text.
		labelsView5.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {

			@Override
			public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {

				String mark = editText.getText().toString().trim();
				if (isSelect == true) {
					if (!"".equals(mark.trim())) {
						if (mark.contains(data.toString().trim())) {
							if (mark.contains("," + data.toString().trim())) {
								mark = mark.replaceAll("," + data.toString().trim(), "");
							} else {
								mark = mark.replaceAll(data.toString().trim(), "");
							}
							mark += "," + data.toString().trim();
						} else {
							mark += "," + data.toString().trim();
						}
					} else {
						mark = data.toString().trim();
					}
				} else {
					if (mark.contains("," + data.toString().trim())) {
						mark = mark.replaceAll("," + data.toString().trim(), "");
					} else {
						mark = mark.replaceAll(data.toString().trim(), "");
					}
				}

				if (!"".equals(mark.trim()) && ",".equals(mark.substring(0, 1))) {
					mark = mark.substring(1);
				}
				editText.setText(mark);
			}
		});

	}

	/**
	 * 保存按钮
	 * 
	 * @param v
	 */
	public void save(View v) {
		// The text goes back untrimmed under "data", the key onCreate reads. Passing it back in
		// later reopens the screen with the same tags selected.
		setResult(RESULT_OK, new Intent().putExtra("data", editText.getText().toString()));
		finish();
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		// Since no result is set, Android reports RESULT_CANCELED to the caller and the box text
		// is dropped.
		finish();

	}

	/**
	 * positionsOf returns the indexes of labels that exactly equal some trimmed tag, in ascending
	 * order, with each index added at most once because of the break. For example, the tags "浪漫"
	 * and " 宅" give [1] for the first group and [2] for the third. A longer text such as "浪漫主义"
	 * selects nothing.
	 */
	private static List<Integer> positionsOf(List<String> labels, List<String> tags) {
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < labels.size(); i++) {
			for (String tag : tags) {
				if (labels.get(i).equals(tag.trim())) {
					positions.add(i);
					break;
				}
			}
		}
		return positions;
	}

}
