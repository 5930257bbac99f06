/*
 * Reads and writes rows of the "message" table through the writable database that the constructor
 * opens once. selectAll maps each row to a MessageModel, newest msg_date first, and addList
 * inserts a batch of ContentValues in one transaction. Both methods close the database and the
 * helper in their finally blocks, so each manager instance serves one of these calls and a new one
 * is needed for the next.
 */
package com.fendaza.co.aiyuehui.model.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendaza.co.aiyuehui.model.db.SQLiteHelper;
import com.fendaza.co.aiyuehui.pojo.MessageModel;

import java.util.ArrayList;
import java.util.List;

public class MessageDBManager {

    SQLiteHelper openHelper;
    SQLiteDatabase db;
    /**
     * The database stays open from construction until selectAll or addList closes it.
     */
    public MessageDBManager(Context context) {
        openHelper = new SQLiteHelper(context);
        db = openHelper.getWritableDatabase();
    }
    public List<MessageModel> selectAll(){
        List<MessageModel> result=new ArrayList<MessageModel>();
        Cursor cursor = null;
        try {
            cursor = db.query("message", null, null, null, null, null, "msg_date DESC");
            // An empty table gives an empty list, not null; the count check keeps the do-while
            // from reading a row that does not exist.
            if (cursor != null&&cursor.getCount()>0) {
                cursor.moveToFirst();
                do {
                    MessageModel mm = new MessageModel();
                    mm.setMsg_id(cursor.getLong(cursor.getColumnIndex("msg_id")));
                    mm.setMsg_title(cursor.getString(cursor.getColumnIndex("msg_title")));
                    mm.setMsg_content(cursor.getString(cursor.getColumnIndex("msg_content")));
                    mm.setMsg_type(cursor.getInt(cursor.getColumnIndex("msg_type")));
                    mm.setMsg_url(cursor.getString(cursor.getColumnIndex("msg_url")));
                    mm.setMsg_date(cursor.getLong(cursor.getColumnIndex("msg_date")));
                    mm.setSend_user_id(cursor.getLong(cursor.getColumnIndex("send_user_id")));
                    mm.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));
                    mm.setHeader_url(cursor.getString(cursor.getColumnIndex("header_url")));
                    result.add(mm);
                } while (cursor.moveToNext());
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            openHelper.close();
        }
       return result;
    }
    /**
     * Null entries are skipped; insertOrThrow throws on a failed insert, which skips
     * setTransactionSuccessful, so endTransaction rolls back every row of the batch.
     */
    public void addList(List<ContentValues> values){
        db.beginTransaction();
        try{
            for (int i=0;i<values.size();i++) {
                ContentValues value = values.get(i);
                if (value!=null)
                db.insertOrThrow("message", null, value);
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }
    }
}
