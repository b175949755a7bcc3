/*
 * Shows two entries, one for tasks still to do and one for done tasks, for the user whose email is
 * stored under "email" in the "info" preferences. When an email is present, a tap builds a SOAP
 * 1.1 request carrying it as "useremail" and sends it on a new thread. The worker stores the first
 * response property as a string in a field, then posts a message with what 1 to a Handler on the
 * main thread. That handler opens the matching list activity when the string equals "true",
 * otherwise it shows a toast; without an email, taps only show a toast.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garviro.cyvod.net.R;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MyAssignmentActivity extends Activity{
	
	/**
	 * Namespace of each SOAP request object; the transport posts to the URL below.
	 */
	static final String SERVICE_NS = "http://ns.example/";
	static final String SERVICE_URL = "http://api.example/WebService2.asmx?WSDL";
	
	
	private TextView mTextTodo;
	private TextView mTextDone;
	Button b;
	private String name;
	private ImageView backImageView;
	private TextView mTitle;
	/**
	 * Written by the to-do worker thread before it posts to handler, then read in handler, so it
	 * holds the latest reply.
	 */
	private String condition;
	Handler handler;
	Handler handlerdown;
	private String downcondition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myassign);
		// getString returns null when no email was saved, and that null decides which click
		// listeners are installed.
		SharedPreferences pref = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
		name = pref.getString("email", null);
		
		// Created on the main thread, so handleMessage runs there and may show toasts and start
		// activities; only what == 1 is acted on.
		handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
				if(msg.what==1){
					if (name.equals(null)) {
						Toast.makeText(MyAssignmentActivity.this, "您还未登录，无法查看待完成任务", Toast.LENGTH_LONG).show();
					} else {
			        	// Exact, case-sensitive match: a reply of "true" opens the to-do list,
			        	// while "false" or any other text shows a toast.
			        	if(condition.equals("true")){
			        		System.out.println("condition"+condition);
			        		Intent intent=new Intent(MyAssignmentActivity.this,MyAssignTodoActivity.class);
			            	Bundle bundle = new Bundle();
			            	// The email goes to the to-do screen under the key "musicname".
			            	bundle.putString("musicname", name);
			            	intent.putExtras(bundle);
							startActivity(intent);
			        	} else {
			        		Toast.makeText(MyAssignmentActivity.this, "您还没有待完成任务哦！", Toast.LENGTH_LONG).show();
			        	}
					}

				}
				
            }
        };

        handlerdown = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	if(msg.what==1){
            		if (name.equals(null)) {
						Toast.makeText(MyAssignmentActivity.this, "您还未登录，无法查看已完成任务", Toast.LENGTH_LONG).show();
					} else {
			        	if(downcondition.equals("true")){
			        		Intent intent = new Intent(MyAssignmentActivity.this, MyAssignDownActivity.class);
			            	Bundle bundle = new Bundle();
			            	// The done-task screen gets the same email under the key "username"
			            	// instead.
			            	bundle.putString("username", name);
			            	intent.putExtras(bundle);
							startActivity(intent);
			        	} else {
			        		Toast.makeText(MyAssignmentActivity.this, "您还没有已完成任务哦！", Toast.LENGTH_LONG).show();
			        	}
					}
            	}

            }
        };
		System.out.println("name:"+name);
		// Both handlers must exist before these calls install listeners whose threads post to
		// them.
		initview();
		initDone();
	}
	
	/**
	 * 初始化代办任务
	 */
	private void initview() {
		backImageView=(ImageView) this.findViewById(R.id.iv_back);
		backImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyAssignmentActivity.this.finish();
				initDone();
			}
		});
		mTextTodo=(TextView) this.findViewById(R.id.tv_todo);

		// The email is checked only once, here, so a later login changes nothing until the
		// activity is created again.
		if(name!=null){
			mTextTodo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final String methodName = "getAssignJudge";

							// Each tap builds its own transport and envelope, so repeated taps
							// send independent requests.
							final HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);

							final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
							SoapObject soapobject = new SoapObject(SERVICE_NS, methodName);
							soapobject.addPropertyIfValue("useremail", name);
							envelope.bodyOut = soapobject;
							// Makes ksoap2 encode the body in the style that .NET ASMX services
							// expect.
							envelope.dotNet = true;

							new Thread(){
								@Override
								public void run() {
									try {
										// The call blocks, which is why it runs off the main
										// thread; the SOAP action is null.
										ht.call(null, envelope);
										System.out.println("envelope.getResponse()"+envelope.getResponse());
										// A null response or an IOException or
										// XmlPullParserException only prints; the user sees
										// nothing for that tap.
										if(envelope.getResponse() != null){
											SoapObject result = (SoapObject)envelope.bodyIn;
											// Example: a response whose first property is "true"
											// leaves condition as "true", and handler then opens
											// MyAssignTodoActivity.
											Object detail = result.getProperty(0);
											condition=detail.toString();
											Message message = new Message();
											message.what = 1;
											handler.sendMessage(message);
										}
										System.out.println("************"+condition);
									} catch (IOException e) {
										e.printStackTrace();
									} catch (XmlPullParserException e) {
										e.printStackTrace();
									}
								}
							}.start();
						}
					});
		}else{
			mTextTodo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(MyAssignmentActivity.this, "您还未登录，无法查看待完成任务", Toast.LENGTH_LONG).show();

				}
			});
		}

	}
	/**
	 * Mirrors initview for the done-task entry, calling getAssignDownJudge and reporting through
	 * handlerdown.
	 */
	protected void initDone() {
		mTextDone=(TextView) this.findViewById(R.id.tv_done);
		if(name!=null){
			mTextDone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final String methodName = "getAssignDownJudge";

					final HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);

					final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					SoapObject soapobject = new SoapObject(SERVICE_NS, methodName);
					soapobject.addPropertyIfValue("useremail", name);

					envelope.bodyOut = soapobject;
					envelope.dotNet = true;

					new Thread(){
						@Override
						public void run() {
							try {
								ht.call(null, envelope);
								System.out.println("envelope.getResponse()"+envelope.getResponse());
								// Only a non-null response updates downcondition and posts what 1
								// to handlerdown.
								if(envelope.getResponse() != null){
									SoapObject result = (SoapObject)envelope.bodyIn;
									Object detail = result.getProperty(0);
									downcondition = detail.toString();
									Message message = new Message();
									message.what = 1;
									handlerdown.sendMessage(message);
								}
								System.out.println("************" + downcondition + "----------");
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			});
		}else{
			// Without a stored email, tapping the done entry only shows a toast and sends no
			// request.
			mTextDone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(MyAssignmentActivity.this, "您还未登录，无法查看已完成任务", Toast.LENGTH_LONG).show();

				}
			});
		}

	}
}
