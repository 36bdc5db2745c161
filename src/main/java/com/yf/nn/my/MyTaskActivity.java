/*
 * Shows the daily tasks and a seven-day sign-in grid. loadTasks fetches the list on a worker
 * thread, and showTasks rebuilds both the days list used by QiandaoAdapter and one text row per
 * task. A click in the grid comes back through onMyNavigationClick, which checks the clicked day
 * against today and then posts the sign-in request. After that request it reloads the list, so
 * today and the grid are rebuilt from the server. The field today is written by showTasks and read
 * by the click handler.
 */
package com.yf.nn.my;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.entity.StringsEntity;
import com.yf.nn.my.entity.AjaxResult;
import com.yf.nn.my.entity.QiandaoAdapter;
import com.yf.nn.my.entity.TaskBean;

import java.util.ArrayList;
import java.util.List;

/** 每日任务与七日签到 */
public class MyTaskActivity extends BaseActivity implements QiandaoAdapter.MyNavigationInterface {
    private List<StringsEntity> days = new ArrayList<>();
    private QiandaoAdapter qiandaoAdapter;
    private TextView qiandaoTip;
    private LinearLayout taskList;
    /**
     * The day number the user may sign next; it stays 1 until the first task list arrives, and is
     * then set from the qiandao task.
     */
    private int today = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_task_activity);
        qiandaoTip = (TextView) findViewById(R.id.qiandao_tip);
        taskList = (LinearLayout) findViewById(R.id.task_list);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.qiandao_recyclerView);
        // Seven columns, so the seven sign-in days fill one row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        // days is handed to the adapter once; showTasks later refills that same list in place
        // rather than replacing it, then notifies the adapter.
        qiandaoAdapter = new QiandaoAdapter(this, days);
        qiandaoAdapter.setMyNavigationInterface(this);
        recyclerView.setAdapter(qiandaoAdapter);
        loadTasks();
    }

    private void loadTasks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<TaskBean> tasks = MyTaskIsFinishUtil.getTaskList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTasks(tasks);
                    }
                });
            }
        }).start();
    }

    private void showTasks(List<TaskBean> tasks) {
        // Both views are rebuilt from scratch on each load, so a reload after signing does not
        // duplicate days or rows.
        days.clear();
        taskList.removeAllViews();
        for (TaskBean task : tasks) {
            int award = task.getAward() == null ? 0 : task.getAward();
            if ("qiandao".equals(task.getType())) {
                int count = task.getCount() == null ? 0 : task.getCount();
                // If today's sign-in is done, the current day is the last signed one; otherwise it
                // is the next one. E.g. count 3 and not signed gives today 4, while count 3 and
                // signed gives 3.
                today = task.isState() ? count : count + 1;
                qiandaoTip.setText("已连续签到" + count + "天");
                for (int d = 1; d <= 7; d++) {
                    StringsEntity day = new StringsEntity();
                    // Days already signed get "0" and the rest get "1"; with count 3, days 1 to 3
                    // get "0" and days 4 to 7 get "1".
                    day.setStr1(d <= count ? "0" : "1");
                    day.setStr2("+" + award);
                    day.setStr3("" + d);
                    // Every cell also carries today's state, the award and the current day number,
                    // so the adapter can answer clicks without asking this activity.
                    day.setStr4("" + task.isState());
                    day.setStr5("" + award);
                    day.setStr6("" + today);
                    days.add(day);
                }
            }
            // The allFinish entry gets no row; every other task, qiandao included, does.
            if (!"allFinish".equals(task.getType())) {
                TextView row = (TextView) getLayoutInflater().inflate(R.layout.my_task_item, taskList, false);
                row.setText(task.getName() + "  +" + award + "心币  " + (task.isState() ? "已完成" : "未完成"));
                taskList.addView(row);
            }
        }
        qiandaoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMyNavigationClick(String qiandaoday, Boolean onecheck, Boolean check, String everytime) {
        // The first branch only answers with the already-signed-today message, and nothing is
        // sent.
        if (onecheck) {
            Toast.makeText(this, "今天已经签到过了", Toast.LENGTH_SHORT).show();
        } else if (check || Integer.valueOf(qiandaoday) + 1 != today) {
            Toast.makeText(this, "请签到第" + today + "天", Toast.LENGTH_SHORT).show();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/task/sign", "{\"uid\":\"" + MyTaskIsFinishUtil.myId() + "\"}");
                    AjaxResult ajaxResult = null;
                    try {
                        ajaxResult = new Gson().fromJson(result, AjaxResult.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Null covers both a failed POST and an unparsable body; otherwise the
                    // server's own message is shown.
                    final String msg = ajaxResult == null ? "签到失败，请稍后再试" : ajaxResult.getMessage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyTaskActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The reload runs whether or not signing worked, so the grid and tip are
                    // refreshed from the server; loadTasks starts its own thread.
                    loadTasks();
                }
            }).start();
        }
    }

    public void back(View view) {
        finish();
    }
}
