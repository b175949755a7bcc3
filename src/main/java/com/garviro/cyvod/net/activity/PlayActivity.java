/*
 * Shows one video and its social features: the media id, title, type and source come from the
 * launching intent, then AsyncTasks make blocking OkHttp calls for details, recommendations,
 * comments, comment count and trade records. Each parse method turns the service's "d" field into
 * beans or a result code and posts a Message to a per-feature Handler, which updates views on the
 * main thread. Playback runs on a MediaPlayer drawn into a SurfaceView, with a self-reposting
 * Runnable moving the SeekBar once a second. Like, report, collect, comment and share need a
 * stored user id. Many user actions set Obj, ObjId, eventid and purposeid first and then call
 * initBehavior, which records them with the last known location.
 */
package com.garviro.cyvod.net.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.CommentAdapter;
import com.garviro.cyvod.net.adapter.GuessLikeAdapter;
import com.garviro.cyvod.net.bean.CommentBean;
import com.garviro.cyvod.net.bean.DuijieBean;
import com.garviro.cyvod.net.bean.MediaBean;
import com.garviro.cyvod.net.utils.NetRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for its own player-control clicks, for the recommendation adapter's sub-click and for
 * location fixes from AMapLocationClient.
 */
public class PlayActivity extends AppCompatActivity implements OnClickListener,
        GuessLikeAdapter.SubClickListener,AMapLocationListener {
	/**
	 * Copied from the last parsed trade record by handlerDuijie and passed to
	 * ChengguoJieduanActivity when records exist.
	 */
	String TradeStatus;
	/**
	 * Overwritten for every record in parseDuijieJSON; handlerDuijie reads it when its message is
	 * handled, so it gets whichever record was parsed most recently at that moment.
	 */
	DuijieBean duijieBeans;
	private static final String TAG = "PlayActivity";
	private String source;
	private String title;
	private String author;
	private String uploadtime;
	private String score;
	private String id;
	private String collect;
	private String like;
	/**
	 * Returned by getMedia to MediaAsyncTask; the views are filled from detailBeans through
	 * handlerDetail, not from this list.
	 */
	private List<MediaBean> mediadetailList = new ArrayList<MediaBean>();
	/**
	 * Recommended items for the same type, appended by parseJSON and shown by guessAdapter;
	 * handlerRefresh clears it.
	 */
	private List<MediaBean> mediaList = new ArrayList<MediaBean>();
	private List<DuijieBean> duijiedetailList = new ArrayList<DuijieBean>();
	/**
	 * Like, report and collect states are null until parseMediaJSON runs for a logged-in user and
	 * handlerDetail sets them from the "0" or non-"0" status strings.
	 */
	private Boolean likestatus;
	private Boolean informtatus;
	private Boolean substatus;
	private String inform;
	private String type;
	private String value;
	String subsvalue;
	/**
	 * Raw "d" text from the trade search; null until DuijieAsyncTask finishes and "[]" when no
	 * record exists, which decides which screen the trade button opens.
	 */
	private String duijievalue;
	/**
	 * Like count on screen, first parsed from the details and then moved by one on each confirmed
	 * like toggle.
	 */
	int count;

	private SurfaceView surfaceView;
	private SeekBar seekbar;
	private MediaPlayer mediaPlayer;
	private Button issrt;
	private Button quanping;
	private Button xiaoping;
	/**
	 * True while playback is stopped by the user or by completion; onClick resumes only when this
	 * is true and the player is not playing.
	 */
	private Boolean pause=true;
	private RelativeLayout relativeLayout;
	/**
	 * Playback offset in milliseconds saved when the surface is destroyed; handler hands it to
	 * PreparedListener and then resets it to 0, so each saved offset is used once.
	 */
	private int position;

	/**
	 * Started by the first play tap and kept going by reposting itself to mHandler.
	 */
	private upDateSeekBar update ;
	/**
	 * Keeps the once-a-second SeekBar loop alive; mHandler sets it false once mediaPlayer is null,
	 * after which upDateSeekBar stops reposting.
	 */
	private boolean flag = true;
	Handler handlerLike, handlerInform, shareHandler;
	RecyclerView recyclerGuess, recyclerComment;
	GuessLikeAdapter guessAdapter;
	String url;

	String likeresult, browseresult;
	TextView tvdiamiss;

	private TextView tvTitle, tvAuthor, tvUploader, tvUploadtime, tvScore, tvLike, tvContent;
	TextView tvnum;
	LinearLayout llContentMore;
	ImageView ivgif;
	// handler计算播放时间
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs after onDestroy has released the player; clearing flag ends the update loop.
			if (mediaPlayer == null) {
				flag = false;
			} else if(mediaPlayer.isPlaying()){
				flag = true;
				int position = mediaPlayer.getCurrentPosition();
				int mMax = mediaPlayer.getDuration();
				int sMax = seekbar.getMax();
				seekbar.setProgress(position * sMax / mMax);// 设置SeekBar的位置
			}else{
				// When paused the bar is left as is but flag keeps its value, so the loop keeps
				// ticking and resumes updating after a restart.
				return;
			}
		}
	};

	String newcomment;
	Button btShare, btLike, btInform, btKeShoucang, btduijie;
	CommentAdapter commentAdapter;

	Button btComment;
	EditText etComment;
	Handler handlerCom;
	String commvalue;
	private String path;
	private String imageUrl;
	private String imageUrl2;
	/**
	 * Base prefix joined to media sources, images and comment avatars to make absolute addresses.
	 */
	private String cyvodurl = "http://www.vodportal.example/";
	CharSequence H5content;
	private String content;
	private String MusTitle;

	Handler handlerbrowse, handlerRefresh, subsHandler;
	MediaBean detailBeans;
	MediaBean mBeans;
	Handler handlerDetail;
	private List<CommentBean> commentList = new ArrayList<>();
	CommentBean comBeans;
	private String comment;
	private String commentnum;
	String myButtonComment;
	Handler handlerComment, handlerComDz, handlerDuijie;
	/**
	 * One map reused by every initBehavior call; each call overwrites all nine keys before
	 * sending.
	 */
	HashMap<String, String> params = new HashMap<String, String>();
	private AMapLocationClient mlocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	/**
	 * Boxed so they stay null until the first successful fix; initBehavior then sends the text
	 * "null" for both.
	 */
	Double longitude, latitude;
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	String userid;
	private String clienttype, Obj, ObjId, eventid;
	private String purposeid;
	private String TargetId;
	/**
	 * Receives share library results for all platform shares; only errors and cancels show a
	 * toast.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.e(TAG, "进到了分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (t != null) {
				Log.e("throw", "throw:" + t.getMessage());
			}
			Log.e(TAG, "进到了分享失败");
			Toast.makeText(PlayActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Log.e(TAG, "进到了分享取消");
			Toast.makeText(PlayActivity.this, "取消了", Toast.LENGTH_SHORT).show();
		}
	};
	String sharevalue;
	private String localUrl;
	/**
	 * Marks a Message in arg1 as a request to load and prepare the media source.
	 */
	private static final int MEDIATHREAD = 0x11;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_play);
		// A null id in the "info" preferences means no user is logged in, which every action
		// button checks.
		SharedPreferences mShare = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
		userid = mShare.getString("id", null);

		mediaPlayer = new MediaPlayer();
		update = new upDateSeekBar();

		// getExtras must not be null here; initBundle reads the same extras again later and also
		// sets the other media fields.
		id = getIntent().getExtras().getString("mediaid");
		Log.e("PlayActivity", "id-----------------------+++------------------------" + id);

		// Copies the trade status of the most recently parsed record, once per record posted by
		// parseDuijieJSON.
		handlerDuijie = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						TradeStatus = duijieBeans.DuijieTradeStatus;
						break;
				}
				super.handleMessage(msg);
			}
		};
		// Receives the result of the share score request, 1 for an exact "True" answer and 0
		// otherwise; both codes are left without an action.
		shareHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						break;
					case 1:
						break;
				}
			}
		};
		// handlerDetail has to exist before MediaAsyncTask starts, because parseMediaJSON posts to
		// it from the background thread.
		initView();
		// execute uses the default serial executor, so these tasks and the ones started later in
		// onCreate run one after another on one background thread.
		new MediaAsyncTask().execute();
		new browseAsyncTask().execute();
		// Sets the behavior codes for opening the video; initBehavior records them with whatever
		// location is known at that moment, which may still be null.
		Obj = "20";
		ObjId = id;
		eventid = "37";
		purposeid = "37";
		initLocation();
		initBehavior();
		// Receives 1 when the click-count answer is anything other than "false" and 0 otherwise;
		// neither code changes the screen.
		handlerbrowse = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						break;
					case 1:
						break;
				}
			}
		};
		// Must come before initLike and initRecommend, which read type, and before
		// initPlayerView's first play, which needs path.
		initBundle();
		initPlayerView();
		// The Handlers created here and in initLike run on the main looper, so messages from tasks
		// started above are handled only after onCreate returns and all views have been looked up.
		initMediaView();
		initLike();
		initRecommend();
		initComment();
		initRefresh();
		initCommentPub();
	}

	/**
	 * Wires the trade, share, like, report and collect buttons and creates the Handlers that flip
	 * their icons once the server confirms a toggle. type must be non-null, so the launching
	 * intent must carry "mediatype".
	 */
	private void initLike() {
		btLike = (Button) findViewById(R.id.bt_like);
		btInform = (Button) findViewById(R.id.bt_inform);
		btduijie = (Button) findViewById(R.id.bt_media_duijie);
		// Only these two type codes show the trade button and start the trade record search.
		if (type.equals("50") || type.equals("65")) {
			btduijie.setVisibility(View.VISIBLE);
			new DuijieAsyncTask().execute();
			btduijie.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (userid != null) {
						// Taps before DuijieAsyncTask has answered are ignored.
						if (duijievalue == null) return;
						// "[]" means no trade record exists for this user and video, so the
						// creation screen opens with the video, uploader and type ids; otherwise
						// the stage screen opens with the last parsed trade status.
						if (duijievalue.equals("[]")) {
							Intent intent = new Intent(PlayActivity.this, ChengguoduijieActivity.class);
							intent.putExtra("musicid", id);
							intent.putExtra("demandId", id);
							Log.e("PlayActivity", "musicid" + id);
							// detailBeans comes from the details request; a tap before that
							// request has parsed a record would find it null.
							intent.putExtra("releaserid", detailBeans.MediaUpLoaderId);
							Log.e("PlayActivity", "releaserid" + detailBeans.MediaUpLoaderId);
							intent.putExtra("SecondId", type);
							Log.e("PlayActivity", "SecondId" + type);
							startActivity(intent);
						} else {
							Intent intent = new Intent(PlayActivity.this, ChengguoJieduanActivity.class);
							intent.putExtra("TradeStatus", TradeStatus);
							intent.putExtra("SecondId", type);
							startActivity(intent);
						}
					} else {
						Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		btShare = (Button) findViewById(R.id.bt_share);
		btShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userid != null) {
					initPopWindow(v);
				} else {
					Log.e("PlayActivity", "111111111");
					Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btLike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userid != null) {
					new LikeAsyncTask().execute();
				} else {
					Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btInform.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userid != null) {
					// Records the report tap as its own behavior before the confirmation dialog
					// opens, whether the user confirms or not.
					Obj = "20";
					ObjId = id;
					eventid = "48";
					purposeid = "48";
					initLocation();
					initBehavior();
					// Taps before the report status is known are ignored after the behavior is
					// recorded.
					if (informtatus == null) return;
					// Both branches send the same request and only the dialog wording differs; the
					// server answer decides the new state, which handlerInform applies.
					if (informtatus) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(PlayActivity.this);
						dialog.setTitle("举报提示：");
						dialog.setMessage("您确定要取消举报该视频侵权吗？");
						dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new InformAsyncTask().execute();
								// Shows a neutral icon until handlerInform sets the final one from
								// the answer.
								btInform.getBackground().setAlpha(255);
								btInform.setBackgroundResource(R.drawable.play_inform_null);
							}
						});
						dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						dialog.show();
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(PlayActivity.this);
						dialog.setTitle("举报提示：");
						dialog.setMessage("您确定要举报该视频侵权吗？");
						dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new InformAsyncTask().execute();
								btInform.getBackground().setAlpha(255);
								btInform.setBackgroundResource(R.drawable.play_inform_null);
							}
						});
						dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						dialog.show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btKeShoucang = (Button) findViewById(R.id.bt_Keji_Shoucang);
		btKeShoucang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userid != null) {
					new SubAsyncTask().execute();
				} else {
					Log.e("PlayActivity", "111111111");
					Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// On a confirmed toggle (1) flips likestatus, moves count by one and updates the label; 0
		// leaves everything as it was. Only a switch to liked records a behavior.
		handlerLike = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
				} else if (msg.what == 1) {
					if (likestatus) {
						btLike.getBackground().setAlpha(255);
						btLike.setBackgroundResource(R.drawable.icon_like2);
						count--;
						likestatus = false;
					} else if (!likestatus) {
						btLike.getBackground().setAlpha(255);
						btLike.setBackgroundResource(R.drawable.icon_like_yes2);
						count++;
						likestatus = true;
						if (userid != null) {
							Obj = "20";
							ObjId = id;
							eventid = "39";
							purposeid = "39";
							initLocation();
							initBehavior();
						}
					}
					String c = count + "";
					tvLike.setText(c);
				}
			}
		};
		// On a confirmed toggle (1) flips informtatus and swaps the icon; a failed answer (0)
		// changes nothing.
		handlerInform = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
				} else if (msg.what == 1) {
					if (informtatus) {
						btInform.getBackground().setAlpha(255);
						btInform.setBackgroundResource(R.drawable.icon_inform2);
						informtatus = false;
					} else if (!informtatus) {
						btInform.getBackground().setAlpha(255);
						btInform.setBackgroundResource(R.drawable.icon_inform_yes2);
						informtatus = true;
					}
				}
			}
		};
		// Codes follow parseSubsJSON: 0 for a "[]" answer shows a retry toast, 1 for "True" flips
		// the collect state and icon, 2 for any other answer resets the icon to not collected and
		// shows a failure toast.
		subsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(getApplicationContext(), "操作失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					if (substatus) {
						btKeShoucang.getBackground().setAlpha(255);
						btKeShoucang.setBackgroundResource(R.drawable.bt_collect_new);
						substatus = false;
					} else if (!substatus) {
						btKeShoucang.getBackground().setAlpha(255);
						btKeShoucang.setBackgroundResource(R.drawable.bt_collect_new_yes);
						substatus = true;
					}
				}else if (msg.what == 2) {
					btKeShoucang.getBackground().setAlpha(255);
					btKeShoucang.setBackgroundResource(R.drawable.bt_collect_new);
					Toast.makeText(getApplicationContext(), "收藏失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Share target icons of the popup, looked up again each time initPopWindow inflates it.
	 */
	ImageView ivWeChat, ivWeChatCicle, ivQQ, ivQZone, ivSina, ivLinkedin, ivMyCicle;


	/**
	 * Builds and shows a new share sheet on every tap, then prepares one UMVideo used by all
	 * platform icons. Its title, thumbnail and description come from MusTitle, imageUrl and
	 * content, which parseMediaJSON fills only when a user is logged in; the share button itself
	 * also requires one.
	 */
	private void initPopWindow(View view) {
		View contentView = LayoutInflater.from(PlayActivity.this).inflate(R.layout.item_share_popupwindows, null, false);
		ivWeChat = (ImageView) contentView.findViewById(R.id.iv_share_wechat);
		ivWeChatCicle = (ImageView) contentView.findViewById(R.id.iv_share_wxcircle);
		ivQQ = (ImageView) contentView.findViewById(R.id.iv_share_qq);
		ivQZone = (ImageView) contentView.findViewById(R.id.iv_share_qzone);
		ivSina = (ImageView) contentView.findViewById(R.id.iv_share_sina);
		ivLinkedin = (ImageView) contentView.findViewById(R.id.iv_share_linkedin);
		ivMyCicle = (ImageView) contentView.findViewById(R.id.iv_share_mycicle);
		tvdiamiss = (TextView) contentView.findViewById(R.id.tv_share_dismiass);
		// Fills the screen so the sheet's own layout decides where its visible part sits.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});
		// Outside touches close the sheet and are consumed; every other touch goes on to the
		// sheet's views.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// The int 0xffffff has a zero alpha byte, so this background is fully transparent.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		tvdiamiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		// Kept in the field so doShare and the in-app share screen reuse the same link for this
		// media id.
		url = "http://www.vodportal.example/newweb/web/view.aspx?id=" + id;
		Log.e("PlayActivity", "imaheUrl2:" + imageUrl);
		UMImage image = new UMImage(PlayActivity.this, imageUrl);

		UMVideo video = new UMVideo(url);
		Log.e("PlayActivity", "----content-------" + content);
		// Html.fromHtml turns the stored tag text from HTML into styled text, and toString below
		// leaves only its plain characters for the description.
		H5content = Html.fromHtml(content);
		Log.e("PlayActivity", "----H5content-------" + H5content);
		video.setTitle(MusTitle);

		video.setThumb(image);
		video.setDescription(H5content.toString());

		// Every platform icon follows the same pattern: start the share, record a behavior with
		// that platform's event code and TargetId, then ask for the share score.
		ivWeChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShareAction(PlayActivity.this).withMedia(video)
						.setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(shareListener)
						.share();
				eventid = "74";
				purposeid = "73";
				Obj = "20";
				ObjId = id;
				TargetId = "2";
				// Only this handler starts a location fix itself; the others rely on the one
				// initBehavior starts.
				initLocation();
				initBehavior();
				new ShareAsyncTask().execute();

			}
		});
		ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShareAction(PlayActivity.this).withMedia(video)
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(shareListener)
						.share();
				eventid = "77";
				purposeid = "73";
				Obj = "20";
				ObjId = id;
				TargetId = "3";
				initBehavior();
				new ShareAsyncTask().execute();

			}
		});
		ivQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShareAction(PlayActivity.this).withMedia(video)
						.setPlatform(SHARE_MEDIA.QQ)
						.setCallback(shareListener)
						.share();
				eventid = "75";
				purposeid = "73";
				Obj = "20";
				ObjId = id;
				TargetId = "2";
				initBehavior();
				new ShareAsyncTask().execute();

			}
		});
		ivQZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShareAction(PlayActivity.this).withMedia(video)
						.setPlatform(SHARE_MEDIA.QZONE)
						.setCallback(shareListener)
						.share();
				eventid = "76";
				purposeid = "73";
				Obj = "20";
				ObjId = id;
				TargetId = "3";
				initBehavior();
				new ShareAsyncTask().execute();

			}
		});
		// This and the doShare handler below ask for the share score without recording a behavior,
		// so eventid, purposeid and TargetId keep their previous values.
		ivSina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShareAction(PlayActivity.this).withMedia(video)
						.setPlatform(SHARE_MEDIA.SINA)
						.setCallback(shareListener)
						.share();
				new ShareAsyncTask().execute();

			}
		});
		ivLinkedin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doShare();
				new ShareAsyncTask().execute();
			}
		});
		// Opens the in-app share screen with the raw image path rather than the prefixed imageUrl;
		// TargetId 1 marks this target in the behavior record.
		ivMyCicle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlayActivity.this, MyShareActivity.class);
				intent.putExtra("userid", userid);
				intent.putExtra("title", MusTitle);
				intent.putExtra("url", url);
				intent.putExtra("picture", imageUrl2);
				intent.putExtra("Tag", "0");
				startActivity(intent);
				Log.e(TAG, "userid:" + userid + ",mediaid:" + id + ",title:" + MusTitle + ",url:" + url + ",picture:" + imageUrl2);
				eventid = "73";
				purposeid = "73";
				Obj = "20";
				ObjId = id;
				TargetId = "1";
				initBehavior();
			}
		});
	}

	//分享领接类
	private void doShare() {
		// Shares plain text made of the title followed directly by the link, with no separator
		// between them.
		Platform.ShareParams sp = new Platform.ShareParams();
		Log.e("PlayActivity", "mustitle:" + MusTitle);
		sp.setText(MusTitle + url);
		sp.setShareType(Platform.SHARE_TEXT);

		//分享对象
		Platform linkedIn = ShareSDK.getPlatform(LinkedIn.NAME);
		linkedIn.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				Log.d("ShareSDK", "onComplete ---->  分享成功");
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getStackTrace().toString());
				Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getMessage());
				throwable.getMessage();
				throwable.printStackTrace();
			}

			@Override
			public void onCancel(Platform platform, int i) {

				Log.d("ShareSDK", "onCancel ---->  分享取消");
			}
		});
		linkedIn.share(sp);
	}

	/**
	 * Looks up the uploader views and creates handlerDetail. Code 1 comes from a logged-in parse
	 * and also sets the like, report and collect states and icons; code 3 comes from an anonymous
	 * parse and fills only uploader, time and like count.
	 */
	private void initView() {
		tvUploader = (TextView) findViewById(R.id.tv_media_uploader);
		tvUploadtime = (TextView) findViewById(R.id.tv_media_uploadtime);
		handlerDetail = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					tvUploader.setText(detailBeans.MediaUpLoader);
					// MediaLike must be an integer string, or Integer.valueOf throws here on the
					// main thread.
					count = Integer.valueOf(detailBeans.MediaLike);
					tvLike.setText(detailBeans.getMediaLike());
					// A time with a T between date and time is shown with a space in its place;
					// any other format is shown unchanged.
					if (detailBeans.MediaUpLoadTime.contains("T")) {
						String time = detailBeans.MediaUpLoadTime.replace("T", " ");
						tvUploadtime.setText(time);
					} else {
						tvUploadtime.setText(detailBeans.MediaUpLoadTime);
					}
					// 是否点过赞
					if (detailBeans.MediaLikeStatus.equals("0")) {
						likestatus = false;
						btLike.getBackground().setAlpha(255);
						btLike.setBackgroundResource(R.drawable.icon_like2);
					} else {
						likestatus = true;
						btLike.getBackground().setAlpha(255);
						btLike.setBackgroundResource(R.drawable.icon_like_yes2);
					}
					if (detailBeans.MediaInformStatus.equals("0")) {
						informtatus = false;
						btInform.getBackground().setAlpha(255);
						btInform.setBackgroundResource(R.drawable.icon_inform2);
					} else {
						informtatus = true;
						btInform.getBackground().setAlpha(255);
						btInform.setBackgroundResource(R.drawable.icon_inform_yes2);
					}
					if (detailBeans.Mediadingyuestatus.equals("0")) {
						substatus = false;
						btKeShoucang.getBackground().setAlpha(255);
						btKeShoucang.setBackgroundResource(R.drawable.bt_collect_new);
					} else {
						substatus = true;
						btKeShoucang.getBackground().setAlpha(255);
						btKeShoucang.setBackgroundResource(R.drawable.bt_collect_new_yes);

					}
				} else if (msg.what == 3) {
					tvUploader.setText(detailBeans.MediaUpLoader);
					if (detailBeans.MediaUpLoadTime.contains("T")) {
						String time = detailBeans.MediaUpLoadTime.replace("T", " ");
						tvUploadtime.setText(time);
					} else {
						tvUploadtime.setText(detailBeans.MediaUpLoadTime);
					}
					count = Integer.valueOf(detailBeans.MediaLike);
					tvLike.setText(detailBeans.getMediaLike());
				}
			}
		};
	}

	/**
	 * Sends a new comment and reloads the list after a successful post or a successful comment
	 * like.
	 */
	private void initCommentPub() {
		etComment = (EditText) findViewById(R.id.et_media_comment);
		btComment = (Button) findViewById(R.id.bt_media_comment);
		btComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userid != null) {
					newcomment = etComment.getText().toString();
					// Only an exactly empty box is rejected; text made of spaces is still sent.
					if (newcomment.equals("")) {
						Toast.makeText(getApplicationContext(), "请输入评论...", Toast.LENGTH_SHORT).show();
					} else {
						// The task reads the newcomment field on its background thread, so the
						// field is set before execute and clearing the box afterwards does not
						// change what is sent.
						new DynamicCommentAsyncTask().execute();
						etComment.getText().clear();
						Obj = "20";
						ObjId = id;
						eventid = "58";
						purposeid = "58";
						initBehavior();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		handlerCom = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
					// A fresh list is made so that getComment appends into an empty list instead
					// of duplicating the rows already shown.
					commentList = new ArrayList<>();
					new CommentAsyncTask().execute();
					etComment.setText("");
				}
			}
		};
		handlerComDz = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
				} else if (msg.what == 1) {
					commentList = new ArrayList<>();
					new CommentAsyncTask().execute();
				}
			}
		};
	}

	/**
	 * On code 2 takes the first recommended item as the current media: copies its fields, rebuilds
	 * path, clears both lists with their adapters and reloads the comment count. mediaList must
	 * not be empty at that point, since get(0) is read first.
	 */
	private void initRefresh() {
		handlerRefresh = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					source = mediaList.get(0).getMediaSource();
					Log.e("source链接：", source + "-----------------");
					title = mediaList.get(0).getMediaTitle();
					author = mediaList.get(0).getMediaAuthor();
					uploadtime = mediaList.get(0).getMediaUpLoadTime();
					score = mediaList.get(0).getMediaScore();
					collect = mediaList.get(0).getMediaCollect();
					like = mediaList.get(0).getMediaLike();
					inform = mediaList.get(0).getMediaInform();
					type = mediaList.get(0).getMediaType();
					try {
						// URLEncoder writes a space as '+', which is then turned into %20; a
						// source "a b.mp4" becomes "a+b.mp4" and then "a%20b.mp4".
						String path1 = cyvodurl + URLEncoder.encode(source, "UTF-8");
						path = path1.replaceAll("\\+", "%20");

					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					mediaList.clear();
					commentList.clear();
					guessAdapter.notifyDataSetChanged();
					commentAdapter.notifyDataSetChanged();
					new NumAsyncTask().execute();
				}
			}
		};
	}

	private void initBundle() {
		// With no extras every media field keeps its earlier value, and path stays null.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			source = bundle.getString("mediasource");
			id = bundle.getString("mediaid");
			title = bundle.getString("mediatitle");
			author = bundle.getString("mediaauthor");
			uploadtime = bundle.getString("mediauploadtime");
			score = bundle.getString("mediascore");
			collect = bundle.getString("mediacollect");
			like = bundle.getString("medialike");
			inform = bundle.getString("mediainform");
			type = bundle.getString("mediatype");
			try {
				String path1 = cyvodurl + URLEncoder.encode(source, "UTF-8");
				Log.e("链接path1：", path1 + "-----------------");
				path = path1.replaceAll("\\+", "%20");

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Shows the intent's title, score, author and like count at once; the like label is replaced
	 * once handlerDetail has the server count.
	 */
	private void initMediaView() {
		tvTitle = (TextView) findViewById(R.id.tv_name);
		tvTitle.setText(title);
		tvScore = (TextView) findViewById(R.id.tv_score);
		tvScore.setText(score);
		tvAuthor = (TextView) findViewById(R.id.tv_author);
		tvAuthor.setText(author);
		tvLike = (TextView) findViewById(R.id.tv_number);
		tvLike.setText(like);
		ivgif = (ImageView) findViewById(R.id.iv_iv);
		// Glide plays the animated drawable in the arrow image view.
		Glide.with(this).load(R.drawable.arrow_gif).into(ivgif);
		llContentMore = (LinearLayout) findViewById(R.id.ll_content_more);
		tvContent = (TextView) findViewById(R.id.tv_content_more);
		// The text and its surrounding row open the same content screen for this media id and
		// record the same behavior code for a logged-in user.
		tvContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlayActivity.this, MediaContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mediaid", id);
				intent.putExtras(bundle);
				startActivity(intent);
				if (userid != null) {
					Obj = "20";
					ObjId = id;
					eventid = "59";
					purposeid = "59";
					initLocation();
					initBehavior();
				}
			}
		});
		llContentMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlayActivity.this, MediaContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mediaid", id);
				intent.putExtras(bundle);
				startActivity(intent);
				if (userid != null) {
					Obj = "20";
					ObjId = id;
					eventid = "59";
					purposeid = "59";
					initLocation();
					initBehavior();
				}
			}
		});
	}

	/**
	 * The "d" field holds a JSON array encoded as a string, so it is parsed twice. duijievalue is
	 * stored even when no user is logged in, but records are built only for a logged-in user, and
	 * each one posts its own message. An exception ends the loop, keeping the records already
	 * added.
	 */
	private void parseDuijieJSON(final String responseData) {
		try {
			JSONObject data = new JSONObject(responseData);
			duijievalue = data.getString("d");

			Log.e(TAG, "duijievalue::::" + duijievalue);
			JSONArray jsonArray = new JSONArray(duijievalue); // 新建一个json数组
			// 判断用户是否登陆
			if(userid!=null) {

				for (int i = 0; i < jsonArray.length(); i++) {
					duijieBeans = new DuijieBean();
					JSONObject jsonObject = jsonArray.getJSONObject(i); // 获得json数组中第i个的json对象
					Log.e(TAG, "parseDuijieJSONjsonObject:" + jsonObject);
					duijieBeans.DuijieMusicId = jsonObject.getString("musicId");
					duijieBeans.DuijieReleaserId = jsonObject.getString("releaserId");
					duijieBeans.DuijieDemanderId = jsonObject.getString("demanderId");
					duijieBeans.DuijieTradeStyle = jsonObject.getString("tradeStyle");
					duijieBeans.DuijieDemanderWorkPlace = jsonObject.getString("demanderWorkPlace");
					duijieBeans.DuijieDemanderTelPhone = jsonObject.getString("demanderTelPhone");
					duijieBeans.DuijieDemanderEmail = jsonObject.getString("demanderEmail");
					duijieBeans.DuijieTradeStatus = jsonObject.getString("tradeStatus");
					duijieBeans.DuijieDemanderName = jsonObject.getString("demanderName");
					duijieBeans.DuijieSecondId = jsonObject.getString("SecondId");

					duijiedetailList.add(duijieBeans);
					Log.e(TAG, "duijieBeans.DuijieTradeStatus" + duijieBeans.DuijieTradeStatus);
					Message msg = new Message();
					msg.what = 1;
					handlerDuijie.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a worker thread only to post MEDIATHREAD; the player itself is set up in handler on
	 * the main thread.
	 */
	private class mediaThread implements Runnable{

		@Override
		public void run() {
			Message msgMessage = new Message();
			msgMessage.arg1 = MEDIATHREAD;
			handler.sendMessage(msgMessage);

		}
	}
	// 在主线程中加载并准备播放源
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == MEDIATHREAD) {
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(path);
					mediaPlayer.setDisplay(surfaceView.getHolder());
					mediaPlayer.setOnPreparedListener(new PreparedListener(position));
					position = 0;
					mediaPlayer.prepareAsync();
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Asks for one record of this media id. MyStatus is sent only for a logged-in user, in which
	 * case parseMediaJSON also reads the status flags. The call blocks, so it must stay on a
	 * background thread as MediaAsyncTask keeps it.
	 */
	private List<MediaBean> getMedia() {
		String postBody;
		if (userid != null) {
			postBody = "{'info':{'PageNo':'0','PageSize':'1','MusicId':'" + id + "','MyStatus':'" + userid + "'}}";
		} else {
			postBody = "{'info':{'PageNo':'0','PageSize':'1','MusicId':'" + id + "'}}";
		}
		OkHttpClient client = new OkHttpClient();
		RequestBody requestBody = RequestBody.create(JSON, postBody);
		Request requestFlow = new Request.Builder()
				.url("http://api.vodportal.example/WebService.asmx/SearchMusicList").
						post(requestBody)
				.build();
		try {
			Response responseFlow = client.newCall(requestFlow).execute();
			if (responseFlow.isSuccessful()) {
				String responseData = responseFlow.body().string();
				parseMediaJSON(responseData);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return mediadetailList;
	}

	/**
	 * Decodes the details array from the "d" string. The logged-in branch also keeps the share
	 * title, description and image addresses, and posts code 1 to handlerDetail; the anonymous
	 * branch fills only the shared fields and posts code 3. Each record posts its own message, and
	 * the handler reads detailBeans when the message is handled.
	 */
	private void parseMediaJSON(final String responseData) {
		try {
			JSONObject data = new JSONObject(responseData);
			value = data.getString("d");
			JSONArray jsonArray = new JSONArray(value); // 新建一个json数组
			if (userid != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					detailBeans = new MediaBean();
					JSONObject jsonObject = jsonArray.getJSONObject(i); // 获得json数组中第i个的json对象
					Log.e("PlayActivity", "jsonObject:" + jsonObject);
					detailBeans.MediaId = jsonObject.getString("MusId");
					detailBeans.MediaUpLoaderId = jsonObject.getString("uoloadUserid");
					detailBeans.MediaTitle = jsonObject.getString("MusName");
					// The share title is the video name followed by a fixed platform suffix.
					MusTitle = jsonObject.getString("MusName") + " | 视频平台";
					content = jsonObject.getString("tag");//视频文字内容
					detailBeans.MediaAuthor = jsonObject.getString("MusSinger");
					detailBeans.MediaUpLoadTime = jsonObject.getString("Time");
					detailBeans.MediaSource = cyvodurl + jsonObject.getString("Source");
					detailBeans.MediaCollect = jsonObject.getString("collect");
					detailBeans.MediaLike = jsonObject.getString("likeme");
					// imageUrl is absolute and used as the share thumbnail; imageUrl2 keeps the
					// raw path for the in-app share screen.
					imageUrl = cyvodurl + jsonObject.getString("Image");
					imageUrl2 = jsonObject.getString("Image");
					detailBeans.MediaType = jsonObject.getString("SecondId");
					detailBeans.MediaTimeslice = jsonObject.getString("Timeslice");
					detailBeans.MediaUpLoader = jsonObject.getString("uploadername");
					detailBeans.MediaLikeStatus = jsonObject.getString("likestatus");
					detailBeans.MediaInformStatus = jsonObject.getString("informstatus");
					detailBeans.Mediadingyuestatus = jsonObject.getString("dingyuestatus");
					mediadetailList.add(mBeans);
					Log.e("PlayActivity", "----imageUrl-------" + imageUrl);
					Log.e("PlayActivity", "-----MediaSource:" + detailBeans.MediaSource);
					Message msg = new Message();
					msg.what = 1;
					handlerDetail.sendMessage(msg);
				}
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					detailBeans = new MediaBean();
					JSONObject jsonObject = jsonArray.getJSONObject(i); // 获得json数组中第i个的json对象
					detailBeans.MediaId = jsonObject.getString("MusId");
					detailBeans.MediaUpLoaderId = jsonObject.getString("uoloadUserid");
					detailBeans.MediaTitle = jsonObject.getString("MusName");
					detailBeans.MediaAuthor = jsonObject.getString("MusSinger");
					detailBeans.MediaUpLoadTime = jsonObject.getString("Time");
					detailBeans.MediaSource = cyvodurl + jsonObject.getString("Source");
					detailBeans.MediaCollect = jsonObject.getString("collect");
					detailBeans.MediaLike = jsonObject.getString("likeme");
					detailBeans.MediaType = jsonObject.getString("SecondId");
					detailBeans.MediaTimeslice = jsonObject.getString("Timeslice");
					detailBeans.MediaUpLoader = jsonObject.getString("uploadername");
					mediadetailList.add(mBeans);
					Message msg = new Message();
					msg.what = 3;
					handlerDetail.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The "d" value is itself a JSON-encoded string, so it still holds its quotes; only the exact
	 * text "false" with its quotes gives code 0.
	 */
	private void parsebrowseJSON(final String responseData) {
		try {
			JSONObject data = new JSONObject(responseData);
			data.getString("d");
			Message msg = new Message();
			if (data.getString("d").equals("\"false\"")) {
				msg.what = 0;
				handlerbrowse.sendMessage(msg);
			} else {
				msg.what = 1;
				handlerbrowse.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Success needs "d" to equal "True" with its quotes and a capital T; any other answer posts 0
	 * and handlerLike leaves the state as it is.
	 */
	private void parseLikeJSON(final String responseData) {
		try {
			JSONObject data = new JSONObject(responseData);
			data.getString("d");
			Message msg = new Message();
			if (data.getString("d").equals("\"True\"")) {
				msg.what = 1;
				handlerLike.sendMessage(msg);
			} else {
				msg.what = 0;
				handlerLike.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also overwrites the inform field with the raw answer.
	 */
	private void parseInformJSON(final String responseData) {
		try {
			JSONObject data = new JSONObject(responseData);
			Message msg = new Message();
			inform = data.getString("d");
			if (inform.equals("\"True\"")) {
				msg.what = 1;
				handlerInform.sendMessage(msg);
			} else {
				msg.what = 0;
				handlerInform.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initRecommend() {
		// Started before the RecyclerView is looked up; onPostExecute runs on the main thread
		// after onCreate returns, when recyclerGuess is already set.
		new GuessAsyncTask().execute();
		recyclerGuess = (RecyclerView) findViewById(R.id.recycler_guesslike);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this); // 垂直布局
		// Nested scrolling is turned off so the list does not run its own nested scroll with its
		// parent.
		recyclerGuess.setNestedScrollingEnabled(false);
		recyclerGuess.setLayoutManager(layoutManager);
	}

	@Override
	public void OntopicClickListener(View v, int position) {
		guessAdapter.setsubClickListener(new GuessLikeAdapter.SubClickListener() {
			@Override
			public void OntopicClickListener(View v, int position) {
			}
		});
	}

	private List<MediaBean> getRecommend() {
		// Asks for six items of the current type; parseJSON appends them to mediaList, which is
		// not cleared first.
		String postBody = "{'info':{'SecondId':'" + type + "','Num':'6'}}";
		OkHttpClient client = new OkHttpClient();
		RequestBody requestBody = RequestBody.create(JSON, postBody);
		Request requestFlow = new Request.Builder()
				.url("http://api.vodportal.example/WebService.asmx/SearchRecommend").
						post(requestBody)
				.build();
		try {
			Response responseFlow = client.newCall(requestFlow).execute();
			if (responseFlow.isSuccessful()) {
				String responseData = responseFlow.body().string();
				parseJSON(responseData);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return mediaList;
	}

	/**
	 * Builds one bean per recommended item; only the picture gets the base prefix, and the source
	 * is stored raw. An exception stops the loop and keeps the items already added.
	 */
	private void parseJSON(final String responseData) {
		try {
			JSONObject data = new JSONObject(responseData);
			value = data.getString("d");
			JSONArray jsonArray = new JSONArray(value); // 新建一个json数组
			for (int i = 0; i < jsonArray.length(); i++) {
				mBeans = new MediaBean();
				JSONObject jsonObject = jsonArray.getJSONObject(i); // 获得json数组中第i个的json对象
				mBeans.MediaTitle = jsonObject.getString("MusName");
				mBeans.MediaTag = jsonObject.getString("tagsname");
				mBeans.MediaTimeslice = jsonObject.getString("Timeslice");
				mBeans.MediaScore = jsonObject.getString("ComentScore");
				mBeans.MediaPicture = cyvodurl + jsonObject.getString("Image");
				mBeans.MediaAuthor = jsonObject.getString("MusSinger");
				mBeans.MediaSource = jsonObject.getString("Source");
				mBeans.MediaUpLoadTime = jsonObject.getString("Time");
				mBeans.MediaCollect = jsonObject.getString("collect");
				mBeans.MediaLike = jsonObject.getString("likeme");
				mBeans.MediaInform = jsonObject.getString("inform");
				mBeans.MediaId = jsonObject.getString("MusId");
				mBeans.MediaType = jsonObject.getString("SecondId");

				mediaList.add(mBeans);
				Log.e(TAG, "-----MediaPicture:" + mBeans.MediaPicture);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * handlerComment is created before NumAsyncTask and CommentAsyncTask start, since the count
	 * parse posts to it.
	 */
	private void initComment() {
		tvnum = (TextView) findViewById(R.id.tv_comment_sum);
		recyclerComment = (RecyclerView) findViewById(R.id.recycler_comment);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this); // 垂直布局
		recyclerComment.setNestedScrollingEnabled(false);
		recyclerComment.setLayoutManager(layoutManager);

		handlerComment = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					tvnum.setText(commentnum);
				}
			}
		};
		new NumAsyncTask().execute();
		new CommentAsyncTask().execute();
	}

	/**
	 * Stores the raw "d" text as the count, so whatever the service returns is shown as is.
	 */
	private String getCommentCount() {
		String postBody = "{'info':{'MusicId':'" + id + "'}}";
		OkHttpClient client = new OkHttpClient();
		RequestBody requestBody = RequestBody.create(JSON, postBody);
		Request requestFlow = new Request.Builder()
				.url("http://api.vodportal.example/WebService.asmx/GetCommentCount").
						post(requestBody)
				.build();
		try {
			Response responseFlow = client.newCall(requestFlow).execute();
			if (responseFlow.isSuccessful()) {
				String responseData = responseFlow.body().string();
				parseCommentNumJSON(responseData);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return commentnum;
	}

	private void parseCommentNumJSON(final String responseData) {
		try {
			JSONObject data = new JSONObject(responseData);
			commentnum = data.getString("d");
			Message msg = new Message();
			msg.what = 1;
			handlerComment.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<CommentBean> getComment() {
		String postBody = "{'info':{'MusicId':'" + id + "'}}";
		OkHttpClient client = new OkHttpClient();
		RequestBody requestBody = RequestBody.create(JSON, postBody);
		Request requestFlow = new Request.Builder()
				.url("http://api.vodportal.example/WebService.asmx/SearchComment").
						post(requestBody)
				.build();
		try {
			Response responseFlow = client.newCall(requestFlow).execute();
			if (responseFlow.isSuccessful()) {
				String responseData1 = responseFlow.body().string();
				parseCommentJSON(responseData1);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return commentList;
	}

	/**
	 * Appends one bean per comment to commentList; callers that need a reload replace the list
	 * first. An empty imageName gives the default avatar under the base prefix.
	 */
	private void parseCommentJSON(final String responseData) {
		try {
			JSONObject data = new JSONObject(responseData);
			comment = data.getString("d");
			JSONArray jsonArray = new JSONArray(comment); // 新建一个json数组
			for (int i = 0; i < jsonArray.length(); i++) {
				comBeans = new CommentBean();
				JSONObject jsonObject = jsonArray.getJSONObject(i); // 获得json数组中第i个的json对象
				comBeans.CommentId = jsonObject.getString("Id");
				comBeans.CommentTime = jsonObject.getString("createtime");
				comBeans.CommentUserId = jsonObject.getString("pinglunid");
				comBeans.CommentLike = jsonObject.getString("dianzan");
				comBeans.CommentContent = jsonObject.getString("comments");
				if (jsonObject.getString("imageName").isEmpty()) {
					comBeans.CommentUserImage = cyvodurl + "NewWeb/img/default.png";
					Log.e(TAG, "-----CommentUserImage:" + comBeans.CommentUserImage);
				} else {
					comBeans.CommentUserImage = cyvodurl + jsonObject.getString("imageName");
					Log.e(TAG, "-----22CommentUserImage:" + comBeans.CommentUserImage);
				}
				comBeans.CommentUserName = jsonObject.getString("UserName");

				commentList.add(comBeans);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sizes the surface, hooks up the controls and sets the completion behavior. On a 1080 x 1920
	 * screen the surface becomes 1080 x 640, a third of the height, and setFixedSize makes the
	 * drawing buffer match.
	 */
	private void initPlayerView() {

		seekbar = (SeekBar) findViewById(R.id.seekbar);
		issrt = (Button) findViewById(R.id.issrt);
		issrt.setOnClickListener(this);

		surfaceView = (SurfaceView) findViewById(R.id.surface);

		relativeLayout = (RelativeLayout) findViewById(R.id.btm);
		quanping = (Button) findViewById(R.id.quanping);
		xiaoping = (Button) findViewById(R.id.xiaoping);
		quanping.setOnClickListener(this);
		xiaoping.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int mSurfaceViewWidth = dm.widthPixels;
		int mSurfaceViewHeight = dm.heightPixels;
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
		);
		lp.width = (int) mSurfaceViewWidth;
		lp.height = (int) (mSurfaceViewHeight * 1 / 3);
		surfaceView.setLayoutParams(lp);
		surfaceView.getHolder().setFixedSize((int) lp.width, (int) lp.height);
		// Keeps the display on while the surface is shown.
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new surfaceCallBack());
		surfaceView.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(new surfaceSeekBar());
		// At the end of a video the player is paused at 0 with pause set, so the next play tap
		// takes the resume branch of onClick and starts from the beginning without loading the
		// source again.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				issrt.setBackgroundResource(R.drawable.play_start);
				Obj = "20";
				ObjId = id;
				eventid = "38";
				purposeid = "38";
				initLocation();
				initBehavior();
				pause = true;
				mediaPlayer.seekTo(0);
				seekbar.setProgress(0);
				mediaPlayer.pause();
			}
		});

	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			iStart = true;
		}
		super.onDestroy();
	}

	/**
	 * Starts a thread that only posts MEDIATHREAD; the offset actually applied is read from the
	 * position field inside handler.
	 */
	private void play(final int position) {
		mediaThread mediathread = new mediaThread();
		new Thread(mediathread).start();
	}
	/**
	 * Holds the offset captured when the prepare was set up, because handler zeroes the shared
	 * field right after creating this listener.
	 */
	private final class PreparedListener implements OnPreparedListener{
		private int position;
		public PreparedListener(int position) {
			this.position = position;
		}
		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer.setDisplay(surfaceView.getHolder());
			try {
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Starts playback, then starts the background download and finally seeks when a saved
			// offset is above 0.
			mediaPlayer.start();
			writeMedia();
			if (position > 0) {
				mediaPlayer.seekTo(position);
			}
		}
	}

	/**
	 * True until the first play tap loads the source; onClick then uses only pause and resume.
	 */
	private Boolean iStart = true;
	private long mediaLength = 0;
	private long readSize = 0;

	/**
	 * Downloads path into a local file on a new thread and continues from the existing file
	 * length. With 1,000,000 bytes already saved the Range header asks for "bytes=1000000-", and a
	 * content length of 500,000 makes mediaLength 1,500,000. An unknown length (-1) writes
	 * nothing. A failed chunk write is logged, skipped and not counted in readSize.
	 */
	private void writeMedia() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileOutputStream out = null;
				InputStream is = null;
				try {
					URL url = new URL(path);
					HttpURLConnection httpConnection = (HttpURLConnection) url
							.openConnection();
					// 按文件名建立新文件
					if (localUrl == null) {
						// With no local name set, the file name is taken from path.
						localUrl = path;
					}
					File cacheFile = new File(localUrl);
					// 建立新文件
					if (!cacheFile.exists()) {
						cacheFile.getParentFile().mkdirs();
						cacheFile.createNewFile();
					}
					// 已经读取的文件大小
					readSize = cacheFile.length();
					out = new FileOutputStream(cacheFile, true);
					httpConnection.setRequestProperty("User-Agent", "NetFox");
					httpConnection.setRequestProperty("RANGE", "bytes="
							+ readSize + "-");
					is = httpConnection.getInputStream();
					// 文件大小
					mediaLength = httpConnection.getContentLength();

					if (mediaLength == -1) {
					} else {
						mediaLength = readSize + mediaLength;
						byte buf[] = new byte[4096];
						int size = 0;

						while ((size = is.read(buf)) != -1) {
							try {
								out.write(buf, 0, size);
								readSize += size;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (out != null)
							out.close();
					} catch (IOException e) {
					}
					try {
						if (is != null)
							is.close();
					} catch (IOException e) {
					}
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.issrt:
				relativeLayout.setVisibility(View.GONE);
				if (iStart) {
					play(0);
					issrt.setBackgroundResource(R.drawable.play_stop);
					iStart = false;
					new Thread(update).start();
				} else if (mediaPlayer.isPlaying()) {
					/* 暂停 */
					mediaPlayer.pause();
					issrt.getBackground().setAlpha(255);
					issrt.setBackgroundResource(R.drawable.play_start);
					pause = true;
				} else if (pause) {
					/* 重新开始播放 */
					issrt.getBackground().setAlpha(255);
					issrt.setBackgroundResource(R.drawable.play_stop);
					mediaPlayer.start();
					pause = false;
				}
				break;
			case R.id.surface:
				if (relativeLayout.getVisibility() == View.VISIBLE) {
					relativeLayout.setVisibility(View.GONE);
				} else {
					relativeLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.quanping:
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;
			case R.id.xiaoping:
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
		}
	}

	/**
	 * Sends one tick to mHandler and reposts itself after 1000 ms while flag is true. flag is read
	 * before that tick is handled, so the loop stops one period after the player becomes null.
	 */
	class upDateSeekBar implements Runnable{
		@Override
		public void run() {
			mHandler.sendMessage(Message.obtain());
			if (flag) {
				mHandler.postDelayed(update, 1000);// 间隔一秒
			}
		}
	}

	/**
	 * Keeps playback across surface loss: on destroy the current offset is saved and the player
	 * paused; when a new surface appears with a saved offset, play loads the source again and
	 * PreparedListener seeks there.
	 */
	private final class surfaceCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
		                           int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (position > 0) {
				play(position);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mediaPlayer.isPlaying()) {
				position = mediaPlayer.getCurrentPosition();
				mediaPlayer.pause();
			}
		}
	}

	/**
	 * Converts the released thumb position back to milliseconds: progress 25 of 100 on a 120000 ms
	 * video seeks to 25*120000/100 = 30000. The product is computed in int, so at progress 100 it
	 * stays in range for durations up to about 21.4 million ms.
	 */
	private final class surfaceSeekBar implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
		                              boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int value = (seekbar.getProgress()
					* mediaPlayer.getDuration() / seekbar
					.getMax());
			mediaPlayer.seekTo(value);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			relativeLayout.setVisibility(View.GONE);
			quanping.setVisibility(View.GONE);
			xiaoping.setVisibility(View.VISIBLE);

			// surfaceview全屏
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			final int mSurfaceViewWidth = dm.widthPixels;
			int mSurfaceViewHeight = dm.heightPixels;

			LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT
			);
			lp.width = mSurfaceViewWidth;
			lp.height = mSurfaceViewHeight;
			surfaceView.setLayoutParams(lp);
			surfaceView.getHolder().setFixedSize(mSurfaceViewWidth, mSurfaceViewHeight);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			relativeLayout.setVisibility(View.GONE);
			xiaoping.setVisibility(View.GONE);
			quanping.setVisibility(View.VISIBLE);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);


			final int mSurfaceViewWidth = dm.widthPixels;
			int mSurfaceViewHeight = dm.heightPixels;

			LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT
			);
			lp.width = (int) mSurfaceViewWidth;
			lp.height = (int) (mSurfaceViewHeight * 1 / 3);
			surfaceView.setLayoutParams(lp);
			surfaceView.getHolder().setFixedSize((int) lp.width, (int) lp.height);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Code 1 only for an exact quoted "True"; handlerCom then reloads the comments, while any
	 * other answer shows a failure toast.
	 */
	private void parseCommJSON(final String responseData) {
		try {
			JSONObject data = new JSONObject(responseData);
			commvalue = data.getString("d");
			Message msg = new Message();
			if (commvalue.equals("\"True\"")) {
				msg.what = 1;
				handlerCom.sendMessage(msg);
			} else {
				msg.what = 0;
				handlerCom.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same quoted "True" rule for a comment like; success makes handlerComDz reload the
	 * list with the new counts.
	 */
	private void parseCommDZJSON(final String responseData) {
		try {
			JSONObject data = new JSONObject(responseData);
			commvalue = data.getString("d");
			Message msg = new Message();
			if (commvalue.equals("\"True\"")) {
				msg.what = 1;
				handlerComDz.sendMessage(msg);
			} else {
				msg.what = 0;
				handlerComDz.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Three outcomes: an empty array "[]" gives 0, a quoted "True" gives 1, and any other text
	 * gives 2, matching the cases in subsHandler.
	 */
	private void parseSubsJSON(final String responseData) {
		try {
			JSONObject data = new JSONObject(responseData);
			subsvalue = data.getString("d").toString();
			Message msg = new Message();
			Log.e(TAG, "values:" + subsvalue.toString());
			Log.e(TAG, "values:------------------");
			if(subsvalue.equals("[]")){
				msg.what = 0;
				subsHandler.sendMessage(msg);
			}
			else if (subsvalue.equals("\"True\"")) {
				Log.e(TAG,"values:"+"-------------true-----" );
				msg.what = 1;
				subsHandler.sendMessage(msg);
			} else {
				msg.what = 2;
				subsHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Code 1 for a quoted "True" answer and 0 otherwise, posted to shareHandler.
	 */
	public void parseThirdShareJSON(final String responseData){
		try {
			JSONObject data = new JSONObject(responseData);
			sharevalue = data.getString("d");
			Message msg = new Message();
			if (sharevalue.equals("\"True\"")) {
				msg.what = 1;
				shareHandler.sendMessage(msg);
			} else {
				msg.what = 0;
				shareHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 *
	 *记录行为代码段
	 * */

	private void initLocation() {
		//初始化定位
		mlocationClient = new AMapLocationClient(getApplicationContext());
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		//设置定位回调监听
		mlocationClient.setLocationListener(this);
		//设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);
		// Asks for one fix per start; each call creates a new client, and its result reaches
		// onLocationChanged on its own schedule.
		mLocationOption.setOnceLocation(true);//设置为单次定位
		mLocationOption.setOnceLocationLatest(true);
		//设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				latitude =amapLocation.getLatitude();
				longitude =amapLocation.getLongitude();
				Log.e(TAG, "经纬度,来了"+latitude+","+longitude);
			} else {
				//显示错误码
				Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
			}
		} else {
			Log.e(TAG, "经纬度------------------null");
		}
	}


	/**
	 * Sends one behavior record with the codes the caller has just set. userid is reloaded from
	 * preferences and a new fix is started, but that fix arrives later, so the coordinates sent
	 * are those of an earlier fix, or "null" if none has arrived. ObjId is sent from id rather
	 * than the ObjId field. TargetId keeps its last value and stays null until a share icon sets
	 * it. The success and failure results are ignored.
	 */
	private void initBehavior() {
		SharedPreferences mShare = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
		userid = mShare.getString("id", null);
		initLocation();
		clienttype = "android";
		// A local name, so the share link kept in the field url is not overwritten.
		String url = "http://api.vodportal.example/WebService.asmx/RecordBehavior";

		params.put("EventId", eventid);
		params.put("PurposeId", purposeid);
		params.put("UserId", userid);
		params.put("ClientType", clienttype);
		params.put("Obj", Obj);
		params.put("ObjId", id);
		params.put("TargetId", TargetId);
		params.put("Longitude", longitude + "");
		params.put("Latitude", latitude + "");
		Log.e(TAG, "经纬度,playact来了"+latitude+","+longitude);
		NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
			@Override
			public void requestSuccess(String result) throws Exception {
			}

			@Override
			public void requestFailure(Request request, IOException e) {
			}
		});
	}
	/*
	 *
	 *记录行为代码段完
	 * */

	class ShareAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... strings) {
			// Sends only the user id to the share score endpoint; the answer goes through
			// parseThirdShareJSON.
			String postBody = "{'info':{'UserId':'" + userid + "'}}";

			OkHttpClient client = new OkHttpClient();
			RequestBody requestBody = RequestBody.create(JSON, postBody);

			Request request = new Request.Builder()
					.url("http://api.vodportal.example/WebService.asmx/ThirdshareingScore")
					.post(requestBody)
					.build();

			try {
				Response response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					String responseData = response.body().string();
					parseThirdShareJSON(responseData);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return sharevalue;
		}
	}

	class SubAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Toggles the collect state for this video and user; subsHandler applies the result on
			// the main thread.
			Log.e("PlayActivity", "MusicId:" + id + "---userid:" + userid);
			String postBody = "{'info':{'MusicId':'" + id + "','UserId':'" + userid + "'}}";
			OkHttpClient client = new OkHttpClient();
			RequestBody requestBody = RequestBody.create(JSON, postBody);
			Request request = new Request.Builder()
					.url("http://api.vodportal.example/WebService.asmx/SetDingYueVideo")
					.post(requestBody).build();
			try {
				Response response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					String responseData = response.body().string();
					parseSubsJSON(responseData);
					Log.e("PlayActivity", "responseData:" + responseData);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return subsvalue;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	}

	class CommentDianZanAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Reads the comment id that the adapter callback stored in myButtonComment just before
			// execute.
			String postBody = "{'info':{'CommentId':'" + myButtonComment + "'}}";
			OkHttpClient client = new OkHttpClient();
			RequestBody requestBody = RequestBody.create(JSON, postBody);
			Request request = new Request.Builder()
					.url("http://api.vodportal.example/WebService.asmx/SetCommentLike")
					.post(requestBody).build();
			try {
				Response response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					String responseData = response.body().string();
					parseCommDZJSON(responseData);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return commvalue;
		}
	}

	class DynamicCommentAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// 评论内容转义后再拼接，避免引号破坏请求体
			String postBody = "{'info':{'MusicId':'" + id + "','Context':" + JSONObject.quote(newcomment) + ",'UserId':'" + userid + "'}}";
			OkHttpClient client = new OkHttpClient();
			RequestBody requestBody = RequestBody.create(JSON, postBody);
			Request request = new Request.Builder()
					.url("http://api.vodportal.example/WebService.asmx/SetComment")
					.post(requestBody).build();
			try {
				Response response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					String responseData = response.body().string();
					parseCommJSON(responseData);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return commvalue;
		}
	}

	class CommentAsyncTask extends AsyncTask<String, Void, List<CommentBean>> {
		@Override
		protected List<CommentBean> doInBackground(String... params) {
			return getComment();
		}

		@Override
		protected void onPostExecute(List<CommentBean> res) {
			super.onPostExecute(res);
			// Each load builds a new adapter over the current commentList and attaches it; the
			// like callback has to be set again on every new adapter.
			commentAdapter = new CommentAdapter(getBaseContext(), commentList);
			recyclerComment.setAdapter(commentAdapter);
			// 评论点赞
			commentAdapter.setOnClickDianZanView(new CommentAdapter.onClickDianZanView() {
				@Override
				public void myButtonComment(String CommentId, int id) {
					Log.e(TAG, "CommentId:" + CommentId + "id:" + id);
					myButtonComment = CommentId;
					new CommentDianZanAsyncTask().execute();
				}
			});
		}
	}

	private class NumAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// The result is not used here; the count reaches the screen through
			// parseCommentNumJSON posting to handlerComment.
			return getCommentCount();
		}
	}

	class GuessAsyncTask extends AsyncTask<String, Void, List<MediaBean>> {
		@Override
		protected List<MediaBean> doInBackground(String... params) {
			return getRecommend();
		}

		@Override
		protected void onPostExecute(List<MediaBean> result) {
			super.onPostExecute(result);
			// 获取屏幕宽度并传给adapter
			WindowManager manager = PlayActivity.this.getWindowManager();
			DisplayMetrics outMetrics = new DisplayMetrics();
			manager.getDefaultDisplay().getMetrics(outMetrics);
			// The adapter gets the screen width minus 10 pixels.
			int width = outMetrics.widthPixels-10;
			guessAdapter = new GuessLikeAdapter(getBaseContext(), mediaList,width);
			recyclerGuess.setAdapter(guessAdapter);
		}
	}

	class InformAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Toggles the report state; parseInformJSON posts the outcome to handlerInform.
			String postBody = "{'info':{'MusicId':'" + id + "','UserId':'" + userid + "'}}";
			OkHttpClient client = new OkHttpClient();
			RequestBody requestBody = RequestBody.create(JSON, postBody);
			Request request = new Request.Builder()
					.url("http://api.vodportal.example/WebService.asmx/SetInform")
					.post(requestBody).build();
			try {
				Response response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					String responseData = response.body().string();
					parseInformJSON(responseData);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return likeresult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	class LikeAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Toggles this user's like on the video; handlerLike moves the count only after a
			// confirmed answer.
			String postBody = "{'info':{'MusicId':'" + id + "','UserId':'" + userid + "'}}";
			OkHttpClient client = new OkHttpClient();
			RequestBody requestBody = RequestBody.create(JSON, postBody);
			Request request = new Request.Builder()
					.url("http://api.vodportal.example/WebService.asmx/SetLikeMusic")
					.post(requestBody).build();
			try {
				Response response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					String responseData = response.body().string();
					parseLikeJSON(responseData);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return likeresult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	class browseAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Reports one view of this media id; it runs on every open, logged in or not.
			String postBody = "{'info':{'MusicId':'" + id + "'}}";
			OkHttpClient client = new OkHttpClient();
			RequestBody requestBody = RequestBody.create(JSON, postBody);
			Request request = new Request.Builder()
					.url("http://api.vodportal.example/WebService.asmx/SetMusicClicks")
					.post(requestBody).build();
			try {
				Response response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					String responseData = response.body().string();
					parsebrowseJSON(responseData);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return browseresult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	class MediaAsyncTask extends AsyncTask<String, Void, List<MediaBean>> {
		@Override
		protected List<MediaBean> doInBackground(String... params) {
			// Fills detailBeans and the share fields through parseMediaJSON; the returned list
			// goes unused by onPostExecute.
			return getMedia();
		}

		@Override
		protected void onPostExecute(List<MediaBean> result) {
			super.onPostExecute(result);
		}
	}

	class DuijieAsyncTask extends AsyncTask<String, Void, List<DuijieBean>> {
		@Override
		protected List<DuijieBean> doInBackground(String... params) {
			// DemanderId is the logged-in user id; without a login it becomes the text "null", and
			// parseDuijieJSON then keeps only the raw answer.
			String postBody = "{'info':{'MusicId':'" + id + "','DemanderId':'" + userid + "'}}";
			OkHttpClient client = new OkHttpClient();
			RequestBody requestBody = RequestBody.create(JSON, postBody);
			Request requestFlow = new Request.Builder()
					.url("http://api.vodportal.example/WebService.asmx/SearchTechnologyTrade").
							post(requestBody)
					.build();
			try {
				Response responseFlow = client.newCall(requestFlow).execute();
				if (responseFlow.isSuccessful()) {

					String responseData = responseFlow.body().string();
					Log.e(TAG, "对接详情responseData:" + responseData);
					parseDuijieJSON(responseData);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return duijiedetailList;
		}

		@Override
		protected void onPostExecute(List<DuijieBean> result) {
			super.onPostExecute(result);
		}
	}
}
