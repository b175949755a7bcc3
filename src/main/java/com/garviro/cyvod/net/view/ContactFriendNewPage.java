package com.garviro.cyvod.net.view;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.ContactFriendNewAdapter;
import com.garviro.cyvod.net.adapter.ContactFriendNewMsgAdapter;
import com.garviro.cyvod.net.bean.MsgBean;
import com.garviro.cyvod.net.bean.UserBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ContactFriendNewPage extends Fragment implements ContactFriendNewAdapter.NewClickListener {
    static final String SERVICE_NS = "http://namespace.example/";
    static final String SERVICE_URL = "http://www.portal.example/WebService2.asmx?WSDL";
    String newfriendid;
    private View view;
    Button btaddfriends, btrefusefriends, btignorefriends;
    TextView tvagree, tvrefuse;
    private ListView lvNewFriend, lvNewFriendMsg;
    List<UserBean> userBeansList = new ArrayList<>();
    List<MsgBean> msguserBeansList = new ArrayList<>();
    ContactFriendNewAdapter friendNewAdapter;
    ContactFriendNewMsgAdapter friendNewMsgAdapter;
    String email;
    private String name;
    Handler handleragree, handlerrefuse, handlerignore;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SharedPreferences preferences = getActivity().getSharedPreferences("info", 0);//执行读取
        email = preferences.getString("UserName", null);
        view = inflater.inflate(R.layout.contact_newfriend, null);
        if (email != null) {
            new NewFriendAsyncTask().execute(SERVICE_URL);
            new NewMsgFriendAsyncTask().execute(SERVICE_URL);
            initView();
        } else {
            view = inflater.inflate(R.layout.activity_nologin, null);
        }
        handleragree = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what!=0){
                    if (msg.what == 1) {
                        Toast.makeText(getActivity(),"?????",Toast.LENGTH_SHORT).show();
                        userBeansList.clear();
                        msguserBeansList.clear();
                        new NewFriendAsyncTask().execute(SERVICE_URL);
                        new NewMsgFriendAsyncTask().execute(SERVICE_URL);
                    }
                }
            }
        };
        handlerrefuse = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what!=0){
                    if (msg.what == 1) {
                        Toast.makeText(getActivity(),"????",Toast.LENGTH_SHORT).show();
                        userBeansList.clear();
                        msguserBeansList.clear();
                        new NewFriendAsyncTask().execute(SERVICE_URL);
                        new NewMsgFriendAsyncTask().execute(SERVICE_URL);
                    }
                }
            }
        };
        handlerignore = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what!=0){
                    if (msg.what == 1) {
                        userBeansList.clear();
                        msguserBeansList.clear();
                        Toast.makeText(getActivity(),"?????",Toast.LENGTH_SHORT).show();
                        new NewFriendAsyncTask().execute(SERVICE_URL);
                        new NewMsgFriendAsyncTask().execute(SERVICE_URL);
                    }
                }
            }
        };
        return view;
    }

    private void initView() {
        tvagree = view.findViewById(R.id.tv_agree);
        tvrefuse = view.findViewById(R.id.tv_refuse);
        lvNewFriend = view.findViewById(R.id.list_newfriend);
        lvNewFriendMsg = view.findViewById(R.id.list_newfriendmsg);
        btaddfriends = view.findViewById(R.id.bt_addfriends);
        btrefusefriends = view.findViewById(R.id.bt_refusefriends);
        btignorefriends = view.findViewById(R.id.bt_ignorefriends);

    }

    //获取系统通知请求列表
    private List<UserBean> getNewFriendData(String cyvod) {
        String methodName = "getNewFriends";
        System.out.println("--------------");
        HttpTransportSE ht = new HttpTransportSE(cyvod);
        SoapSerializationEnvelope envelope =
                new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject soapObject = new SoapObject(SERVICE_NS, methodName);
        soapObject.addPropertyIfValue("useremail", email);
        envelope.bodyOut = soapObject;
        envelope.dotNet = true;
        try {
            System.out.println("start soap");
            ht.call(null, envelope);
            System.out.println("start call");
            if (envelope.getResponse() != null) {
                SoapObject detail = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                int count = detail.getPropertyCount();
                System.out.println("count=" + count);
                Message msg = new Message();
                if (count != 0) {
                    // 每条记录占三个属性：id、名字、头像
                    for (int i = 0; i < count; i++) {
                        UserBean mBeans = new UserBean();
                        mBeans.userId = detail.getProperty(i).toString();
                        mBeans.userName = detail.getProperty(i + 1).toString();
                        mBeans.userPicture = detail.getProperty(i + 2).toString();
                        i = i + 2;
                        userBeansList.add(mBeans);
                    }
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return userBeansList;
    }
    //获取系统通知消息
    private List<MsgBean> getNewFriendMsgData(String cyvod) {
        String methodName = "getNewMsgFriends";
        System.out.println("--------------");
        HttpTransportSE ht = new HttpTransportSE(cyvod);
        SoapSerializationEnvelope envelope =
                new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject soapObject = new SoapObject(SERVICE_NS, methodName);
        soapObject.addPropertyIfValue("useremail", email);
        envelope.bodyOut = soapObject;
        envelope.dotNet = true;
        try {
            System.out.println("start soap");
            ht.call(null, envelope);
            System.out.println("start call");
            if (envelope.getResponse() != null) {
                SoapObject detail = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                int count = detail.getPropertyCount();
                System.out.println("count=" + count);
                Message msg = new Message();
                if (count != 0) {
                    for (int i = 0; i < count; i++) {
                        MsgBean mBean = new MsgBean();
                        mBean.userNameMsg = detail.getProperty(i).toString();
                        mBean.userStateMsg = detail.getProperty(i + 1).toString();
                        mBean.userPictureMsg = detail.getProperty(i + 2).toString();
                        i = i + 2;
                        msguserBeansList.add(mBean);
                    }
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return msguserBeansList;
    }
    //添加好友的请求列表
    public class NewFriendAsyncTask extends AsyncTask<String, Void, List<UserBean>> {
        @Override
        protected List<UserBean> doInBackground(String... params) {
            return getNewFriendData(params[0]);
        }

        @Override
        protected void onPostExecute(List<UserBean> userBeansList) {
            super.onPostExecute(userBeansList);
            //获取宽高像素适配
            WindowManager wm = getActivity().getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int screenWidth = outMetrics.widthPixels - 10;
            friendNewAdapter = new ContactFriendNewAdapter(getActivity(), userBeansList, ContactFriendNewPage.this, screenWidth);
            friendNewAdapter.notifyDataSetChanged();
            lvNewFriend.setAdapter(friendNewAdapter);
        }
    }
    //添加好友的信息通知
    public class NewMsgFriendAsyncTask extends AsyncTask<String, Void, List<MsgBean>> {

        @Override
        protected List<MsgBean> doInBackground(String... params) {
            return getNewFriendMsgData(params[0]);
        }

        @Override
        protected void onPostExecute(List<MsgBean> msguserBeansList) {
            super.onPostExecute(msguserBeansList);
            //获取宽高像素适配
            WindowManager wm = getActivity().getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int screenWidth = outMetrics.widthPixels - 10;
            friendNewMsgAdapter = new ContactFriendNewMsgAdapter(getActivity(), msguserBeansList, screenWidth);
            friendNewMsgAdapter.notifyDataSetChanged();
            lvNewFriendMsg.setAdapter(friendNewMsgAdapter);
        }
    }

    @Override
    public void clicknewListener(View v) {
        int id = v.getId();
        switch (id) {
            //同意添加
            case R.id.bt_addfriends:
                int p = (int) v.getTag();
                newfriendid = userBeansList.get(p).userId;
                new AddAsyncTask().execute(SERVICE_URL);
                break;
            //拒绝添加
            case R.id.bt_refusefriends:
                int pp = (int) v.getTag();
                newfriendid = userBeansList.get(pp).userId;
                new RefuseAsyncTask().execute(SERVICE_URL);
                break;
                //忽略
            case R.id.bt_ignorefriends:
                int ppp = (int) v.getTag();
                newfriendid = userBeansList.get(ppp).userId;
                new IgnoreFriendAsyncTask().execute(SERVICE_URL);
                break;
        }
    }
    private List<UserBean> getAddData(String cyvod) {
        String methodName = "FriendAgree";
        System.out.println("--------------");
        HttpTransportSE ht = new HttpTransportSE(cyvod);
        SoapSerializationEnvelope envelope =
                new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject soapObject = new SoapObject(SERVICE_NS, methodName);
        soapObject.addPropertyIfValue("email", email);
        soapObject.addPropertyIfValue("friendid", newfriendid);
        envelope.bodyOut = soapObject;
        envelope.dotNet = true;
        try {
            System.out.println("start soap");
            ht.call(null, envelope);
            System.out.println("start call");
            Message msg = new Message();
            if (envelope.getResponse() != null) {
                Object detail1 = ((SoapObject) envelope.bodyIn).getProperty(0);
                if (detail1.toString().equals("true")) {
                    System.out.println("start call---------");
                    msg.what = 1;
                    handleragree.sendMessage(msg);
                } else
                {
                    msg.what = 0;
                    handleragree.sendMessage(msg);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return userBeansList;
    }
    public class AddAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... params) {
            return getAddData(params[0]);
        }
    }
    private List<UserBean> getRefuseData(String cyvod) {
        String methodName = "FriendRefuse";
        System.out.println("--------------");
        HttpTransportSE ht = new HttpTransportSE(cyvod);
        SoapSerializationEnvelope envelope =
                new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject soapObject = new SoapObject(SERVICE_NS, methodName);
        soapObject.addPropertyIfValue("email", email);
        soapObject.addPropertyIfValue("friendid", newfriendid);
        envelope.bodyOut = soapObject;
        envelope.dotNet = true;
        try {
            System.out.println("start soap");
            ht.call(null, envelope);
            System.out.println("start call");
            Message msg = new Message();
            if (envelope.getResponse() != null) {
                Object detail1 = ((SoapObject) envelope.bodyIn).getProperty(0);
                if (detail1.toString().equals("true")) {
                    msg.what = 1;
                    handlerrefuse.sendMessage(msg);
                } else
                {
                    msg.what = 0;
                    handlerrefuse.sendMessage(msg);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return userBeansList;
    }
    public class RefuseAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... params) {
            return getRefuseData(params[0]);
        }
    }
    private List<UserBean> getIgnoreData(String cyvod) {
        String methodName = "FriendIgnore";
        System.out.println("--------------");
        HttpTransportSE ht = new HttpTransportSE(cyvod);
        SoapSerializationEnvelope envelope =
                new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject soapObject = new SoapObject(SERVICE_NS, methodName);
        soapObject.addPropertyIfValue("email", email);
        soapObject.addPropertyIfValue("friendid", newfriendid);
        envelope.bodyOut = soapObject;
        envelope.dotNet = true;
        try {
            System.out.println("start soap");
            ht.call(null, envelope);
            System.out.println("start call");
            Message msg = new Message();
            if (envelope.getResponse() != null) {
                Object detail1 = ((SoapObject) envelope.bodyIn).getProperty(0);
                if (detail1.toString().equals("true")) {
                    msg.what = 1;
                    handlerignore.sendMessage(msg);
                } else
                {
                    msg.what = 0;
                    handlerignore.sendMessage(msg);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return userBeansList;
    }
    public class IgnoreFriendAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... params) {
            return getIgnoreData(params[0]);
        }
    }
}
