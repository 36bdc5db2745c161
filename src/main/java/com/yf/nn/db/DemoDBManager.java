/*
 * Reads and writes the contact, saved-user and chosen-music tables through the shared
 * DbOpenHelper, which is fetched once when the manager is constructed. All data methods are
 * synchronized on the singleton. Each one gets the database from the helper, acts only if it is
 * open, and closes any cursor it opens. closeDB closes the helper and clears the singleton, so the
 * next getInstance builds a fresh manager and helper for whichever user is current.
 */
package com.yf.nn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yf.nn.application.BaseApplication;
import com.yf.nn.bean.user.User;
import com.yf.nn.domain.EaseUser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DemoDBManager {
    /**
     * Created eagerly at class load; getInstance rebuilds it only after closeDB has set it to
     * null.
     */
    static private DemoDBManager dbMgr = new DemoDBManager();
    private DbOpenHelper dbHelper;

    private DemoDBManager(){
        dbHelper = DbOpenHelper.getInstance(BaseApplication.getInstance().getApplicationContext());
    }

    public synchronized static DemoDBManager getInstance(){
        if(dbMgr == null){
            dbMgr = new DemoDBManager();
        }
        return dbMgr;
    }

    /**
     * get the locally saved user info
     *
     */
    synchronized public User getUserLocal(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        User user = new User();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from uersinfos", null);
            // Only the first row is read. On an empty table a blank User comes back, never null.
            if (cursor.moveToNext()) {
                String username = cursor.getString(cursor.getColumnIndex("username"));
                String nick = cursor.getString(cursor.getColumnIndex("nick"));
                String pwd = cursor.getString(cursor.getColumnIndex("pwd"));
                String Uid = cursor.getString(cursor.getColumnIndex("uid"));
                user.setNickname(nick);
                user.setPassword(pwd);
                user.setUsername(username);
                if(Uid != null){
                    // uid is stored as TEXT, so it is parsed back here; text that is not a number
                    // makes parseInt throw NumberFormatException.
                    user.setId(Integer.parseInt(Uid));
                }
            }
            cursor.close();
        }
        return user;
    }

    synchronized public void saveUserInfos(User user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());
        if(user.getNickname() != null){
            values.put("nick", user.getNickname());
        }
        if(user.getPassword() != null){
            values.put("pwd", user.getPassword());
        }
        // An id of 0 counts as unset and the uid column is left out. Because replace deletes the
        // old row before inserting, any column left out here ends up NULL, not kept.
        if(user.getId() != 0){
            values.put("uid", String.valueOf(user.getId()));
        }

        if (db.isOpen()) {
            // replace inserts a new row or overwrites the row with the same username, the primary
            // key.
            db.replace("uersinfos", null, values);
        }
    }

    /**
     * delete the saved user info
     */
    public synchronized void deleteUser(String username){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("uersinfos", "username = ?", new String[]{username});
        }
    }

    /**
     * delete one contact
     */
    public synchronized void deleteContact(String username){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("uers", "username = ?", new String[]{username});
        }
    }

    synchronized public void saveUserChooseMusic(MusicChooseDb musicChooseDb) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // music_id and room_id are always written because together they form the primary key.
        values.put("music_id", musicChooseDb.getId());
        values.put("room_id", musicChooseDb.getRommId());
        if(musicChooseDb.getName() != null){
            values.put("music_name", musicChooseDb.getName());
        }
        if(musicChooseDb.getSingerName() != null){
            values.put("music_singer_name", musicChooseDb.getSingerName());
        }
        if(musicChooseDb.getImage() != null){
            values.put("music_image", musicChooseDb.getImage());
        }


        if (db.isOpen()) {
            // Saving a song already chosen for the same room overwrites the old row; columns
            // skipped above become NULL.
            db.replace("user_choose_music_list", null, values);
        }
    }

    synchronized public List<MusicChooseDb> getMusicChooseDbList(String roomId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        List<MusicChooseDb> musicChooseDbList = new ArrayList<>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from user_choose_music_list where room_id= ?", new String[]{roomId});
            while (cursor.moveToNext()) {
                MusicChooseDb musicChooseDb = new MusicChooseDb();
                String musicId = cursor.getString(cursor.getColumnIndex("music_id"));
                String musicName = cursor.getString(cursor.getColumnIndex("music_name"));
                String musicSingerName = cursor.getString(cursor.getColumnIndex("music_singer_name"));
                String musicImage = cursor.getString(cursor.getColumnIndex("music_image"));

                musicChooseDb.setId(musicId);
                musicChooseDb.setImage(musicImage);
                musicChooseDb.setSingerName(musicSingerName);
                musicChooseDb.setName(musicName);
                // The room id comes from the argument, which the WHERE clause guarantees matches
                // the row.
                musicChooseDb.setRommId(roomId);
                musicChooseDbList.add(musicChooseDb);
            }
            cursor.close();
        }
        return musicChooseDbList;
    }

    public synchronized void deleteChooseMusic(String roomId, String musicId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("user_choose_music_list",
                    "room_id = ? and music_id = ?",
                    new String[]{roomId, musicId});
        }
    }



    synchronized public void closeDB() {
        if(dbHelper != null){
            dbHelper.closeDB();
        }
        // Clearing the singleton makes the next getInstance create a new manager and, through it,
        // a new DbOpenHelper.
        dbMgr = null;
    }

    public synchronized void saveContactList(List<EaseUser> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Every existing contact is removed first, so the table mirrors the given list
            // exactly. An empty list leaves it empty.
            db.delete("uers", null, null);
            for (EaseUser user : contactList) {
                ContentValues values = new ContentValues();
                // The column has TEXT affinity, so this number is stored as text, which
                // getContactList parses back with Integer.valueOf.
                values.put("uid", Integer.valueOf(user.getUid()));
                values.put("username", user.getUsername());
                if(user.getNickname() != null){
                    values.put("nick", user.getNickname());
                }
                if(user.getAvatar() != null){
                    values.put("avatar", user.getAvatar());
                }

                // If two entries share a username, the later one replaces the earlier because
                // username is the primary key.
                db.replace("uers", null, values);
            }
        }
    }



    public synchronized Map<String, EaseUser> getContactList(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Keyed by username; each row produces one map entry.
        Map<String, EaseUser> users = new Hashtable<String, EaseUser>();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from uers", null);
            while (cursor.moveToNext()) {
                String username = cursor.getString(cursor.getColumnIndex("username"));
                String nick = cursor.getString(cursor.getColumnIndex("nick"));
                String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                String Uid = cursor.getString(cursor.getColumnIndex("uid"));

                EaseUser user = new EaseUser(username);
                if(Uid != null){
                    user.setUid(Integer.valueOf(Uid));
                }
                user.setNickname(nick);
                user.setAvatar(avatar);
                users.put(username, user);
            }
            cursor.close();
        }
        return users;
    }
}
