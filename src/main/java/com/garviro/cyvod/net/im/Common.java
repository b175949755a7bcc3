package com.garviro.cyvod.net.im;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.adapter.FriendMyAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chat helper: the avatars of the open chat, the user's id, the chat client (login to the chat server,
 * sending, and fetching the user's messages into the local message store MsgDB) and the unread
 * counts of every contact, taken from MsgDB.
 */
public class Common {
    private static final String TAG = "Common";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String APIURL = "http://api.videohub.example/WebService.asmx/";
    private static final String cyvodurl = "http://www.videohub.example/";
    private static final String CHATURL = "http://chat.videohub.example/chat/";
    //与聊天服务器的往来(登录、发送、取消息)逐个按次序进行, 登录换人不会插到之前的发送前面
    private static final ExecutorService chatServer = Executors.newSingleThreadExecutor();

    private static Bitmap myImage = null; //自己的头像
    private static Bitmap friendImage = null; //对方的头像
    private static Context appContext = null; //登录聊天时记下的上下文
    private static String imId = null, imPwd = null, imToken = null; //聊天用户、密码与登录令牌 (只在 chatServer 中读写)
    private static Map<String, String> messagesCount = null; //好友id -> 未读条数
    private static boolean checkSkipped = false; //统计时还没有上下文

    public static Bitmap getMyImage() {
        return myImage;
    }

    public static Bitmap getFriendImage() {
        return friendImage;
    }

    public static void setMyImage(Bitmap bm) {
        myImage = bm;
    }

    public static void setFriendImage(Bitmap bm) {
        friendImage = bm;
    }

    //把图片缩放到指定宽高
    public static Bitmap imageResize(Bitmap bm, int newWidth, int newHeight) {
        if (bm == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bm, Math.max(1, newWidth), Math.max(1, newHeight), true);
    }

    public static String getMyUserId(Context context) {
        appContext = context.getApplicationContext();
        return context.getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", null);
    }

    //在后台取对方和自己的头像, msg.obj 为 [对方头像, 自己头像] (取不到的为 null)
    public static void getUserImage(final Handler handler, final String friendId, final String myId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Bitmap> bmList = new ArrayList<>();
                bmList.add(loadUserImage(friendId));
                bmList.add(loadUserImage(myId));
                Message msg = handler.obtainMessage();
                msg.obj = bmList;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private static Bitmap loadUserImage(String userId) {
        if (userId == null) {
            return null;
        }
        try {
            JSONObject info = new JSONObject();
            info.put("UserId", userId);
            String postBody = new JSONObject().put("info", info).toString();
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(APIURL + "SearchUserInfo")
                    .post(RequestBody.create(JSON, postBody))
                    .build();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            JSONArray users = new JSONArray(new JSONObject(response.body().string()).getString("d"));
            if (users.length() == 0) {
                return null;
            }
            JSONObject user = users.getJSONObject(0);
            String url = user.isNull("imageName") ? cyvodurl + "NewWeb/img/default.png"
                    : cyvodurl + user.getString("imageName");
            Response image = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!image.isSuccessful()) {
                return null;
            }
            return BitmapFactory.decodeStream(image.body().byteStream());
        } catch (Exception e) {
            Log.e(TAG, "avatar of " + userId + ": " + e);
            return null;
        }
    }

