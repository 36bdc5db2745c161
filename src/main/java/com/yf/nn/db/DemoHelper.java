/*
 * Holds the current user's profile values in memory as a process-wide singleton, backed by
 * DemoModel for persistence, and shows toast messages. init must run before any method that uses
 * demoModel or appContext; it also registers a headset-plug receiver. Getters load a field from
 * demoModel while it is still null, and setters update both the field and demoModel. Toast
 * messages that arrive before initHandler are queued and then shown once it runs.
 */
package com.yf.nn.db;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.yf.nn.domain.EaseUser;
import com.yf.nn.receiver.HeadsetReceiver;

import java.util.Hashtable;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DemoHelper {

	protected static final String TAG = "DemoHelper";
	private static DemoHelper instance = null;
	private DemoModel demoModel = null;
	private Map<String, EaseUser> contactList;
	private String username;
	private String phone;
	private String avatar;
	private String nickName;
	private String sex;

	private UserDao userDao;
	protected Handler handler;


	private Context appContext;

	private String headFrameUrl;

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// This context is used for toasts and receiver registration, so init must run before
		// either.
		appContext = context;
        demoModel = new DemoModel(context);
        PreferenceManager.init(context);
		userDao = new UserDao(context);
		setCallOptions();
	}

	// messages waiting until a handler is available
	Queue<String> msgQueue = new ConcurrentLinkedQueue<String>();
	/**
	 * If no handler exists yet, the message is queued and shown later by initHandler.
	 */
	void showToast(String message){
		Log.d(TAG, "receive invitation to join the group：" + message);
		if(handler != null){
			// The message carries what = 0 and the text as obj, which handleMessage casts back to
			// String.
			Message msg = Message.obtain(handler, 0, message);
			handler.sendMessage(msg);
		}else{
			msgQueue.add(message);
		}
	}

	public void initHandler(Looper looper){
		handler = new Handler(looper){
		    @Override
		    public void handleMessage(Message msg) {
		    	String str = (String)msg.obj;
		    	Toast.makeText(appContext, str, Toast.LENGTH_LONG).show();
		    }
		};
		// The handler is assigned before this loop, so each showToast call here sends the message
		// instead of queueing it again, and the loop ends once the queue is drained.
		while(!msgQueue.isEmpty()){
			showToast(msgQueue.remove());
		}
	}

	/**
	 *  get current username
	 *
	 */

	public String getCurrentUsernName(){
		// A null result is not cached, so demoModel is asked again on each call until it returns a
		// value. DbOpenHelper builds its file name from this value.
		if(username == null){
			username = demoModel.getCurrentUsernName();
		}
		return username;
	}

	public void setCurrentUserName(String username){
		// This does not rename an already-open DbOpenHelper database; that only follows a closeDB.
		this.username = username;
		demoModel.setCurrentUserName(username);
	}

	/**
	 * set current user phone number
	 * @param phone
     */

	public void setCurrentUserPhone(String phone){
		this.phone = phone;
		demoModel.setCurrentUserPhone(phone);
	}

	public String getCurrentUsernPhone(){
		if(phone == null){
			phone = demoModel.getCurrentUsernPhone();
		}
		return phone;
	}


	/**
	 * set current user avatar
	 * @param avatar
     */

	public void setCurrentUserAvatar(String avatar){
		this.avatar = avatar;
		demoModel.setCurrentUserAvatar(avatar);
	}

	public String getCurrentUserAvatar(){
		if(avatar == null){
			avatar = demoModel.getCurrentUserAvatar();
		}

		return avatar;
	}

	/**
	 * 设置当前用户的头像框
	 * @param headFrame
     */

	public void setCurrentUserHeadFrame(String headFrame){
		this.headFrameUrl = headFrame;
		demoModel.setCurrentUserHeadFrame(headFrame);
	}

	public String getCurrentUserHeadFrame(){
		if(headFrameUrl == null){
			headFrameUrl = demoModel.getCurrentUserHeadFrame();
		}
		return headFrameUrl;
	}

	/**
	 * set current user nick name
	 * @param nick
     */

	public void setCurrentUserNickName(String nick){
		this.nickName = nick;
		demoModel.setCurrentUserNickName(nick);
	}
	/**
	 * Does the same as setCurrentUserNickName and always returns true.
	 */
	public boolean updateCurrentUserNickName(String nick){
		this.nickName = nick;
		demoModel.setCurrentUserNickName(nick);
		return true;
	}

	public String getCurrentUserNickName(){
		if(nickName == null){
			nickName = demoModel.getCurrentUserNickName();
		}
		return nickName;
	}

	/**
	 * set current user sex
	 * @param sex
	 */

	public void setCurrentUserSex(String sex){
		this.sex = sex;
		demoModel.setCurrentUserSex(sex);
	}
	public String getCurrentUsernSex(){
		if(sex == null){
			sex = demoModel.getCurrentUserSex();
		}

		return sex;
	}

	/**
	 * check if logged in
     */
	public boolean getIsLogin(){
		return demoModel.getIsLogin();
	}

	public void setIsLogin(boolean isLogin){
		demoModel.setIsLogin(isLogin);
	}

	private void setCallOptions() {
		// listen for headset plug events
		HeadsetReceiver callReceiver =  new HeadsetReceiver();
		// The receiver is registered on the stored context; each call to init registers another
		// one.
		appContext.registerReceiver(callReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
	}

	/**
	 * get contact list
	 */
	public Map<String, EaseUser> getContactList() {
		// Loaded at most once, and only while logged in. After that the cached map is returned
		// without checking login again.
		if (getIsLogin() && contactList == null) {
			contactList = demoModel.getContactList();
		}

		// return a empty non-null object to avoid app crash
        if(contactList == null){
            // A new empty map is returned on each call, so changes made to it are not kept.
            return new Hashtable<String, EaseUser>();
        }

		return contactList;
	}
}
