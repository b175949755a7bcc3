/*
 * Lists the assignments still to be done for one user. The "musicname" extra is sent as the
 * `userid` of a SOAP `getAssignContent` call, run by `NewsAsyncTask` off the main thread. The
 * response's flat property list is read three values at a time into `AssignBean` objects gathered
 * in `assignBeanList`. `onPostExecute` then binds that list to the ListView through
 * `AssignAdapter`.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.AssignAdapter;
import com.garviro.cyvod.net.bean.AssignBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MyAssignTodoActivity extends Activity implements RatingBar.OnRatingBarChangeListener {
    private ListView mListView;
    private TextView mTextView;
    private ImageView ivback;
    private String grade;
    private String name;
    static final String SERVICE_URL = "http://www.videoservice.example/WebService2.asmx?WSDL";
    static final String SERVICE_NS = "http://videoservice.example/";
    List<AssignBean> assignBeanList = new ArrayList<AssignBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myassigntodo);
        Bundle extras = getIntent().getExtras();
        name = extras.getString("musicname");
        System.out.println("---------------"+name);
        // The task starts before `initView`, but `mListView` is still set in time. `onPostExecute`
        // is delivered on the main thread, which stays busy until `onCreate` returns.
        new NewsAsyncTask().execute(new String[]{SERVICE_URL});
        initView();
    }
    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_assiginto);
        mTextView = (TextView) findViewById(R.id.tv_name);
        mTextView.setText(R.string.myassign_todo);
        ivback= (ImageView) findViewById(R.id.iv_back);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
        // When called, this replaces the title text with the rating's string form, such as "3.5".
        grade = String.valueOf(rating);
        mTextView.setText(grade);
    }
    class NewsAsyncTask extends AsyncTask<String, Void, List<AssignBean>> {
        @Override
        protected List<AssignBean> doInBackground(String... param) {
            return getData(param[0]);
        }

        protected void onPostExecute(List<AssignBean> result) {
            super.onPostExecute(result);
            // The adapter receives the `assignBeanList` field itself, which is the same list that
            // `getData` returned as `result`.
            AssignAdapter adapter = new AssignAdapter(MyAssignTodoActivity.this.getBaseContext(), assignBeanList);
            mListView.setAdapter(adapter);
        }
    }
    private List<AssignBean> getData(String url) {
        String methodName1 = "getAssignContent";
        HttpTransportSE ht = new HttpTransportSE(url);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject soapObject = new SoapObject(SERVICE_NS, methodName1);
        // The value from the "musicname" extra is sent as the `userid` parameter.
        soapObject.addPropertyIfValue("userid",name);
        System.out.println("---------------"+name);
        envelope.bodyOut = soapObject;
        envelope.dotNet = true;
        try {
            System.out.println("start soap");
            ht.call(null, envelope);
            System.out.println("start call");
            if (envelope.getResponse() != null) {
                SoapObject sObj = (SoapObject) envelope.bodyIn;
                SoapObject detail = (SoapObject) sObj.getProperty(0);
                /*
                 * 用内容初始化每一个AssignBean，
				 * 每三个表示一组数据：Assign_Id，CategoryName，SubmitTime
				 */
                int count = detail.getPropertyCount();
                System.out.println("count="+count);
                AssignBean mBeans = null;
                // Each group of three consecutive properties becomes one bean: id, category name
                // and submit time. A count of 6, for example, gives two beans, built at i = 0 and
                // i = 3. The count is expected to be a multiple of three.
                for (int i = 0; i < count; i = i + 3) {
                    mBeans = new AssignBean();
                    mBeans.assignId = detail.getProperty(i).toString();
                    mBeans.assignTypeName = detail.getProperty(i + 1).toString();
                    mBeans.assignSubmitTime= detail.getProperty(i + 2).toString();
                    System.out.println(mBeans.assignId + "," + mBeans.assignTypeName + "," + mBeans.assignSubmitTime);
                    assignBeanList.add(mBeans);
                }
                System.out.println(assignBeanList.size());
                // `mBeans` holds the last bean built and stays null when the response has no
                // properties.
                if (mBeans != null) {
                    System.out.println("mBeans.assignSubmitTime:"+mBeans.assignSubmitTime);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // The field list is returned even after a caught exception, so it holds whatever was added
        // before the failure, possibly nothing. Each call appends to the same list.
        return assignBeanList;
    }
}
