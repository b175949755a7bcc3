/*
 * Shows circle search results in a RecyclerView, one card per SearchCircleBean, and opens
 * CircleShowActivity when a card's enter icon is tapped. onBindViewHolder fills the card from the
 * bean's string fields and sets the public and hot badges. The enter listener either opens the
 * circle at once or first shows a passcode dialog. The dialog compares the typed text with the
 * bean's CreatePassword before starting the activity. Both paths put the same twelve bean fields
 * into the Intent extras.
 */
package com.garviro.cyvod.net.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.CircleShowActivity;
import com.garviro.cyvod.net.bean.SearchCircleBean;

import java.util.ArrayList;
import java.util.List;

public class SearchCircleAdapter extends RecyclerView.Adapter<SearchCircleAdapter.ViewHolder> {
    public static final String TAG = "SearchCircleAdapter";
    /**
     * Replaced by the constructor's list, so the adapter reads the caller's list directly; changes
     * there appear only after the caller notifies the adapter.
     */
    List<SearchCircleBean> circleList = new ArrayList<>();
    /**
     * Holds the text typed in the most recent passcode dialog; it is shared by all rows and
     * overwritten on each confirm tap.
     */
    String passwordshow;
    Context mContext;
    int width;
    String userid;

    /**
     * width is stored but not read in this class; userid is compared with CreaterId to decide
     * whether a passcode is asked for.
     */
    public SearchCircleAdapter(Context context, ArrayList<SearchCircleBean> searchdynamicList,int width,String userid){
        mContext = context;
        circleList = searchdynamicList;
        this.width = width;
        this.userid = userid;
    }

    //每个位置使用独立的视图类型
    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so the recycled pool only hands a holder back to
        // the same position. This keeps one-sided changes from leaking to other rows, such as the
        // creator text set only for PasswordTag "0" or the views hidden for circle "183".
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is ignored because every row uses the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_more_recycler,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // PasswordTag "1" hides the private badge; any other value shows it. A null tag throws
        // here.
        if (circleList.get(position).PasswordTag.equals("1")){
            holder.ivPublicTag.setVisibility(View.GONE);
        }else {
            holder.ivPublicTag.setVisibility(View.VISIBLE);
        }

        // Both counts must be numeric strings; a null or non-numeric value makes parseInt throw
        // NumberFormatException. For example, 1000 posts plus 600 followers gives hotsum 1600, so
        // the hot badge is shown.
        int a = Integer.parseInt(circleList.get(position).CircleDynamicCount);
        int b = Integer.parseInt(circleList.get(position).CircleFollowCount);
        int hotsum = a+b;
        Log.e(TAG,"hotsum"+hotsum);
        if(hotsum>=1500){
            holder.ivHotTag.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the badge's space, so the card layout doesn't shift
            // between hot and non-hot rows.
            holder.ivHotTag.setVisibility(View.INVISIBLE);
        }
        if (circleList.get(position).PasswordTag.equals("0")){
            holder.tvCircleCreater.setText("圈子创建者："+circleList.get(position).CircleCreater);
        }
        holder.tvName.setText(circleList.get(position).Circlename);
        holder.tvDescription.setText(circleList.get(position).CircleDescription);
        holder.tvCount.setText(circleList.get(position).CircleFollowCount+"人，");
        holder.tvTopicCount.setText(circleList.get(position).CircleTopicCount+"个");
        holder.tvDynamicCount.setText(circleList.get(position).CircleDynamicCount+"篇，");
        //供需圈子显示供需数量，隐藏话题
        if (circleList.get(position).CircleId.equals("183")){
            holder.tvDongtaiTitle.setText("供需：");
            holder.tvDynamicCount.setText(circleList.get(position).DemandCount+"个");
            holder.tvTopicCount.setVisibility(View.GONE);
            holder.tvHuatiTitle.setVisibility(View.GONE);
        }

