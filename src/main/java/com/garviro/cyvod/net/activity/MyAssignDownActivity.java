/*
 * Lists the user's completed assignments. onCreate reads the username extra and starts
 * DownAsyncTask; its doInBackground runs getData against the SOAP service, and its onPostExecute
 * shows the rows through AssignAdapter. getData never returns null: an I/O or XML parse failure
 * yields an empty list, so the screen just shows no rows.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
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

/**
 * 已完成任务列表（extra Bundle "username"为用户邮箱），与MyAssignTodoActivity相同的页面和适配器
 */
public class MyAssignDownActivity extends Activity {
    static final String SERVICE_URL = "http://www.videoservice.example/WebService2.asmx?WSDL";
    static final String SERVICE_NS = "http://videoservice.example/";
    private ListView mListView;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myassigntodo);
        name = getIntent().getExtras().getString("username");
        mListView = (ListView) findViewById(R.id.lv_assiginto);
        ((TextView) findViewById(R.id.tv_name)).setText("已完成任务");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        new DownAsyncTask().execute(SERVICE_URL);
    }

    class DownAsyncTask extends AsyncTask<String, Void, List<AssignBean>> {
        @Override
        protected List<AssignBean> doInBackground(String... param) {
            return getData(param[0]);
        }

        @Override
        protected void onPostExecute(List<AssignBean> result) {
            // Runs on the main thread; the adapter gets the base context and a list that is empty
            // rather than null after a failure.
            mListView.setAdapter(new AssignAdapter(MyAssignDownActivity.this.getBaseContext(), result));
        }
    }

    private List<AssignBean> getData(String url) {
        List<AssignBean> list = new ArrayList<AssignBean>();
        HttpTransportSE ht = new HttpTransportSE(url);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject soapObject = new SoapObject(SERVICE_NS, "getAssignDownContent");
        // addPropertyIfValue leaves the userid parameter out entirely when name is null.
        soapObject.addPropertyIfValue("userid", name);
        envelope.bodyOut = soapObject;
        // The envelope uses SOAP 1.1 with ksoap2's dotNet flag set for the asmx service, and call
        // is made with a null SOAPAction.
        envelope.dotNet = true;
        try {
            ht.call(null, envelope);
            if (envelope.getResponse() != null) {
                // The first property of the response body holds the flat list of result values.
                SoapObject detail = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                //每三个为一组：Assign_Id，CategoryName，SubmitTime
                for (int i = 0; i + 2 < detail.getPropertyCount(); i = i + 3) {
                    // The loop condition keeps only complete triples, e.g. 7 properties give rows
                    // starting at 0 and 3, and the seventh value is dropped.
                    AssignBean bean = new AssignBean();
                    bean.assignId = detail.getProperty(i).toString();
                    bean.assignTypeName = detail.getProperty(i + 1).toString();
                    bean.assignSubmitTime = detail.getProperty(i + 2).toString();
                    list.add(bean);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return list;
    }
}
