/*
 * Drives a search screen whose single list switches between two sources: the stored search history
 * while the trimmed input is empty, and topic-name suggestions fetched from the server while text
 * is typed. The text watcher picks the source on every edit. suggest runs its request on a new
 * thread and posts the result back only if the input still matches. Every route into search trims
 * the key, moves it to the front of the stored history, caps that history at ten entries, then
 * opens the result screen and closes this one.
 */
package com.yf.nn.showUserInfo.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.my.MyTaskIsFinishUtil;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索：输入时提示相关话题（/api/moment/find），空输入时显示搜索历史；搜索进入综合/用户结果页
 */
public class AllSearchSuggestActivity extends BaseActivity {
    private EditText input;
    private TextView title, clear;
    /**
     * Backing list shared by the adapter for both modes; it is only changed on the UI thread, and
     * each change is followed by notifyDataSetChanged.
     */
    private final List<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private SharedPreferencesUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_search_suggest_activity);
        sp = new SharedPreferencesUtil(this, "search_history");
        input = (EditText) findViewById(R.id.search_input);
        title = (TextView) findViewById(R.id.search_list_title);
        clear = (TextView) findViewById(R.id.search_history_clear);
        ListView list = (ListView) findViewById(R.id.search_list_lv);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any row, whether a history entry or a suggestion, is searched directly with its
                // text.
                search(items.get(position));
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action can arrive with a null event, or as separate down and up key
                // events; acting only on null or ACTION_DOWN keeps one press from searching twice.
                // Returning true consumes every editor action.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    search(input.getText().toString());
                }
                return true;
            }
        });
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit. Whitespace-only text counts as empty, so clearing the box
                // brings the history back, and every non-empty change starts a new request.
                if (s.toString().trim().isEmpty()) {
                    showHistory();
                } else {
                    suggest(s.toString().trim());
                }
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(input.getText().toString());
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the stored value makes history() take its empty branch, so the
                // refreshed list is blank.
                sp.putString("history", "");
                showHistory();
            }
        });
        // Fills the list with history before any typing happens.
        showHistory();
    }

    private List<String> history() {
        String h = sp.getString("history", "");
        // Split on newline because search() joins entries with it. An absent or empty value yields
        // a new empty list rather than one blank entry. Wrapping the result in ArrayList makes it
        // resizable, which search() needs for remove and add.
        return TextUtils.isEmpty(h) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(h.split("\n")));
    }

    private void showHistory() {
        title.setText("历史搜索");
        // The clear link belongs to history mode only; the suggestion path hides it again.
        clear.setVisibility(View.VISIBLE);
        items.clear();
        items.addAll(history());
        adapter.notifyDataSetChanged();
    }

    private void search(String key) {
        key = key.trim();
        if (key.isEmpty()) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> h = history();
        // Removing before inserting at index 0 moves a repeated key to the front instead of
        // duplicating it, e.g. [b, a, c] searched with a becomes [a, b, c].
        h.remove(key);
        h.add(0, key);
        // Keeps only the ten newest entries: with eleven after the insert, subList(0, 10) drops
        // the oldest one.
        sp.putString("history", TextUtils.join("\n", h.subList(0, Math.min(10, h.size()))));
        String myid = String.valueOf(DemoDBManager.getInstance().getUserLocal().getId());
        // The current user's id is sent both as uid and as myid.
        startActivity(new Intent(this, AllSearchResultActivity.class)
                .putExtra("uid", myid).putExtra("myid", myid).putExtra("searchkey", key));
        // Finishing removes this screen from the back stack, so leaving the results does not
        // return here.
        finish();
    }

    /**
     * 相关话题名
     */
    private void suggest(final String key) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> result = null;
                try {
                    JSONObject obj = new JSONObject();
                    // The topic name is URL-encoded before it goes into the JSON body.
                    obj.put("name", URLEncoder.encode(key, "utf-8"));
                    obj.put("uid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
                    obj.put("page", "1");
                    obj.put("viewType", "0");
                    // Blocking post on this worker thread, with the reply parsed as a JSON array
                    // of strings. A null reply or any exception leaves result null.
                    result = new Gson().fromJson(MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/moment/find", obj.toString()), new TypeToken<List<String>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed request turns into an empty list, so the screen shows no suggestions
                // instead of failing.
                final List<String> found = result == null ? new ArrayList<String>() : result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replies can arrive after the text has changed again. A reply is dropped
                        // unless its key still equals the current trimmed input, which also stops
                        // a late reply from replacing the history after the box was cleared.
                        if (!key.equals(input.getText().toString().trim())) {
                            return;
                        }
                        title.setText("相关话题");
                        clear.setVisibility(View.GONE);
                        items.clear();
                        items.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
