/*
 * Shows a single-choice list of report reasons and sends the chosen one to a server. Tapping a row
 * stores its position in mposition and redraws the list, and onBindViewHolder then shows the check
 * icon only on that row. violation reads the chosen reason and the local user's id and passes them
 * to ad, which posts a JSON body built by getMomentTowerParam on a background thread. The result
 * is shown as a toast on the UI thread, after which the hosting JubaoActivity is finished, so the
 * context passed in must be a JubaoActivity.
 */
package com.yf.nn.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.JubaoActivity;
import com.yf.nn.util.NetUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JubaoAdapter extends RecyclerView.Adapter<JubaoAdapter.ViewHolder> {

    private List<String> mList;
    /**
     * Position of the selected reason, shared by the click handler, onBindViewHolder and
     * violation; starting at 0 means the first row is selected before any tap.
     */
    private int mposition = 0;

    private Context context;

    public JubaoAdapter(List<String> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_jubao, parent, false);

        final ViewHolder holder = new ViewHolder(view);

        holder.mListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current adapter position is read at click time, so the stored index
                // stays right after rows are recycled.
                mposition = holder.getAdapterPosition();
                holder.mListSelect.setVisibility(View.VISIBLE);
                // A full rebind is needed so the row that was selected before hides its icon
                // again.
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = mList.get(position);
        holder.mListNameText.setText(name);

        // Every row other than the selected one is set to INVISIBLE rather than GONE, so its icon
        // space stays and row layouts keep the same width.
        if (position == mposition) {
            holder.mListSelect.setVisibility(View.VISIBLE);
            holder.mListSelect.setImageResource(R.drawable.im_dy_icon_data_select_new);
        } else {
            holder.mListSelect.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mListNameText;

        ImageView mListSelect;

        LinearLayout mListLayout;

        public ViewHolder(View view) {
            super(view);
            mListNameText = (TextView) view.findViewById(R.id.DeviceList_NameText);
            mListLayout = (LinearLayout) view.findViewById(R.id.DeviceList_Layout);
            mListSelect = (ImageView) view.findViewById(R.id.DeviceList_Select);
        }
    }

    /**
     * Takes the reason at mposition, so at least one row must exist; nid is sent as the tower
     * field and uid as the reported user.
     */
    public void violation(String nid ,String uid){
        String type = mList.get(mposition);
        String inform = String.valueOf(DemoDBManager.getInstance().getUserLocal().getId());
        // Argument order follows ad: the reason text goes in as description, type is fixed at "1",
        // and state is the one-based position, so selecting the third row (mposition 2) sends
        // state "3".
        ad(uid,nid,"1",String.valueOf(mposition +1),type,inform);
    }

    /**
     * 发送举报
     */
    public void ad(final String uid, final String tower, final String type, final String state, final String description , final String inform){
        // The request runs on its own thread because Android forbids network calls on the main
        // thread; every UI change below is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConn = null;
                try{
                    urlConn = (HttpURLConnection)
                            new URL("http://203.0.113.1:8083/api/violation/toViolationUser").openConnection();
                    urlConn.setRequestMethod("POST");
                    // Only the connect timeout is set; the read wait for the response is left at
                    // the connection's default.
                    urlConn.setConnectTimeout(6 * 1000);  //6 seconds timeout
                    urlConn.setDoInput(true);
                    urlConn.setDoOutput(true);
                    urlConn.setUseCaches(false);

//	            Send request parameters
                    urlConn.setRequestProperty("ser-Agent", "Fiddler");
                    urlConn.setRequestProperty("Connection", "close");
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    urlConn.setRequestProperty("Content-Type", "application/json");
                    urlConn.connect();

                    DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
                    // The body is UTF-8 encoded to match the JSON Content-Type and Charset headers
                    // set above.
                    out.write(JubaoAdapter.getMomentTowerParam(uid , tower ,type, state,  description ,inform).getBytes("UTF-8"));
                    out.flush();
                    out.close();
//	            Get response from network
                    if (200 == urlConn.getResponseCode()) {
                        InputStream in = urlConn.getInputStream();
                        String strJson = NetUtils.readString(in);
                        in.close();

                        Gson gson = new Gson();
                        try {
                            // The response body is expected to be a bare JSON boolean; a null
                            // result is treated the same as false.
                            Boolean bRet =  gson.fromJson(strJson, Boolean.class);
                            if (bRet != null && bRet){
                                ((JubaoActivity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "举报成功，我们将尽快处理，谢谢配合！", Toast.LENGTH_SHORT).show();
                                        ((JubaoActivity)context).finish();
                                    }
                                });
                            }else{
                                ((JubaoActivity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "举报失败，服务器异常，请稍后再试，谢谢配合！", Toast.LENGTH_SHORT).show();
                                        ((JubaoActivity)context).finish();
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            // A parsing error is only printed, so no toast is shown and the
                            // activity stays open.
                            ex.printStackTrace();
                        }
                    } else {
                        showFailed();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                    // Network and stream errors end in the same failure toast and finish as a
                    // non-200 reply.
                    showFailed();
                } finally {
                    // urlConn stays null if opening the connection failed, so it is checked before
                    // disconnecting.
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Shows the failure toast and closes the activity, posted to the UI thread because it is
     * called from the request thread.
     */
    private void showFailed() {
        ((JubaoActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "举报失败，服务器异常，请稍后再试，谢谢配合！", Toast.LENGTH_SHORT).show();
                ((JubaoActivity)context).finish();
            }
        });
    }
    /**
     * Builds the request body with the six keys uid, tower, type, state, inform and description;
     * with Android's org.json, a null argument leaves its key out instead of writing null.
     */
    public static String getMomentTowerParam(String uid , String tower ,String type, String state, String description ,String inform){
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("uid", uid);
            paramsObj.put("tower", tower);
            paramsObj.put("type", type);
            paramsObj.put("state", state);
            paramsObj.put("inform", inform);
            paramsObj.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If put throws, the object holds only the keys added before the error, and that partial
        // JSON is still returned.
        return paramsObj.toString();
    }
}
