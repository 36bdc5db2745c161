/*
 * Shows a fixed list of contacts, sorted, in a ListView and lets a side index bar jump to the
 * first contact whose first letter matches the touched letter. onCreate inflates the layout, binds
 * the views and the bar callback in initView, then fills, sorts and attaches the data in initData.
 * The list field is shared between the two: the callback reads it, which works because it only
 * fires on touch, after initData has assigned it.
 */
package com.yf.nn.message;

import android.os.Bundle;
import android.widget.ListView;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.message.contacts.indexlistview.SideBar;
import com.yf.nn.message.contacts.indexlistview.SortAdapter;
import com.yf.nn.message.contacts.indexlistview.User;

import java.util.ArrayList;
import java.util.Collections;

public class ContactListActivity extends BaseActivity {

    private ListView listView;
    // 索引条显示的字母区
    private SideBar sideBar;
    /**
     * Sorted contacts backing both the adapter and the index lookup, so a position in it is also
     * the ListView position.
     */
    private ArrayList<User> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list_main);
        initView();
        initData();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        sideBar = (SideBar) findViewById(R.id.side_bar);

        // 设置右侧索引选中回调
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // Linear, case-insensitive scan that stops at the first match, so the lowest
                // matching position wins. For example, if contacts with first letter D sit at
                // positions 3 to 5, touching d selects position 3. When no contact matches, the
                // loop ends and the list does not move.
                for (int i = 0; i < list.size(); i++) {
                    if (selectStr.equalsIgnoreCase(list.get(i).getFirstLetter())) {
                        listView.setSelection(i);
                        return;
                    }
                }
            }
        });
    }

    private void initData() {
        list = new ArrayList<User>();
        // Every contact gets the same placeholder avatar: the drawable resource id converted to
        // its decimal text, which is the form User takes here.
        list.add(new User("1", "亳州",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "大娃",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "二娃",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "三娃", R.drawable.contact_default_avatar+""));
        list.add(new User("1", "四娃", R.drawable.contact_default_avatar+""));
        list.add(new User("1", "五娃", R.drawable.contact_default_avatar+""));
        list.add(new User("1", "六娃", R.drawable.contact_default_avatar+""));
        list.add(new User("1", "七娃", R.drawable.contact_default_avatar+""));
        list.add(new User("1", "喜羊羊",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "美羊羊",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "懒羊羊",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "沸羊羊",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "暖羊羊",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "慢羊羊",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "灰太狼",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "红太狼",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "孙悟空",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "黑猫警长",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "舒克",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "贝塔",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "海尔",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "阿凡提",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "邋遢大王",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "哪吒",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "没头脑",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "不高兴",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "蓝皮鼠",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "大脸猫",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "大头儿子",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "小头爸爸",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "蓝猫",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "淘气",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "叶峰",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "楚天歌",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "江流儿",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "Tom",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "Jerry",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "12345",R.drawable.contact_default_avatar+""));
        list.add(new User("1", "54321",R.drawable.contact_default_avatar+""));

        // 数据在放入adapter之前需要排序
        Collections.sort(list);
        SortAdapter adapter = new SortAdapter(this, list);
        // The adapter receives the already sorted list, so its rows follow that order.
        listView.setAdapter(adapter);
    }
}
