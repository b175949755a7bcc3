/*
 * Runs the chat screen on top of the local MsgDB store and the Common chat calls. onCreate first
 * checks both user ids, then builds the list and loads it. sendMsg stores a new message locally,
 * passes it to Common.sendMsg and shows it at once. One Handler serves both polling and sending:
 * what = 1 reloads from MsgDB and any other value shows a failure toast. Polling starts in
 * onResume and stops in onPause, so it runs only while the activity is resumed.
 */
package com.garviro.cyvod.net.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.ChatSettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Chat with one friend (extras "friendId", "friendName"). The conversation is kept in the local
 * store MsgDB and shown through ChatAdapter; a sent message is saved there, shown at once and sent
 * to the friend through the chat server (Common). While the chat is shown, the user's messages are
 * fetched from the chat server every few seconds. The avatars are the ones the opener put into Common.
 */
public class ChatActivity extends AppCompatActivity {
    private String myId;
    private String friendId;
    private String friendName;
    private MsgDB msgDB;
    /**
     * The same list object that ChatAdapter holds. loadMsgs clears and refills it in place, so the
     * adapter keeps seeing its contents.
     */
    private List<MsgBean> msgList = new ArrayList<>();
    private ChatAdapter adapter;
    private ListView lvMsg;
    private EditText etMsg;
    //what = 1: 收到了新消息, 重新显示; what = 0: 发送失败
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadMsgs();
            } else {
                Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    //聊天界面显示时每3秒取一次消息
    private Runnable receiver = new Runnable() {
        @Override
        public void run() {
            Common.receiveMsgs(handler);
            // Reschedules itself after each fetch, forming a chain that lasts until onPause
            // removes the pending run.
            handler.postDelayed(this, 3000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        friendId = getIntent().getStringExtra("friendId");
        friendName = getIntent().getStringExtra("friendName");
        myId = Common.getMyUserId(this);
        // Both ids are needed for the queries. The return is needed because finish() does not end
        // onCreate.
        if (myId == null || friendId == null) {
            Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        msgDB = MsgDB.getInstance(this);

        TextView tvName = (TextView) findViewById(R.id.tv_chat_friend_name);
        tvName.setText(friendName);
        findViewById(R.id.tv_chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //聊天设置(举报)
        findViewById(R.id.tv_chat_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, ChatSettingsActivity.class);
                Bundle bundle = new Bundle();
                // Passed under the lowercase key "friendid", which differs from the "friendId"
                // extra this activity reads.
                bundle.putString("friendid", friendId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        lvMsg = (ListView) findViewById(R.id.lv_chat_msg);
        adapter = new ChatAdapter(this, R.layout.item_chat_msg, msgList);
        lvMsg.setAdapter(adapter);
        etMsg = (EditText) findViewById(R.id.et_chat_msg);
        Button btSend = (Button) findViewById(R.id.bt_chat_send);
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });
        // The first load happens here. Polling only begins once onResume runs.
        loadMsgs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // post rather than postDelayed, so the first fetch runs at once instead of after 3
        // seconds.
        handler.post(receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the pending run stops fetches while the activity is paused and keeps the next
        // onResume from starting a second chain.
        handler.removeCallbacks(receiver);
    }

    //从本地取出自己发出的和收到的消息 (同一手机上别的用户的那一份不算), 按时间排序显示, 并记下已读
    private void loadMsgs() {
        // Received messages are collected separately so their count can be passed to markRead.
        List<MsgBean> received = new ArrayList<>();
        msgList.clear();
        for (MsgBean msg : msgDB.queryMsg(myId, friendId)) {
            if (msg.getToOrFrom() == 0) {
                msgList.add(msg);
            }
        }
        for (MsgBean msg : msgDB.queryMsg(friendId, myId)) {
            if (msg.getToOrFrom() == 1) {
                received.add(msg);
            }
        }
        msgList.addAll(received);
        // Sorted ascending by date. Collections.sort is stable, so messages with equal timestamps
        // keep sent-before-received order.
        Collections.sort(msgList, new Comparator<MsgBean>() {
            @Override
            public int compare(MsgBean a, MsgBean b) {
                return a.getMsgDate().compareTo(b.getMsgDate());
            }
        });
        adapter.notifyDataSetChanged();
        lvMsg.setSelection(msgList.size() - 1);
        // Passes the total number of received messages in this conversation, not only those that
        // arrived since the last load.
        Common.markRead(this, myId, friendId, received.size());
    }

    private void sendMsg() {
        String text = etMsg.getText().toString();
        // Rejects empty or whitespace-only input, but the text is stored and sent exactly as
        // typed, untrimmed.
        if (text.trim().length() == 0) {
            Toast.makeText(getApplicationContext(), "消息不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Type 0 (text) with an empty file path, toOrFrom 0 (sent by this user) and the current
        // time as its sort date.
        MsgBean msg = new MsgBean(myId, friendId, 0, text, "", 0, new Date());
        // Saved before sending, so the message stays in the store whatever Common.sendMsg reports.
        msgDB.saveMsg(msg);
        Common.sendMsg(msg, handler);
        // Appended without a re-sort. The next loadMsgs rebuilds the list in date order.
        msgList.add(msg);
        adapter.notifyDataSetChanged();
        lvMsg.setSelection(msgList.size() - 1);
        etMsg.setText("");
    }
}