        // The listener keeps the position from bind time and reads the bean again from circleList
        // when tapped.
        holder.tvEnter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //非创建者进入带口令的圈子时需要输入口令
                if (circleList.get(position).PasswordTag.equals("0")&&circleList.get(position).CircleStatus.equals("0")&&!userid.equals(circleList.get(position).CreaterId)){
                    Log.e(TAG, "PasswordTag0000: "+circleList.get(position).PasswordTag);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    View viewpassword = LayoutInflater.from(mContext).inflate(R.layout.dialog_password2, null);
                    final TextView Cancle = viewpassword.findViewById(R.id.tv_cancel);
                    final TextView Sure = viewpassword.findViewById(R.id.tv_sure);
                    final EditText edittext  = viewpassword.findViewById(R.id.et_enter_password);
                    final Dialog dialog = builder.create();
                    // The custom view is set on the dialog window after show(), because an
                    // AlertDialog builds its window content when shown.
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.getWindow().setContentView(viewpassword);
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditText
                    // in this custom dialog content.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    Cancle.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            //关闭
                            dialog.dismiss();
                        }
                    });
                    Sure.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {

                            passwordshow = edittext.getText().toString();
                            // The typed text must equal CreatePassword exactly, including case and
                            // spaces; an empty entry matches only an empty passcode.
                            if (passwordshow.equals(circleList.get(position).CreatePassword)){
                                Intent intent = new Intent(mContext,CircleShowActivity.class);
                                Bundle bundle = new Bundle();
                                //将data值传递到下一个activity
                                bundle.putString("circleid",circleList.get(position).CircleId);
                                bundle.putString("circlename",circleList.get(position).Circlename);
                                bundle.putString("circledes",circleList.get(position).CircleDescription);
                                bundle.putString("circlestatus",circleList.get(position).CircleStatus);
                                bundle.putString("count",circleList.get(position).CircleFollowCount);
                                bundle.putString("topicCount",circleList.get(position).CircleTopicCount);
                                bundle.putString("dynamicCount",circleList.get(position).CircleDynamicCount);
                                bundle.putString("demandCount",circleList.get(position).DemandCount);
                                bundle.putString("circleCreater",circleList.get(position).CircleCreater);
                                bundle.putString("passwordTag",circleList.get(position).PasswordTag);
                                bundle.putString("createrId",circleList.get(position).CreaterId);
                                bundle.putString("createPassword",circleList.get(position).CreatePassword);
                                intent.putExtras(bundle);
                                // NEW_TASK lets startActivity work when mContext is not an
                                // Activity context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                                //关闭
                                dialog.dismiss();
                            }else {
                                Toast.makeText(mContext, "您输入的口令不正确！", Toast.LENGTH_SHORT).show();
                                //关闭
                                dialog.dismiss();
                            }
                        }
                    });
                }else {
                    // Without a passcode the circle opens directly with the same extras as the
                    // passcode path, so a key changed in one branch must be changed in the other.
                    Intent intent = new Intent(mContext,CircleShowActivity.class);
                    Bundle bundle = new Bundle();
                    //将data值传递到下一个activity
                    bundle.putString("circleid",circleList.get(position).CircleId);
                    bundle.putString("circlename",circleList.get(position).Circlename);
                    bundle.putString("circledes",circleList.get(position).CircleDescription);
                    bundle.putString("circlestatus",circleList.get(position).CircleStatus);
                    bundle.putString("count",circleList.get(position).CircleFollowCount);
                    bundle.putString("topicCount",circleList.get(position).CircleTopicCount);
                    bundle.putString("dynamicCount",circleList.get(position).CircleDynamicCount);
                    bundle.putString("demandCount",circleList.get(position).DemandCount);
                    bundle.putString("circleCreater",circleList.get(position).CircleCreater);
                    bundle.putString("passwordTag",circleList.get(position).PasswordTag);
                    bundle.putString("createrId",circleList.get(position).CreaterId);
                    bundle.putString("createPassword",circleList.get(position).CreatePassword);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return circleList.size();
    }

    /**
     * Holds the card's views, looked up once per holder; tvCreaterTitle is declared but never
     * assigned.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName,tvDescription,tvCount,tvTopicCount,tvDynamicCount,tvCircleCreater;

        ImageView tvEnter,ivPublicTag,ivHotTag;

        TextView tvCreaterTitle,tvDongtaiTitle,tvHuatiTitle;

        public ViewHolder ( View view){
            super(view);
            tvName = view.findViewById(R.id.tv_circle_name);
            tvDescription = view.findViewById(R.id.tv_circle_description);
            tvEnter = view.findViewById(R.id.iv_circle_more);
            tvDongtaiTitle = view.findViewById(R.id.tv_dongtai_title);
            tvHuatiTitle = view.findViewById(R.id.tv_huati_title);
            tvCount = view.findViewById(R.id.tv_circle_follow_count);
            tvTopicCount = view.findViewById(R.id.tv_circle_topic_count);
            tvDynamicCount = view.findViewById(R.id.tv_circle_dynamic_count);
            tvCircleCreater = view.findViewById(R.id.tv_circle_creater);
            ivPublicTag = view.findViewById(R.id.iv_circle_private);
            ivHotTag = view.findViewById(R.id.iv_circle_hot);
        }
    }
}
