/*
 * Caches, per signed-in user, the conversation list as a JSON string and each chat history as an
 * opaque string, in one private SharedPreferences file. setDates hand-builds JSON from DatesModel
 * entries under a key suffixed with the user id. getDates parses that string and passes the
 * "conversations" array to ConversationLatestModelParserUtil.parse, so field names written here
 * must match what that parser reads. setChats and getChats store and return chat text unchanged
 * under a key built from both user ids. The singleton is bound to the application context.
 */
package com.fendaza.co.aiyuehui.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.model.http.parseutils.ConversationLatestModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;
import com.fendaza.co.aiyuehui.pojo.DatesModel;
import com.fendaza.co.aiyuehui.pojo.RelationshipModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDatingTargetUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDealStatusUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDealTypeUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EGenderUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EPhotoLevelUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.ESchoolUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 用来存储私信列表和聊天内容的共享文件类
 */
public class ContentsPreference implements Serializable{

    private SharedPreferences shared = null;

    private final String CONFIG_SHARED = "com.fendaza.contents.shared";

    /**
     * Prefix only. The stored key is this plus "_" plus the uid; for example, uid 42 gives
     * datesJSON_42.
     */
    private final String DATES_JSON = "datesJSON";

    /**
     * Prefix only. The stored key is this plus "_" plus uid plus "_" plus otherUID.
     */
    private final String CHATS_JSON = "chatsJSON";

    private static ContentsPreference instance = null;

    private ContentsPreference(Context context) {
        if (context != null) {
            shared = context.getSharedPreferences(CONFIG_SHARED, Context.MODE_PRIVATE);
        }
    }

