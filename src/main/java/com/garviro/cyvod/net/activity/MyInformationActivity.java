/*
 * Shows the signed-in user's profile: avatar, nickname, registration time, email, score with a
 * star level, and role. onCreate reads the user id from the "info" preferences and, if one is
 * stored, starts InfoAsyncTask, which posts it to the SearchUserInfo service on a worker thread.
 * parseInfoJSON turns the reply into UserBean objects and sends what = 1 to the handler built in
 * initShow, which fills the views on the main thread. mBeans, userList and url are shared by the
 * background parse, the handler and the click listeners. Tapping the avatar or name opens other
 * screens, and every later resume recreates the activity so the data is fetched again.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.UserBean;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：显示我的頭像邮箱积分注册时间名字
 */

public class MyInformationActivity extends AppCompatActivity {
	/**
	 * Service base address; the method name, here SearchUserInfo, is appended to it to form each
	 * request URL.
	 */
	private static final String APIURL = "http://api.service-host.example/WebService.asmx/";
	private static final String TAG = "MyInformationActivity";
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * Set by parseInfoJSON on the worker thread and read by the handler; after a parse it holds
	 * the last element of the reply.
	 */
	UserBean mBeans=null;
	/**
	 * Every parsed bean is appended and nothing clears the list; each restart builds a new
	 * activity, so it starts empty per instance.
	 */
	List<UserBean> userList=new ArrayList<UserBean>();
	/**
	 * Prefix joined with the reply's imageName, or with the default image path, to form the avatar
	 * URL.
	 */
	String  cyvodurl="http://www.service-host.example/";
	Intent intentChat = null;
	private String useremail;
	String userType, friendid, result;
    String userid;
	private TextView tvName, tvName1, tvRegistTime, tvEmail, tvScore, tvRole;
	private ImageView ivBack;
	private ImageView ivUserface;
	private ImageView ivName;
	private Handler handlerDelete, handler, turnToChatingHandler;
	int intscore;
	private String deletedetail;
	String url;
	private Button btSend;
	private Button btdelete;
	private ImageView ivStar;
	/**
	 * Stays false through the first onResume after onCreate, so only later resumes trigger a
	 * restart.
	 */
	private boolean firstLanuch = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView; Android throws if the content view is
		// already set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// On API 21 and above the layout extends under a transparent status bar and navigation
		// bar; setStatusBarColor and setNavigationBarColor exist only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);

		}
		setContentView(R.layout.activity_myinformation);
		initView();
		SharedPreferences preferences1 = this.getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
		userid = preferences1.getString("id",null );
		// A null id means no login is stored: no request is made and the views keep the text from
		// the layout.
		if (userid!=null){
			new  InfoAsyncTask().execute();
		}else {
			Toast.makeText(getApplicationContext(),"请先登录！！！",Toast.LENGTH_SHORT).show();
		}


		initShow();
	}

	private void initShow() {
		// The no-argument Handler binds to the looper of the thread that creates it; initShow runs
		// from onCreate on the main thread, so handleMessage may update views even though
		// parseInfoJSON runs in the background.
		handler = new Handler() {//重写handleMessage方法,根据msg中what的值判断是否执行后续操作
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Log.e(TAG,"昵称："+mBeans.userName+" 积分:"+mBeans.userScore
					+"注册时间:"+mBeans.userRegistTime+"邮箱:"+mBeans.userEmail);
					tvName1.setText(mBeans.userName);
					tvRegistTime.setText(mBeans.userRegistTime);
					tvEmail.setText(mBeans.userEmail);
					tvScore.setText(mBeans.userScore);
                    // The score text may keep a fraction, so it is parsed as a double and
                    // truncated, e.g. "1520.5" gives 1520, which falls in 1500–2999 and sets level
                    // 3.
                    int i=(int)Double.parseDouble(mBeans.userScore);
					if (i < 400) {
                        // The level is passed to the star image's drawable, which chooses what it
                        // draws from it; levels run 0 to 5 across the score bands.
                        ivStar.getDrawable().setLevel(0);
                    } else if (400 <= i && i <= 699) {
                        ivStar.getDrawable().setLevel(1);
                    } else if (700 <= i && i <= 1499) {
                        ivStar.getDrawable().setLevel(2);
                    } else if (1500 <= i && i <= 2999) {
                        ivStar.getDrawable().setLevel(3);
                    } else if (3000 <= i && i <= 4999) {
                        ivStar.getDrawable().setLevel(4);
                    }else if(5000 <= i){
                        ivStar.getDrawable().setLevel(5);
                    }

					// Role codes are compared after trimming; a code other than 0 to 3 leaves
					// tvRole with its previous text.
					if (mBeans.userRole.trim().equals("0")) {
					tvRole.setText("个人用户");
					}else if (mBeans.userRole.trim().equals("1")) {
					tvRole.setText("企业用户");
					}else if(mBeans.userRole.trim().equals("2")) {
					tvRole.setText("专家用户");
					}else if (mBeans.userRole.trim().equals("3")) {
					tvRole.setText("管理员用户");
					}
                    System.out.println("mBeans.userPicture:" + mBeans.userPicture.toString());
					url=mBeans.userPicture;
					Log.e("用户头像url：",url);

					// Skipping both the memory and the network cache makes a replaced avatar at
					// the same URL load fresh; the image is resized to 100 by 100 pixels.
					Picasso.with(getBaseContext()).load(url).memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE ).resize(100,100).into(ivUserface);
				} else if (msg.what == 0) {
					tvName = (TextView) findViewById(R.id.tv_info_name1);
					tvName.setText(" ");
					System.out.println("------------------ooo");
				}
			}
		};
	}

	private void initView() {

		ivUserface = (ImageView) findViewById(R.id.iv_info_head);
		tvName1 = (TextView) findViewById(R.id.tv_info_name1);
		tvRegistTime = (TextView) findViewById(R.id.tv_info_time);
		tvEmail = (TextView) findViewById(R.id.tv_info_email);
		tvRole = (TextView) findViewById(R.id.tv_info_role);
		tvScore = (TextView) findViewById(R.id.tv_info_score);
		ivName = (ImageView) findViewById(R.id.iv_info_name1);
        ivStar=(ImageView)findViewById(R.id.iv_person_star);
        ivBack =(ImageView)findViewById(R.id.iv_back_to_my) ;
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ivUserface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands over the id and the current avatar URL; url is still null if the profile
				// has not loaded yet.
				Intent intent=new Intent(MyInformationActivity.this,ImageDisplayActivity.class);
				intent.putExtra("userid",userid);
				intent.putExtra("url",url);
				startActivity(intent);
			}
		});
		ivName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyInformationActivity.this,MyNameActivity.class);
				// Passes the nickname currently displayed so the rename screen can prefill its
				// field.
				intent.putExtra("username",tvName1.getText().toString());
				startActivity(intent);
			}
		});
	}


	/**
	 * Runs on the AsyncTask worker thread, so it only builds beans and signals the handler instead
	 * of touching views.
	 */
	private void parseInfoJSON(String responseData){
		Log.e(TAG,"------------1");
		try {
			JSONObject jsonObjectFlow = new JSONObject(responseData);
			// The "d" field carries the array as a JSON string, so it is read as text and parsed a
			// second time.
			String Result=jsonObjectFlow.getString("d");
			JSONArray jsonArray=new JSONArray(Result);
			Log.e(TAG,"-----value:"+Result);

			Message msg=new Message();
			// An empty array sends no message, so the screen keeps its placeholder text.
			if (Result.equals("[]")){
				Log.e("没有搜索到！！","没有搜索到！！---");

			}else{
				for (int i=0;i<jsonArray.length();i++){
					 // A new bean is made for each element and mBeans is reassigned each time, so
					 // the handler shows the last element.
					 mBeans	 = new UserBean();
					JSONObject jsonObject= jsonArray.getJSONObject(i);
					mBeans.userId =jsonObject.getString("UserId");
					mBeans.userName =jsonObject.getString("UserName");
					mBeans.userEmail  =jsonObject.getString("Email");
					mBeans.userRegistTime  =jsonObject.getString("registerTime");
					mBeans.userRole  =jsonObject.getString("UserType");
					mBeans.userPostCount  =jsonObject.getString("postcount");
					mBeans.userScore  =jsonObject.getString("Score");

					// Trailing zeros are stripped only when a dot follows the first character:
					// "12.50" becomes "12.5", "12.00" becomes "12." and then "12", while "100"
					// keeps its zeros.
					if (mBeans.userScore.indexOf(".") > 0) {
						mBeans.userScore = mBeans.userScore.replaceAll("0+?$", "");
						mBeans.userScore = mBeans.userScore.replaceAll("[.]$", "");
					}

					// getString throws when imageName is absent; the catch below then ends parsing
					// with no message sent.
					if(jsonObject.getString("imageName").isEmpty()){
						 mBeans.userPicture=cyvodurl+"NewWeb/img/default.png";
					}else {
						 mBeans.userPicture  =cyvodurl+jsonObject.getString("imageName");
					}
					Log.e(TAG,"昵称:"+mBeans.userName);
					userList.add(mBeans);

				}
				msg.what = 1;
				handler.sendMessage(msg);
			}

		}catch (Exception e){
			// Any JSON or field error is only printed; the handler is not told, so the views stay
			// unchanged.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		Log.e("MainActivity","onResume is running");
		super.onResume();
		// Returning to this screen, for example after renaming, relaunches it so the new instance
		// runs onCreate and reloads the profile.
		if (firstLanuch) {
			restartActivity(this);
		}
		firstLanuch = true;
	}
	/**
	 * Starts a new instance of the given activity's class, turns off the transition animation so
	 * the swap is not visible, and finishes the current one.
	 */
	public static void restartActivity(Activity act){
		Intent intent = new Intent();
		intent.setClass(act,act.getClass());
		act.startActivity(intent);
		act.overridePendingTransition(0, 0);
		act.finish();

	}

	class InfoAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

		@Override
		protected List<UserBean> doInBackground(String... params) {
			Log.e(TAG,"------------01");
			// Body shape is {'info':{'UserId':'<id>'}}, with the stored id placed inside single
			// quotes.
			String postBody = "{'info':{'UserId':'"+userid+"'"+"}}";
			OkHttpClient client = new OkHttpClient();
			RequestBody requestBody = RequestBody.create(JSON, postBody);

			Request request = new Request.Builder().url(APIURL + "SearchUserInfo") .post(requestBody).build();


			try {
				// execute blocks until the reply arrives, which is fine here on the worker thread.
				Response response = client.newCall(request).execute();
				// A non-2xx status is only logged; no message reaches the handler.
				if (response.isSuccessful()) {


					String responseData = response.body().string();
					parseInfoJSON(responseData);
					Log.e(TAG,responseData);
				}else{
					Log.e(TAG,"------------3");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The list is returned to onPostExecute, which does nothing with it; the views are
			// filled through the handler instead.
			return userList;
		}


		@Override
		protected void onPostExecute(List<UserBean> result) {
			super.onPostExecute(result);
		}
	}
}
