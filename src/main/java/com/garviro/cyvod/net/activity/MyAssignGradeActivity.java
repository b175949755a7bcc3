/*
 * Shows one assignment whose id, category name and deadline arrive as intent extras. The user
 * picks a score on one rating bar and a fit level on another. Submitting before the deadline sends
 * a SOAP "getAddAssign" call on a worker thread, and the worker reports the outcome back through
 * `handler`. Every submit click also starts an "appMonitor" SOAP call through `NewsAsyncTask`.
 * While the view is built, the category name selects a code that is stored in `num1`, `eventid`
 * and `purposeid`, and that code is recorded through a JSON `RecordBehavior` post.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.NetRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MyAssignGradeActivity extends Activity implements RatingBar.OnRatingBarChangeListener{
    private RatingBar mRatingBar;
    static final String SERVICE_NS = "http://videoservice.example/";
    static final String SERVICE_URL = "http://www.videoservice.example/WebService2.asmx?WSDL";

    private TextView tvAssignName;
    private TextView tvfit;
    private TextView tvAssignScore;
    private TextView tvAssignTime;
    private RatingBar rbfit;
    private String assignscore;
    private String assignid;
    private String assignname;
    private String assigntime;
    private String submittime;
    private String userfit;
    private String username;
    private Button btSubmit;
    String num1;
    String num2;
    String url;
    private String eventid;
    private String purposeid;
    private String clienttype;
    private String id;
    HashMap<String, String> params = new HashMap<String, String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myassigngrade);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("info", 0);
        username = preferences.getString("email", null);
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras, because `getExtras()` is dereferenced here. `assignname`
        // and `assigntime` must also be non-null, since `initView` calls methods on both.
        assignid=extras.getString("assignid");
        assignname=extras.getString("assignname");
        assigntime=extras.getString("assigntime");
        mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
        mRatingBar.setOnRatingBarChangeListener(this);
        // This reads the same "info" preferences as above, because `MODE_PRIVATE` is 0. The "id"
        // value becomes the `UserId` sent by `initBehavior` and may be null.
        SharedPreferences preference = this.getApplicationContext().getSharedPreferences("info", Activity.MODE_PRIVATE);
        id=preference.getString("id",null);
        initView();
        // The handler is created on the UI thread, so its messages run there. Code 0 shows an
        // error toast. Code 1 shows a success toast and opens `MyAssignmentActivity`. Any other
        // code does nothing.
        handler = new Handler() {   //异步处理提示回调执行
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Toast.makeText(getApplicationContext(), "sorry出了点问题~", Toast.LENGTH_SHORT).show();
                } else if(msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "提交成功！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MyAssignGradeActivity.this, MyAssignmentActivity.class);
                    startActivity(intent);
                }
            }
        };
    }
    private void initView() {
        tvAssignName= (TextView)findViewById(R.id.tv_assign_category);
        tvAssignScore= (TextView)findViewById(R.id.tv_assign_score);
        tvAssignTime= (TextView)findViewById(R.id.tv_assign_submittime);
        // Slashes become dashes so that the date shown and the later digit-stripping both work on
        // a single separator.
        assigntime=assigntime.replaceAll("\\/","-");
        tvAssignName.setText(assignname);
        tvAssignTime.setText(assigntime);
        // Each of the seven known category names maps to one code from 41 to 47, copied into
        // `num1`, `eventid` and `purposeid`. `initBehavior` runs only after those fields are set.
        // An unknown name leaves them null and records no behavior.
        if (assignname.equals("网站登陆会话安全/可信评估")){
            num1="41";
            eventid="41";
            purposeid="41";
            initBehavior();
        }else if (assignname.equals("好友可见/访问控制评估")){
            num1="42";
            eventid="42";
            purposeid="42";
            initBehavior();
        }else if (assignname.equals("平台更新提示评估")){
            num1="43";
            eventid="43";
            purposeid="43";
            initBehavior();
        }else if (assignname.equals("用户信息安全警示评估")){
            num1="44";
            eventid="44";
            purposeid="44";
            initBehavior();
        }else if (assignname.equals("网站主体内容与推广内容界限")){
            num1="45";
            eventid="45";
            purposeid="45";
            initBehavior();
        }else if (assignname.equals("分级的版权保护机制评估")){
            num1="46";
            eventid="46";
            purposeid="46";
            initBehavior();
        }else if (assignname.equals("不良信息反馈评估")){
            num1="47";
            eventid="47";
            purposeid="47";
            initBehavior();
        }
        tvfit= (TextView) findViewById(R.id.tv_fit);
        rbfit= (RatingBar) findViewById(R.id.rb_fit);
        rbfit.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                userfit = String.valueOf(v);
                System.out.println("-------:" + userfit);
                if (userfit.equals("1.0")) {
                    System.out.println("-----------1");
                    tvfit.setText(R.string.myassign_verynotfit);
                } else if (userfit.equals("2.0")) {
                    tvfit.setText(R.string.myassign_notfit);
                } else if (userfit.equals("3.0")) {
                    tvfit.setText(R.string.myassign_fit);
                } else if (userfit.equals("4.0")) {
                    tvfit.setText(R.string.myassign_veryfit);
                } else if (userfit.equals("5.0")) {
                    tvfit.setText(R.string.myassign_muchfit);
                }
            }

        });
        btSubmit= (Button) findViewById(R.id.bt_assign_submit);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat sDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd");
                // Today's date is formatted as yyyy-MM-dd, the same layout that `assigntime` has
                // after the slash replacement.
                submittime = sDateFormat.format(new java.util.Date()).toString();
                Date date = new Date();
                System.out.println("assigntime"+assigntime);
                System.out.println("submittime"+submittime);
                // The score is read back from the label that `onRatingChanged` fills. Before any
                // rating, it holds the layout's initial text.
                assignscore = (String) tvAssignScore.getText();
                System.out.println("aaaa:"+submittime.compareTo(submittime));
               // Removing the dashes turns each yyyy-MM-dd date into one eight-digit number, so
               // the later day gives the larger integer. Any other leftover character makes
               // `parseInt` throw `NumberFormatException`.
               String d1=assigntime.replaceAll("\\-","");
                String d2=submittime.replaceAll("\\-","");
                Integer i1 = Integer.parseInt(d1);
                Integer i2 = Integer.parseInt(d2);
                Integer i3 = i1 - i2;
                // Submission proceeds only when the deadline's number is strictly greater than
                // today's. On the deadline day itself, `i3` is 0 and the expired toast is shown.
                if (i3>0) {
                    final String methodName1 = "getAddAssign";
                    // These objects are built on the UI thread and declared final so that the
                    // worker thread below can capture them.
                    final HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
                    final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    SoapObject soapObject = new SoapObject(SERVICE_NS, methodName1);
                    soapObject.addPropertyIfValue("score", assignscore);
                    soapObject.addPropertyIfValue("assignid", assignid);
                    soapObject.addPropertyIfValue("assigntime", assigntime);
                    soapObject.addPropertyIfValue("username", username);
                    soapObject.addPropertyIfValue("submittime", submittime);
                    soapObject.addPropertyIfValue("userfit", userfit);
                    envelope.bodyOut = soapObject;
                    envelope.dotNet = true;
                    // The blocking SOAP call runs off the main thread. Results go through
                    // `handler` because toasts and `startActivity` must run on the UI thread.
                    new Thread() {
                        public void run() {
                            try {
                                ht.call(null, envelope);
                                Message msg = new Message();
                                System.out.println("envelope.getResponse()"+envelope.getResponse());
                                // The first property of the response body decides the code:
                                // exactly "true" sends 1 and finishes this screen, and anything
                                // else sends 0. A null response or a caught exception sends no
                                // message, so no toast appears.
                                if (envelope.getResponse() != null) {
                                    SoapObject sObj = (SoapObject) envelope.bodyIn;
                                    Object result = sObj.getProperty(0);
                                    if (result.toString().equals("true")) {
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                        finish();
                                    } else {
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
                else{
                    Toast.makeText(MyAssignGradeActivity.this,"截止时间已过",Toast.LENGTH_SHORT).show();
                }
                // This runs on every click, whichever branch was taken above, and uses the
                // `submittime` just computed.
                new NewsAsyncTask().execute(new String[]{SERVICE_URL});
            }
        });
    }
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
        tvAssignScore.setText(String.valueOf(rating));
        assignscore =(String)tvAssignScore.getText();
    }
    /**
     * `doInBackground` calls `getData` with the first URL. `onPostExecute` adds nothing, so the
     * returned string is not used.
     */
    class NewsAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {
            return getData(param[0]);
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Sends "appMonitor" with the user's email, `num1`, `num2` and the submit date. It returns the
     * first response property as text, or null when there is no response or an `IOException` or
     * `XmlPullParserException` is caught.
     */
    private String getData(String url) {
        String result =null;
        String methodName = "appMonitor";
        HttpTransportSE ht = new HttpTransportSE(url);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject soapObject = new SoapObject(SERVICE_NS, methodName);
        soapObject.addPropertyIfValue("useremail",username);
        soapObject.addPropertyIfValue("numone",num1);
        soapObject.addPropertyIfValue("numtwo",num2);
        soapObject.addPropertyIfValue("datetime",submittime);
        envelope.bodyOut = soapObject;
        envelope.dotNet = true;
        try {
            System.out.println("start soap");
            ht.call(null, envelope);
            System.out.println("start call");
            if (envelope.getResponse() != null) {
                Message msg = new Message();

                SoapObject sObj = (SoapObject) envelope.bodyIn;
                Object rt = sObj.getProperty(0);
                result = rt.toString();
                System.out.println("---------------result:" + result);
                if (result == "true") {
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
        return result;
    }
    /**
     * Assigned in `onCreate` and used by the submit worker thread to report results.
     */
    Handler handler;
    /**
     * The `params` map is a field, so each call overwrites the same four keys. Both callbacks are
     * empty, so neither the outcome nor a failure of the post has any effect on this screen.
     */
    private void initBehavior (){
        clienttype="android";
        url="http://www.videoservice.example/clientService.asmx/RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", id);
        params.put("ClientType", clienttype);
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
            }

            @Override
            public void requestSuccess(String result) throws Exception {


            }
        });
    }
}