    //在好友列表的每一行上显示未读消息数, map 为 null 时全部隐藏
    public static void setMessagesCount(Activity activity, RecyclerView recycler, Map<String, String> map) {
        if (activity == null || recycler == null) {
            return;
        }
        appContext = activity.getApplicationContext();
        messagesCount = map;
        if (checkSkipped) {
            // The last count ran before any context was known: count again now.
            checkSkipped = false;
            recheck(activity, recycler);
        }
        // Rows bound later get their count when they are attached.
        recycler.removeOnChildAttachStateChangeListener(countUpdater);
        recycler.addOnChildAttachStateChangeListener(countUpdater);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            showCount(recycler, recycler.getChildAt(i));
        }
    }

    private static void recheck(final Activity activity, final RecyclerView recycler) {
        checkEveryContactChatMessage(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setMessagesCount(activity, recycler, (Map<String, String>) msg.obj);
            }
        });
    }

    private static final RecyclerView.OnChildAttachStateChangeListener countUpdater =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    if (view.getParent() instanceof RecyclerView) {
                        showCount((RecyclerView) view.getParent(), view);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    private static void showCount(RecyclerView recycler, View row) {
        RecyclerView.ViewHolder holder = recycler.getChildViewHolder(row);
        if (!(holder instanceof FriendMyAdapter.ViewHolder)) {
            return;
        }
        FriendMyAdapter.ViewHolder friendHolder = (FriendMyAdapter.ViewHolder) holder;
        String count = messagesCount == null ? null
                : messagesCount.get(friendHolder.tv_id.getText().toString());
        List<BadgeView> badges = BadgeManager.getBadgeViewList();
        // The newest badge of a row is the one attached to it.
        for (int i = badges.size() - 1; i >= 0; i--) {
            BadgeView badge = badges.get(i);
            if (badge.getTarget() == friendHolder.tv_message_info) {
                badge.setText(count);
                badge.setVisibility(count == null ? View.GONE : View.VISIBLE);
                break;
            }
        }
    }

    //在后台取来发给自己的消息, 再统计每个好友发来而未读的消息数, msg.obj 为 Map(好友id -> 条数), 没有时为 null
    public static void checkEveryContactChatMessage(final Handler handler) {
        chatServer.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.obj = countUnread();
                handler.sendMessage(msg);
            }
        });
    }

    private static Map<String, String> countUnread() {
        Context context = appContext;
        if (context == null) {
            checkSkipped = true;
            return null;
        }
        receive();
        String myId = imId;
        if (myId == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        SharedPreferences read = context.getSharedPreferences("im_read", Context.MODE_PRIVATE);
        SQLiteDatabase db = new MyDatabaseHelper(context, MsgDB.DB_NAME, null, MsgDB.VERSION).getReadableDatabase();
        Cursor cursor = db.rawQuery("select msg_from, count(*) from msg where msg_to = ? and to_or_from = 1 group by msg_from",
                new String[]{myId});
        while (cursor.moveToNext()) {
            String friendId = cursor.getString(0);
            int unread = cursor.getInt(1) - read.getInt(myId + "_" + friendId, 0);
            if (unread > 0) {
                map.put(friendId, String.valueOf(unread));
            }
        }
        cursor.close();
        db.close();
        return map.isEmpty() ? null : map;
    }

    //记下已读到的收到消息条数 (聊天界面显示消息时调用)
    static void markRead(Context context, String myId, String friendId, int receivedCount) {
        context.getSharedPreferences("im_read", Context.MODE_PRIVATE).edit()
                .putInt(myId + "_" + friendId, receivedCount).apply();
    }

    //保存聊天登录的用户和密码 (与 "info" 一起在退出登录时清除), 之后的聊天往来以此用户登录
    public static void storeLoginInfo(final String id, final String pwd, Context context) {
        appContext = context.getApplicationContext();
        context.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putString("imId", id).putString("imPwd", pwd).commit();
        chatServer.execute(new Runnable() {
            @Override
            public void run() {
                imId = id;
                imPwd = pwd;
                imToken = null;
            }
        });
    }

    //登录聊天服务器 (在后台进行)
    public static void imLogin(Context context) {
        appContext = context.getApplicationContext();
        chatServer.execute(new Runnable() {
            @Override
            public void run() {
                imToken = null;
                try {
                    token();
                    Log.i(TAG, "chat login: " + imId);
                } catch (Exception e) {
                    Log.e(TAG, "chat login: " + e);
                }
            }
        });
    }

    //在后台把消息发给好友, 发送失败时向 handler 发 what = 0
    static void sendMsg(final MsgBean msg, final Handler handler) {
        chatServer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    chat("send", "token", token(), "to", msg.getMsgTo(), "text", msg.getMsgText());
                } catch (Exception e) {
                    Log.e(TAG, "send: " + e);
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    //在后台取来发给自己的消息, 收到新消息时向 handler 发 what = 1
    static void receiveMsgs(final Handler handler) {
        chatServer.execute(new Runnable() {
            @Override
            public void run() {
                if (receive() > 0) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    //取来聊天服务器上发给自己的消息, 作为收到的消息 (to_or_from = 1) 存入 MsgDB; 返回条数
    private static int receive() {
        try {
            String token = token();
            if (token == null) {
                return 0;
            }
            JSONArray msgs = chat("fetch", "token", token).getJSONArray("messages");
            MsgDB msgDB = new MsgDB(appContext); //本线程自己的一份: 共用的 MsgDB 每次用完就关闭数据库, 界面线程同时在读
            for (int i = 0; i < msgs.length(); i++) {
                JSONObject m = msgs.getJSONObject(i);
                msgDB.saveMsg(new MsgBean(m.getString("from"), imId, 0, m.getString("text"), "", 1, new Date(m.getLong("time"))));
            }
            return msgs.length();
        } catch (Exception e) {
            Log.e(TAG, "fetch: " + e);
            return 0;
        }
    }

    //聊天服务器的登录令牌, 还没登录时以保存的用户登录; 没有用户时为 null
    private static String token() throws Exception {
        if (imToken == null) {
            if (imId == null) {
                SharedPreferences info = appContext.getSharedPreferences("info", Context.MODE_PRIVATE);
                imId = info.getString("imId", null);
                imPwd = info.getString("imPwd", null);
            }
            if (imId != null) {
                imToken = chat("login", "UserId", imId, "Password", imPwd).getString("token");
            }
        }
        return imToken;
    }

    private static JSONObject chat(String method, String... keyValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(CHATURL + method).post(RequestBody.create(JSON, body.toString())).build();
        Response response = new OkHttpClient().newCall(request).execute();
        String reply = response.body().string();
        if (!response.isSuccessful()) {
            throw new IOException(method + ": " + response.code() + " " + reply);
        }
        return new JSONObject(reply);
    }
}
