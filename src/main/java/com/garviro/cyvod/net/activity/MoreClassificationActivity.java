/*
 * Shows a screen of labels split into five tabbed panels, and opens another activity when a label
 * is tapped, passing that label's current text. onCreate inflates the layout and calls initView,
 * which binds every view and wires the back arrow and the five tab buttons. onCreate then gives
 * each label its own listener, and that listener packs the text into a Bundle nested inside the
 * Intent. Tab taps go through onClick, which calls reset to hide every panel and grey every button
 * before it highlights one tab and shows its panel. SearchTagNameAsyncTask posts to the SearchTag
 * operation off the main thread, and parsesearchcircleJSON appends the parsed tags to
 * scienceColumnList before signalling handler with what = 1.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.ScienceColumnBean;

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

public class MoreClassificationActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Labels of the column panel; when one is tapped, the listener set in onCreate reads its text
     * and sends it to IndexMoreActivity under "tagsname". These fields stay null until initView
     * runs.
     */
    TextView tvAcademicianForum;
    TextView tvLifeScience;
    TextView tvTipScience;
    TextView tvModernScience;
    TextView tvFutureScience;
    TextView tvScienceSpeech;
    TextView tvScienceInvent;
    TextView tvScienceMake;
    TextView tvScienceAssociation;
    TextView tvScienceForum;
    TextView tvXiaoBianRecommendation;
    TextView tvBlackTechnology;
    TextView tvDomesticEnterprises;
    TextView tvForeignEnterprises;
    TextView tvAcademicOrganization;
    TextView tvInnovationEntrepreneurship;
    TextView tvScienceLaboratory;
    TextView tvInternetPlus;
    TextView tvDomesticInformation;
    TextView tvForeignInformation;
    TextView tvRoadshow;
    TextView tvCampusBulletin;
    TextView tvSohuTechnology;
    TextView tvShangqiuTeachersCollege;
    TextView tvHenanUniversityOfScienceAndTechnology;
    TextView tvTencent;
    TextView tvOpenCourse;
    TextView tvMinistryOfScienceAndTechnology;
    TextView tvScienceUniversal;
    TextView tvAchievements;
    //按A-Z排序
    TextView tvA;
    /**
     * Together with tvA above and the letters down to tvT, these entries go to
     * IndexMoreMenleiActivity under "menleiname" inside "行业门类", not under the tag keys the other
     * panels use.
     */
    TextView tvB;
    TextView tvC;
    TextView tvD;
    TextView tvE;
    TextView tvF;
    TextView tvG;
    TextView tvH;
    TextView tvI;
    TextView tvJ;
    TextView tvK;
    TextView tvL;
    TextView tvM;
    TextView tvN;
    TextView tvO;
    TextView tvP;
    TextView tvQ;
    TextView tvR;
    TextView tvS;
    TextView tvT;
    /**
     * Hot-tag entries send their text to IndexMoreActivity with the same keys as the column panel,
     * so a hot entry and a column entry with equal text open the same kind of screen with the same
     * extras.
     */
    TextView tvHotAcademicianForum;
    TextView tvHotXiaobianRecommendation;
    TextView tvHotFutureScience;
    TextView tvHotBlackTechnology;
    TextView tvHotScienceInvent;
    TextView tvHotDomesticEnterprises;
    TextView tvHotForeignEnterprises;
    TextView tvHotInnovationEntrepreneurship;
    TextView tvHotScienceLaboratory;
    TextView tvHotDomesticInformation;
    TextView tvHotForeignInformation;
    TextView tvHotHenanUniversityOfScienceAndTechnology;
    TextView tvHotShangqiuTeachersCollege;
    /**
     * From here through tvMNR, the entries open SearchZCZNActivity, still under "tagsname" inside
     * "标签名". Only the target class differs from the column panel.
     */
    TextView tvMoSaT;
    TextView tvNMoIaI;
    TextView tvNFC;
    TextView tvtMoNE;
    TextView tvHnSaT;
    TextView tvShSaT;
    TextView tvZzSaT;
    TextView tvHnAfSaT;
    TextView tvKJBXXGK;
    TextView tvGWYXXGK;
    TextView tvLySaTB;
    TextView tvHnDoIaIT;
    TextView tvXxTN;
    TextView tvLyAfSaT;
    TextView tvBjSaT;
    TextView tvCCF;
    TextView tvCAAI;
    TextView tvGdSaT;
    TextView tvJsSaT;
    TextView tvZjsSaT;
    TextView tvCBDC;
    TextView tvMOT;
    TextView tvNIOCE;
    TextView tvMARA;
    TextView tvMNR;
    /**
     * From here through tvPersonnel, the entries open DemandListActivity and add a "url1" string
     * beside "tagsname". Every one of the twelve passes the same address, so only the text tells
     * them apart.
     */
    TextView tvNationalStandard;
    TextView tvIndustryStandard;
    TextView tvTreatiseOnWorks;
    TextView tvInventionPatent;
    TextView tvUtilityModelPatent;
    TextView tvIndustrialDesignPatent;
    TextView tvComputerSoftwareCopyright;
    TextView tvIndependentResearch;
    TextView tvIndependentNewTechnology;
    TextView tvDrawing;
    TextView tvPlatform;
    TextView tvPersonnel;
    /**
     * Back arrow; its listener in initView only finishes this activity.
     */
    ImageView ivBack;

    /**
     * Each tab button is paired with the layout field of the same suffix; onClick matches the
     * tapped button by view id and shows its partner layout.
     */
    private TextView btn_kjlm; // 科技栏目
    private TextView btn_hyml; // 行业门类
    private TextView btn_rmbq; // 热门标签
    private TextView btn_zczn; // 政策指南
    private TextView btn_gxxs; // 各校学术

    /**
     * Panels that the tabs switch between. After any tab tap, exactly one of them is VISIBLE,
     * because reset hides all five first. The state before the first tap comes from the layout
     * file, not from this code.
     */
    private LinearLayout layout_kjlm; // 科技栏目
    private LinearLayout layout_hyml; // 行业门类
    private LinearLayout layout_rmbq; // 热门标签
    private LinearLayout layout_zczn; // 政策指南
    private LinearLayout layout_gxxs; // 各校学术

    /**
     * Base address for the web service; an operation name is appended to it, e.g. APIURL +
     * "SearchTag" gives the full request URL.
     */
    private static final String APIURL = "http://api.portal.example/WebService.asmx/";
    public static final String TAG = "MoreClassificationActivity";
    /**
     * Content type of the POST body, so the request declares JSON and encodes the body text as
     * UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");



    /**
     * Receives the what = 1 message that parsesearchcircleJSON sends once the whole array has been
     * parsed; sendMessage is called on this field from the worker thread.
     */
    Handler handler;
    /**
     * Grows with every parse and is never cleared, so a second successful request appends its tags
     * after the first set. doInBackground returns this same list object.
     */
    private List<ScienceColumnBean> scienceColumnList = new ArrayList<>();
    /**
     * Holds the bean most recently built in the parse loop; each pass assigns a new object, so
     * every entry added to the list is a separate instance.
     */
    ScienceColumnBean mBeans;
    /**
     * setContentView has to run before initView, because findViewById searches only the inflated
     * layout. initView has to finish before the listeners below are attached, or every field is
     * still null and setOnClickListener throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_classification);
        //首先对控件进行初始化
        initView();
        //下面对各个控件进行事件的绑定操作
        tvAcademicianForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label's text is read when the tap happens, not when the listener is
                // attached, so text changed later is what gets sent. For text "X", the Intent
                // carries the extra "标签名" holding a Bundle whose "tagsname" entry is "X".
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                // toString turns the CharSequence into a plain String for the Bundle. A label with
                // empty text sends "" rather than null.
                bundle.putString("tagsname",tvAcademicianForum.getText().toString());
                // The Bundle is nested under its own key instead of being merged with putExtras,
                // so the receiver must first fetch the Bundle by "标签名" and then read "tagsname"
                // from it.
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvLifeScience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads its field rather than the view argument; both refer to the
                // same label here, because the field is assigned once in initView and never
                // reassigned.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvLifeScience.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvTipScience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Intent names its target class directly, so no intent resolution is involved.
                // This activity stays under the new one and comes back when that one finishes.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvTipScience.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvModernScience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                // These key strings must match what IndexMoreActivity reads; renaming either key
                // on only one side silently delivers no tag.
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvModernScience.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvFutureScience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh Intent and Bundle, so nothing from a previous tap
                // carries over into the next launch.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvFutureScience.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvScienceSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvScienceSpeech.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvScienceInvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both this label and tvHotScienceInvent launch IndexMoreActivity with the same
                // keys; the receiver sees only the text, not which panel it came from.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvScienceInvent.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvScienceMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvScienceMake.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvScienceAssociation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvScienceAssociation.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvScienceForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The column and forum labels differ only in the view whose text is copied; the
                // target and keys are identical across this whole run of listeners.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvScienceForum.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvXiaoBianRecommendation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvXiaoBianRecommendation.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvBlackTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing as tvHotBlackTechnology further down; the two open identical
                // screens when their texts match.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvBlackTechnology.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvDomesticEnterprises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvDomesticEnterprises.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvForeignEnterprises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvForeignEnterprises.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvAcademicOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvAcademicOrganization.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvInnovationEntrepreneurship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the label's text is edited in the layout, the tag sent here changes with it,
                // because the value is never hard-coded in this method.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvInnovationEntrepreneurship.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvScienceLaboratory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvScienceLaboratory.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvInternetPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvInternetPlus.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvDomesticInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvDomesticInformation.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvForeignInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvForeignInformation.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvRoadshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvRoadshow.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvCampusBulletin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvCampusBulletin.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvSohuTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvSohuTechnology.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvShangqiuTeachersCollege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The institution labels in this panel use the same route as the topic labels;
                // nothing marks them as a different kind of tag.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvShangqiuTeachersCollege.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHenanUniversityOfScienceAndTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHenanUniversityOfScienceAndTechnology.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvTencent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvTencent.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvOpenCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvOpenCourse.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvMinistryOfScienceAndTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvMinistryOfScienceAndTechnology.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvScienceUniversal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text goes as shown on screen, including any spaces or punctuation, with no
                // trimming or mapping.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvScienceUniversal.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvAchievements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Last entry of the column panel; the letter entries that follow use a different
                // target and different key names.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvAchievements.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        /*
        按A-Z排序
         */
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Industry entries target IndexMoreMenleiActivity. The outer key is "行业门类" and the
                // inner key is "menleiname", so a receiver written for "标签名"/"tagsname" finds
                // nothing here.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                // The letter's text is passed as displayed; for a label whose text is "A", the
                // inner Bundle holds menleiname = "A".
                bundle.putString("menleiname",tvA.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvB.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvC.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvD.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvE.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvF.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every letter listener differs only in the view it reads, so adding a letter
                // means a new field, a lookup in initView and a copy of this block.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvG.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvH.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvI.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvJ.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvK.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvL.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvM.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the other panels, the text is read when tapped, so the value sent
                // follows whatever the label shows at that moment.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvN.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvO.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvP.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvQ.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvR.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvS.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        tvT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Last letter entry bound here; tvT closes the run that begins at tvA.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname",tvT.getText().toString());
                intent.putExtra("行业门类",bundle);
                startActivity(intent);
            }
        });
        /*
        热门推荐/
         */
        tvHotAcademicianForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hot-tag entries reuse the column panel's target and keys exactly, so
                // IndexMoreActivity cannot tell a hot entry from a column entry with the same
                // text.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHotAcademicianForum.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHotXiaobianRecommendation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHotXiaobianRecommendation.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHotFutureScience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHotFutureScience.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHotBlackTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same target and keys as tvBlackTechnology in the column panel.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHotBlackTechnology.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHotScienceInvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHotScienceInvent.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHotDomesticEnterprises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHotDomesticEnterprises.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHotForeignEnterprises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHotForeignEnterprises.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHotInnovationEntrepreneurship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHotInnovationEntrepreneurship.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHotScienceLaboratory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHotScienceLaboratory.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHotDomesticInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHotDomesticInformation.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHotForeignInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHotForeignInformation.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHotHenanUniversityOfScienceAndTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like its twin in the column panel, this one sends the institution label's text
                // as an ordinary tag.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHotHenanUniversityOfScienceAndTechnology.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHotShangqiuTeachersCollege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHotShangqiuTeachersCollege.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvMoSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Policy-guide entries switch the target to SearchZCZNActivity but keep the
                // "标签名"/"tagsname" layout, so that activity unpacks the extras the same way
                // IndexMoreActivity does.
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                // The field names in this panel are kept as they stand; what reaches the receiver
                // is the on-screen text, not the field name.
                bundle.putString("tagsname",tvMoSaT.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvNMoIaI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvNMoIaI.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvNFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvNFC.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvtMoNE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvtMoNE.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHnSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHnSaT.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvShSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvShSaT.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvZzSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvZzSaT.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHnAfSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHnAfSaT.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvKJBXXGK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same route as the other policy entries; only the label whose text is copied
                // differs.
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvKJBXXGK.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvGWYXXGK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvGWYXXGK.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvLySaTB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvLySaTB.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvHnDoIaIT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvHnDoIaIT.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvXxTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvXxTN.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvLyAfSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvLyAfSaT.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvBjSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvBjSaT.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvCCF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same route as the other policy entries; only the label whose text is copied
                // differs.
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvCCF.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvCAAI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvCAAI.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvGdSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvGdSaT.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvJsSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvJsSaT.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvZjsSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvZjsSaT.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvCBDC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvCBDC.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvMOT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tvMOT is bound to the id tv_MinistryOfTransport in initView, so searching the
                // layout for tv_MOT finds nothing.
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvMOT.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvNIOCE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvNIOCE.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvMARA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvMARA.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvMNR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Last policy-guide entry; the standards, intellectual-property and demand entries
                // below switch to DemandListActivity.
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvMNR.getText().toString());
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });

        /*
        技术标准
         */
        tvNationalStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Standards entries open DemandListActivity, which gets the tag text plus a "url1"
                // page address inside the same "标签名" Bundle.
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvNationalStandard.getText().toString());
                // Identical in all twelve DemandListActivity listeners; changing the address means
                // editing each copy.
                bundle.putString("url1","http://www.demo-service.example/mobileweb/web/demand.aspx");
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvIndustryStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvIndustryStandard.getText().toString());
                bundle.putString("url1","http://www.demo-service.example/mobileweb/web/demand.aspx");
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        /*
        知识产权
         */
        tvTreatiseOnWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Intellectual-property entries share the DemandListActivity route and the same
                // "url1" value as the standards entries.
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvTreatiseOnWorks.getText().toString());
                bundle.putString("url1","http://www.demo-service.example/mobileweb/web/demand.aspx");
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvInventionPatent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvInventionPatent.getText().toString());
                bundle.putString("url1","http://www.demo-service.example/mobileweb/web/demand.aspx");
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvUtilityModelPatent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvUtilityModelPatent.getText().toString());
                bundle.putString("url1","http://www.demo-service.example/mobileweb/web/demand.aspx");
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvIndustrialDesignPatent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvIndustrialDesignPatent.getText().toString());
                bundle.putString("url1","http://www.demo-service.example/mobileweb/web/demand.aspx");
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvComputerSoftwareCopyright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvComputerSoftwareCopyright.getText().toString());
                bundle.putString("url1","http://www.demo-service.example/mobileweb/web/demand.aspx");
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        /*
        需求
         */
        tvIndependentResearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The demand entries complete the DemandListActivity group and use the same two
                // inner keys.
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvIndependentResearch.getText().toString());
                bundle.putString("url1","http://www.demo-service.example/mobileweb/web/demand.aspx");
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvIndependentNewTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvIndependentNewTechnology.getText().toString());
                bundle.putString("url1","http://www.demo-service.example/mobileweb/web/demand.aspx");
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvDrawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvDrawing.getText().toString());
                bundle.putString("url1","http://www.demo-service.example/mobileweb/web/demand.aspx");
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvPlatform.getText().toString());
                bundle.putString("url1","http://www.demo-service.example/mobileweb/web/demand.aspx");
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
        tvPersonnel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Last label listener bound in onCreate; after this, every label field set in
                // initView has its own handler.
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname",tvPersonnel.getText().toString());
                bundle.putString("url1","http://www.demo-service.example/mobileweb/web/demand.aspx");
                intent.putExtra("标签名",bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Each lookup is cast to TextView. An id that refers to another kind of view would throw
     * ClassCastException here, and an id missing from this layout leaves a null that fails when
     * onCreate attaches its listener.
     */
    private void initView() {
        // The column-panel lookups come first; they pair one-to-one with the listeners at the top
        // of onCreate.
        tvAcademicianForum = (TextView) findViewById(R.id.tv_Academician_Forum);
        tvLifeScience = (TextView) findViewById(R.id.tv_life_science);
        tvTipScience = (TextView) findViewById(R.id.tv_tip_science);
        tvModernScience = (TextView) findViewById(R.id.tv_modern_science);
        tvFutureScience = (TextView) findViewById(R.id.tv_future_science);
        tvScienceSpeech = (TextView) findViewById(R.id.tv_science_speech);
        tvScienceInvent = (TextView) findViewById(R.id.tv_science_invent);
        tvScienceMake = (TextView) findViewById(R.id.tv_science_make);
        tvScienceAssociation = (TextView) findViewById(R.id.tv_science_association);
        tvScienceForum = (TextView) findViewById(R.id.tv_science_forum);
        tvXiaoBianRecommendation = (TextView) findViewById(R.id.tv_xiaobian_recommendation);
        tvBlackTechnology = (TextView) findViewById(R.id.tv_Black_Technology);
        tvDomesticEnterprises = (TextView) findViewById(R.id.tv_Domestic_enterprises);
        tvForeignEnterprises = (TextView) findViewById(R.id.tv_Foreign_enterprises);
        tvAcademicOrganization = (TextView) findViewById(R.id.tv_Academic_organization);
        tvInnovationEntrepreneurship = (TextView) findViewById(R.id.tv_Innovation_Entrepreneurship);
        tvScienceLaboratory = (TextView) findViewById(R.id.tv_Science_Laboratory);
        tvInternetPlus = (TextView) findViewById(R.id.tv_Internet_plus);
        tvDomesticInformation = (TextView) findViewById(R.id.tv_Domestic_information);
        tvForeignInformation = (TextView) findViewById(R.id.tv_Foreign_information);
        tvRoadshow = (TextView) findViewById(R.id.tv_Roadshow);
        tvCampusBulletin = (TextView) findViewById(R.id.tv_Campus_bulletin);
        tvSohuTechnology = (TextView) findViewById(R.id.tv_Sohu_Technology);
        tvShangqiuTeachersCollege = (TextView) findViewById(R.id.tv_Shangqiu_TeachersCollege);
        tvHenanUniversityOfScienceAndTechnology = (TextView) findViewById(R.id.tv_Henan_UniversityOfScienceAndTechnology);
        tvTencent = (TextView) findViewById(R.id.tv_tencent);
        tvOpenCourse = (TextView) findViewById(R.id.tv_Open_course);
        tvMinistryOfScienceAndTechnology = (TextView) findViewById(R.id.tv_MinistryOfScienceAndTechnology);
        tvScienceUniversal = (TextView) findViewById(R.id.tv_Science_Universal);
        tvAchievements = (TextView) findViewById(R.id.tv_Achievements);
        /*
        根据A-Z排序
         */
        tvA = (TextView) findViewById(R.id.tv_A);
        tvB = (TextView) findViewById(R.id.tv_B);
        tvC = (TextView) findViewById(R.id.tv_C);
        tvD = (TextView) findViewById(R.id.tv_D);
        tvE = (TextView) findViewById(R.id.tv_E);
        tvF = (TextView) findViewById(R.id.tv_F);
        tvG = (TextView) findViewById(R.id.tv_G);
        tvH = (TextView) findViewById(R.id.tv_H);
        tvI = (TextView) findViewById(R.id.tv_I);
        tvJ = (TextView) findViewById(R.id.tv_J);
        tvK = (TextView) findViewById(R.id.tv_K);
        tvL = (TextView) findViewById(R.id.tv_L);
        tvM = (TextView) findViewById(R.id.tv_M);
        tvN = (TextView) findViewById(R.id.tv_N);
        tvO = (TextView) findViewById(R.id.tv_O);
        tvP = (TextView) findViewById(R.id.tv_P);
        tvQ = (TextView) findViewById(R.id.tv_Q);
        tvR = (TextView) findViewById(R.id.tv_R);
        tvS = (TextView) findViewById(R.id.tv_S);
        tvT = (TextView) findViewById(R.id.tv_T);
        /*
        热门推荐/
         */
        tvHotAcademicianForum = (TextView) findViewById(R.id.tv_hot_Academician_Forum);
        tvHotXiaobianRecommendation = (TextView) findViewById(R.id.tv_hot_xiaobian_recommendation);
        tvHotFutureScience = (TextView) findViewById(R.id.tv_hot_future_science);
        tvHotBlackTechnology = (TextView) findViewById(R.id.tv_hot_Black_Technology);
        tvHotScienceInvent = (TextView) findViewById(R.id.tv_hot_science_invent);
        tvHotDomesticEnterprises = (TextView) findViewById(R.id.tv_hot_Domestic_enterprises);
        tvHotForeignEnterprises = (TextView) findViewById(R.id.tv_hot_Foreign_enterprises);
        tvHotInnovationEntrepreneurship = (TextView) findViewById(R.id.tv_hot_Innovation_Entrepreneurship);
        tvHotScienceLaboratory = (TextView) findViewById(R.id.tv_hot_Science_Laboratory);
        tvHotDomesticInformation = (TextView) findViewById(R.id.tv_hot_Domestic_information);
        tvHotForeignInformation = (TextView) findViewById(R.id.tv_hot_Foreign_information);
        tvHotHenanUniversityOfScienceAndTechnology = (TextView) findViewById(R.id.tv_hot_Henan_UniversityOfScienceAndTechnology);
        tvHotShangqiuTeachersCollege = (TextView) findViewById(R.id.tv_hot_Shangqiu_TeachersCollege);
        // The policy-guide lookups run through tvMNR; most ids here repeat the field name after
        // tv_.
        tvMoSaT = (TextView) findViewById(R.id.tv_MoSaT);
        tvNMoIaI = (TextView) findViewById(R.id.tv_NMoIaI);
        tvNFC = (TextView) findViewById(R.id.tv_NFC);
        tvtMoNE = (TextView) findViewById(R.id.tv_tMoNE);
        tvHnSaT = (TextView) findViewById(R.id.tv_HnSaT);
        tvShSaT = (TextView) findViewById(R.id.tv_ShSaT);
        tvZzSaT = (TextView) findViewById(R.id.tv_ZzSaT);
        tvHnAfSaT = (TextView) findViewById(R.id.tv_HnAfSaT);
        tvKJBXXGK = (TextView) findViewById(R.id.tv_KJBXXGK);
        tvGWYXXGK = (TextView) findViewById(R.id.tv_GWYXXGK);
        tvLySaTB = (TextView) findViewById(R.id.tv_LySaTB);
        tvHnDoIaIT = (TextView) findViewById(R.id.tv_HnDoIaIT);
        tvXxTN = (TextView) findViewById(R.id.tv_XxTN);
        tvLyAfSaT = (TextView) findViewById(R.id.tv_LyAfSaT);
        tvBjSaT = (TextView) findViewById(R.id.tv_BjSaT);
        tvCCF = (TextView) findViewById(R.id.tv_CCF);
        tvCAAI = (TextView) findViewById(R.id.tv_CAAI);
        tvGdSaT = (TextView) findViewById(R.id.tv_GdSaT);
        tvJsSaT = (TextView) findViewById(R.id.tv_JsSaT);
        tvZjsSaT = (TextView) findViewById(R.id.tv_ZjsSaT);
        tvCBDC = (TextView) findViewById(R.id.tv_CBDC);
        // The id name differs from the field name, unlike the lookups around it.
        tvMOT = (TextView) findViewById(R.id.tv_MinistryOfTransport);
        tvNIOCE = (TextView) findViewById(R.id.tv_NIOCE);
        tvMARA = (TextView) findViewById(R.id.tv_MARA);
        tvMNR = (TextView) findViewById(R.id.tv_MNR);

        // The standards, intellectual-property and demand lookups; each one later receives a
        // DemandListActivity listener.
        tvNationalStandard = (TextView) findViewById(R.id.tv_NationalStandard);
        tvIndustryStandard = (TextView) findViewById(R.id.tv_IndustryStandard);
        tvTreatiseOnWorks = (TextView) findViewById(R.id.tv_TreatiseOnWorks);
        tvInventionPatent = (TextView) findViewById(R.id.tv_InventionPatent);
        tvUtilityModelPatent = (TextView) findViewById(R.id.tv_UtilityModelPatent);
        tvIndustrialDesignPatent = (TextView) findViewById(R.id.tv_IndustrialDesignPatent);
        tvComputerSoftwareCopyright = (TextView) findViewById(R.id.tv_ComputerSoftwareCopyright);
        tvIndependentResearch = (TextView) findViewById(R.id.tv_IndependentResearch);
        tvIndependentNewTechnology = (TextView) findViewById(R.id.tv_IndependentNewTechnology);
        tvDrawing = (TextView) findViewById(R.id.tv_Drawing);
        tvPlatform = (TextView) findViewById(R.id.tv_Platform);
        tvPersonnel = (TextView) findViewById(R.id.tv_Personnel);

        // 实例化控件
        ivBack = findViewById(R.id.iv_show_back_moreclassification);
        // finish closes only this screen, returning to whatever started it; no result is set for
        // the caller.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭界面
                MoreClassificationActivity.this.finish();
            }
        });

        // The tab buttons use the activity itself as their listener, so their taps reach the
        // onClick switch below. The labels use anonymous listeners, so the switch only ever sees
        // these five ids.
        btn_kjlm = findViewById(R.id.btn_kjlm);
        btn_kjlm.setOnClickListener(this);
        btn_hyml = findViewById(R.id.btn_hyml);
        btn_hyml.setOnClickListener(this);
        btn_rmbq = findViewById(R.id.btn_rmbq);
        btn_rmbq.setOnClickListener(this);
        btn_zczn = findViewById(R.id.btn_zczn);
        btn_zczn.setOnClickListener(this);
        btn_gxxs = findViewById(R.id.btn_gxxs);
        btn_gxxs.setOnClickListener(this);
        // The panels get no listeners; only onClick and reset change their visibility.
        layout_kjlm = findViewById(R.id.layout_kjlm);
        layout_hyml = findViewById(R.id.layout_hyml);
        layout_rmbq = findViewById(R.id.layout_rmbq);
        layout_zczn = findViewById(R.id.layout_zczn);
        layout_gxxs = findViewById(R.id.layout_gxxs);
    }

    /**
     * Taps are matched by view id. An id not listed in the switch falls through and changes
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_kjlm:
                // 恢复按钮的点击状态
                reset();
                // 设置指定按钮的点击状态
                btn_kjlm.setTextColor(Color.parseColor("#0078d7"));
                // The selected look is the blue text above plus the ic_selected background; reset
                // restores the grey text and ic_unselect.
                btn_kjlm.setBackgroundResource(R.mipmap.ic_selected);
                // 显示布局
                layout_kjlm.setVisibility(View.VISIBLE);
                break;
            // Calling reset first is what keeps a single panel on screen. Tapping kjlm and then
            // hyml hides layout_kjlm and greys btn_kjlm before btn_hyml is highlighted and
            // layout_hyml is shown.
            case R.id.btn_hyml:
                reset();
                btn_hyml.setTextColor(Color.parseColor("#0078d7"));
                btn_hyml.setBackgroundResource(R.mipmap.ic_selected);
                layout_hyml.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_rmbq:
                reset();
                btn_rmbq.setTextColor(Color.parseColor("#0078d7"));
                btn_rmbq.setBackgroundResource(R.mipmap.ic_selected);
                layout_rmbq.setVisibility(View.VISIBLE);
                break;
            // Re-tapping the tab that is already selected runs the same steps, so the screen ends
            // up unchanged.
            case R.id.btn_zczn:
                reset();
                btn_zczn.setTextColor(Color.parseColor("#0078d7"));
                btn_zczn.setBackgroundResource(R.mipmap.ic_selected);
                layout_zczn.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_gxxs:
                reset();
                btn_gxxs.setTextColor(Color.parseColor("#0078d7"));
                btn_gxxs.setBackgroundResource(R.mipmap.ic_selected);
                layout_gxxs.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 重置控件的点击状态
     */
    private void reset() {
        // 布局
        layout_kjlm.setVisibility(View.GONE);
        // GONE rather than INVISIBLE, so hidden panels take no space and the shown panel moves up
        // into place.
        layout_hyml.setVisibility(View.GONE);
        layout_rmbq.setVisibility(View.GONE);
        layout_zczn.setVisibility(View.GONE);
        layout_gxxs.setVisibility(View.GONE);
        // 按钮
        btn_kjlm.setTextColor(Color.parseColor("#363636"));
        btn_kjlm.setBackgroundResource(R.mipmap.ic_unselect);
        // Each button gets the same grey-and-unselected pair, the inverse of the pair onClick
        // applies to the chosen one.
        btn_hyml.setTextColor(Color.parseColor("#363636"));
        btn_hyml.setBackgroundResource(R.mipmap.ic_unselect);
        btn_rmbq.setTextColor(Color.parseColor("#363636"));
        btn_rmbq.setBackgroundResource(R.mipmap.ic_unselect);
        btn_zczn.setTextColor(Color.parseColor("#363636"));
        btn_zczn.setBackgroundResource(R.mipmap.ic_unselect);
        btn_gxxs.setTextColor(Color.parseColor("#363636"));
        btn_gxxs.setBackgroundResource(R.mipmap.ic_unselect);

    }
    /**
     * Inner class, so it can reach APIURL, JSON and the activity's list and handler directly. The
     * String arguments passed to execute are not read anywhere in the task.
     */
    class SearchTagNameAsyncTask extends AsyncTask<String,Void,List<ScienceColumnBean>>{

        @Override
        protected List<ScienceColumnBean> doInBackground(String... strings) {
            // A fixed body; none of the task's arguments are placed into it, so every call sends
            // the same text.
            String postBody = "{'info':{'':'','':''}}";
            // A new client is built on each run; nothing is shared between runs of the task.
            OkHttpClient client = new OkHttpClient();
            // The body is encoded with the charset declared in JSON, so it goes out as UTF-8 with
            // that content type.
            RequestBody requestBody = RequestBody.create(JSON,postBody);
            // POST to APIURL + "SearchTag", i.e. the base address with the operation name
            // appended.
            Request request = new Request.Builder()
                    .url(APIURL+"SearchTag")
                    .post(requestBody)
                    .build();
            try {
                // execute blocks this worker thread until a response arrives or an IOException is
                // thrown; it never touches the main thread.
                Response response = client.newCall(request).execute();
                // A non-2xx status skips parsing, so the list comes back as it was before this
                // call.
                if (response.isSuccessful()){
                    // The whole body is read into a single String before parsing starts.
                    String responseData = response.body().string();
                    parsesearchcircleJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the activity's own list object, so the task's result and scienceColumnList
            // are the same instance.
            return scienceColumnList;
        }
    }

    /**
     * 解析服务器返回的标签JSON数据
     */
    private void parsesearchcircleJSON(String responseData) {

        // Expects an object whose "d" value is the text of an array of tag objects. For
        // {"d":"[{\"tagname\":\"t1\"},{\"tagname\":\"t2\"}]"}, two beans with tagName "t1" and
        // "t2" are appended, then the message is sent.
        try {
            JSONObject jsonObject = new JSONObject(responseData);

            // The value under "d" is taken as text and parsed again below as an array; a missing
            // "d" key throws and goes to the catch.
            String value = jsonObject.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            // An element without "tagname" throws midway. With three elements where the second
            // lacks it, only the first is appended and no message is sent.
            for (int i = 0;i<jsonArray.length();i++){
                mBeans = new ScienceColumnBean();
                // Reuses jsonObject for each element, since the outer object is no longer needed
                // once "d" has been read.
                jsonObject = jsonArray.getJSONObject(i);
                mBeans.tagName = jsonObject.getString("tagname");
                scienceColumnList.add(mBeans);
            }
            // The message carries no payload; whoever handles it has to read scienceColumnList for
            // the tags.
            Message msg = new Message();
            // what = 1 is the only code sent from this method; a handler must check for that
            // value.
            msg.what = 1;
            // Posted from the worker thread that runs doInBackground, and delivered on the thread
            // whose Looper backs handler.
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