    /**
     * The first call with a non-null context builds the instance from the application context, not
     * the caller's own context. A null context before that returns null.
     */
    public static ContentsPreference getInstance(Context context) {
        if(instance == null && context != null){
            instance = new ContentsPreference(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * 将私信list转换为json并存入共享参数
     * @param datesModelList 即将放入共享参数的对象
     * @param uid 用户UID
     */
    public boolean setDates(List<DatesModel> datesModelList, Integer uid) {
        // Stays false when there is no file or the list is null. An empty list still commits
        // {conversations:[]}, replacing any earlier cache.
        boolean result = false;
        if (shared != null && datesModelList != null) {
            SharedPreferences.Editor editor = shared.edit();
            if (editor != null) {
                StringBuilder builder = new StringBuilder();
                // The outer key is written without quotes. getDates reads it back with org.json's
                // JSONObject, which accepts unquoted names.
                builder.append("{conversations:[");
                for (int i = 0; i < datesModelList.size(); i++) {
                    if (i > 0) {
                        builder.append(",");
                    }
                    DatesModel datesModel = datesModelList.get(i);
                    if (datesModel == null) {
                        continue;
                    }

                    // Each element becomes one object. If conversationModel is null it stays "{}",
                    // and the relationship is skipped too, because that block sits inside the
                    // conversation branch.
                    builder.append("{");

                    ConversationLatestModel conversationModel = datesModel.conversationModel;
                    if (conversationModel != null) {
                        // Numbers are appended raw and nulls become 0. For example, id 12, null
                        // content and 3 unread produce "id":12,"content":"","unread_count":3.
                        builder.append("\"id\":" + (conversationModel.id == null ? 0 : conversationModel.id.intValue()));
                        // JSONObject.quote wraps the text in double quotes and escapes quotes,
                        // backslashes and control characters, so message text cannot break the
                        // JSON structure.
                        builder.append(",\"content\":" + JSONObject.quote(conversationModel.content == null ? "" : conversationModel.content));
                        builder.append(",\"unread_count\":" + (conversationModel.unread_count == null ? 0 : conversationModel.unread_count.intValue()));
                        // Dates are written as epoch milliseconds via getTime(), with 0 for null.
                        builder.append(",\"mctime\":" + (conversationModel.mctime == null ? 0L : conversationModel.mctime.getTime()));

                        UserModel senderUserModel = conversationModel.sender;
                        if (senderUserModel != null) {
                            // The sender is a nested object under "sender". It is omitted
                            // entirely, not written as null, when the conversation has no sender.
                            builder.append(",\"sender\":{");
                            builder.append("\"uid\":" + (senderUserModel.userId == null ? 0 : senderUserModel.userId.intValue()));
                            builder.append(",\"ctime\":" + (senderUserModel.ctime == null ? 0L : senderUserModel.ctime.getTime()));
                            builder.append(",\"name\":" + JSONObject.quote(senderUserModel.name == null ? "" : senderUserModel.name));
                            // Enum fields go through the E*Util.toInt helpers and are stored as
                            // plain ints. A null enum is written as 0 without calling the helper.
                            builder.append(",\"gender\":" + ((senderUserModel.gender == null) ? 0 : EGenderUtil.toInt(senderUserModel.gender).intValue()));
                            builder.append(",\"age\":" + (senderUserModel.age == null ? 0 : senderUserModel.age.intValue()));
                            builder.append(",\"tall\":" + (senderUserModel.tall == null ? 0 : senderUserModel.tall.intValue()));
                            builder.append(",\"weight\":" + (senderUserModel.weight == null ? 0 : senderUserModel.weight.intValue()));
                            builder.append(",\"income\":" + (senderUserModel.income == null ? 0 : senderUserModel.income.intValue()));
                            // Booleans are written as 1 or 0, not true or false. A null Boolean
                            // also becomes 0.
                            builder.append(",\"married\":" + ((senderUserModel.married == null) ? 0 : (senderUserModel.married ? 1 : 0)));
                            builder.append(",\"school\":" + ((senderUserModel.school == null) ? 0 : ESchoolUtil.toInt(senderUserModel.school).intValue()));
                            builder.append(",\"photo_count\":" + (senderUserModel.photo_count == null ? 0 : senderUserModel.photo_count.intValue()));
                            builder.append(",\"level\":" + (senderUserModel.level == null ? 0 : senderUserModel.level.intValue()));
                            builder.append(",\"lastlogin\":" + (senderUserModel.lastlogin == null ? 0L : senderUserModel.lastlogin.getTime()));
                            builder.append(",\"video\":" + ((senderUserModel.video == null ? false : senderUserModel.video) ? 1 : 0));
                            builder.append(",\"vip\":" + ((senderUserModel.vip == null ? false : senderUserModel.vip) ? 1 : 0));
                            builder.append(",\"real\":" + (senderUserModel.real == null ? 0 : senderUserModel.real.intValue() ));
                            builder.append(",\"baiwan\":" + ((senderUserModel.baiwan == null ? false : senderUserModel.baiwan) ? 1 : 0));
                            builder.append(",\"qianwan\":" + ((senderUserModel.qianwan == null ? false : senderUserModel.qianwan) ? 1 : 0));
                            builder.append(",\"yiwan\":" + ((senderUserModel.yiwan == null ? false : senderUserModel.yiwan) ? 1 : 0));
                            builder.append(",\"getmp\":" + ((senderUserModel.getmp == null ? false : senderUserModel.getmp) ? 1 : 0));
                            // A null firstdate is written as 7, and a null date_target (below) as
                            // 3, rather than the 0 used for other missing fields.
                            builder.append(",\"firstdate\":" + ((senderUserModel.firstdate == null) ? 7 : EDatingTypeUtil.toInt(senderUserModel.firstdate).intValue()));
                            builder.append(",\"fname\":" + JSONObject.quote(senderUserModel.fname == null ? "" : senderUserModel.fname));
                            builder.append(",\"photo_level\":" + ((senderUserModel.photo_level == null) ? 0 : EPhotoLevelUtil.toInt(senderUserModel.photo_level).intValue()));
                            builder.append(",\"date_target\":" + ((senderUserModel.date_target == null) ? 3 : EDatingTargetUtil.toInt(senderUserModel.date_target)));
                            builder.append(",\"user_type\":" + (senderUserModel.user_type == null ? 0 : senderUserModel.user_type.intValue()));
                            builder.append(",\"bg_fname\":" + JSONObject.quote(senderUserModel.bg_fname == null ? "" : senderUserModel.bg_fname));
                            builder.append(",\"location_0\":" + JSONObject.quote(senderUserModel.location_0 == null ? "" : senderUserModel.location_0));
                            builder.append(",\"location_1\":" + JSONObject.quote(senderUserModel.location_1 == null ? "" : senderUserModel.location_1));
                            // Coordinates keep full double precision here, with 0.0 for null.
                            builder.append(",\"lat\":" + (senderUserModel.lat == null ? 0.0 : senderUserModel.lat.doubleValue()));
                            builder.append(",\"lng\":" + (senderUserModel.lng == null ? 0.0 : senderUserModel.lng.doubleValue()));
                            builder.append(",\"nt_about_me\":" + ((senderUserModel.nt_about_me == null) ? 0 : (senderUserModel.nt_about_me ? 1 : 0)));
                            builder.append(",\"nt_nearby\":" + ((senderUserModel.nt_nearby == null) ? 0 : (senderUserModel.nt_nearby ? 1 : 0)));
                            builder.append(",\"post_count\":" + (senderUserModel.post_count == null ? 0 : senderUserModel.post_count.intValue()));
                            builder.append("}");
                        }

                        RelationshipModel relationshipModel = datesModel.relationshipModel;
                        if (relationshipModel != null) {
                            // Relationship data is nested under "rel". It is written only when the
                            // conversation itself is non-null.
                            builder.append(",\"rel\":{");
                            builder.append("\"id\":" + (relationshipModel.id == null ? 0 : relationshipModel.id.intValue()));
                            builder.append(",\"deal_id\":" +(relationshipModel.deal_id == null ? 0 : relationshipModel.deal_id.intValue()));
                            builder.append(",\"deal_type\":" +(relationshipModel.deal_type == null ? 0 : EDealTypeUtil.toInt(relationshipModel.deal_type).intValue()));
                            builder.append(",\"deal_status\":" +(relationshipModel.deal_status == null ? 0 : EDealStatusUtil.toInt(relationshipModel.deal_status).intValue()));
                            builder.append(",\"chat_lock\":" +((relationshipModel.chat_lock == null) ? 0 : (relationshipModel.chat_lock ? 1 : 0)));
                            // owner_uid is concatenated directly, so its numeric value lands in
                            // the JSON.
                            builder.append(",\"owner_uid\":" +(relationshipModel.owner_uid == null ? 0 : relationshipModel.owner_uid));
                            builder.append(",\"deal_sign_str\":" + JSONObject.quote(relationshipModel.deal_sign_str == null ? "" : relationshipModel.deal_sign_str));
                            builder.append("}");
                        }
                    }

                    builder.append("}");
                }
                builder.append("]}");
                // The whole serialised list goes to LogUtils.SystemOut before it is stored.
                LogUtils.SystemOut(" dates string = " + builder.toString());
                // One key per user: the whole list replaces the previous one. A null uid yields
                // the key "datesJSON_null".
                editor.putString(DATES_JSON + "_" + uid, builder.toString());
                result = editor.commit();
            }
        }
        return result;
    }

    /**
     * @param uid 当前用户的UID即为请求者
     * @return 现有的聊天信息
     */
    public List<DatesModel> getDates(Integer uid){
        // Returns null when there is no file, nothing is cached for this uid, the key is absent,
        // or parsing fails. Callers must handle null.
        List<DatesModel> result = null;
        String jsonStr = null;
        if(shared != null){
            jsonStr = shared.getString(DATES_JSON + "_" + uid, null);
            if(jsonStr != null){
                try{
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if(jsonObject.has("conversations")){
                        result = ConversationLatestModelParserUtil.parse(jsonObject.getJSONArray("conversations"));
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 将历史聊天记录存到共享参数
     * @param chats 对话内容
     * @param uid 现在进入的用户
     * @param otherUID 姑且看做是对话者
     */
    public boolean setChats(String chats, Integer uid, Integer otherUID){
        boolean result = false;
        if(shared != null){
            SharedPreferences.Editor editor = shared.edit();
            if(editor != null){
                // The ids are used in order, so uid 1 with otherUID 2 writes chatsJSON_1_2, a
                // different entry from chatsJSON_2_1. Passing null chats removes the key, since a
                // null putString acts as remove.
                editor.putString(CHATS_JSON + "_" + uid + "_" + otherUID, chats);
                result = editor.commit();
            }
        }
        return result;
    }


    /**
     *
     * @param uid 请求者
     * @param otherUID 另一方
     * @return 历史聊天记录
     */
    public String getChats(Integer uid, Integer otherUID){
        String result = null;
        if(shared != null){
            // Null when no history has been stored for this ordered pair of ids.
            result = shared.getString(CHATS_JSON + "_" + uid + "_" + otherUID, null);
        }
        return result;
    }

}
