/*
 * Shows one feedback submission, passed in as the "FeedBack" serializable extra: its type,
 * description, phone number, attached images and, when present, the reply. The image paths are
 * copied into imagePaths, which backs the grid adapter. When an image is tapped, the whole list is
 * sent to PlusImageActivity with the tapped index as the starting position.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.FeedBackBean;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.ImageGridAdapter;

import java.util.ArrayList;

public class HelpFeedBackListDetailAC extends BaseActivity {


    @BindView(R.id.help_list_detail_titleBar)
    Titlebar titlebar;

    @BindView(R.id.tv_des)
    TextView tvDes;


    @BindView(R.id.help_list_detail_img_gridView)
    GridView gridView;
    @BindView(R.id.help_list_detail_phone)
    TextView helpListDetailPhone;
    @BindView(R.id.tv_help_type)
    TextView tvType;
    @BindView(R.id.img_none)
    TextView imgNone;
    @BindView(R.id.tv_reply)
    TextView tvReply;
    @BindView(R.id.reply_ll)
    LinearLayout replyLl;

    private FeedBackBean feedBack;
    /**
     * Starts empty; a null picture list leaves it empty, and the grid is replaced by the imgNone
     * text.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ImageGridAdapter imageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_list_detail;
    }

    @Override
    protected void initViews() {
        titlebar.setActivity(this);
        titlebar.setTvTitle("反馈问题");
        titlebar.setDefaultBackground();
        // The cast relies on the caller having put a FeedBackBean under "FeedBack", as
        // HelpFeedBackListAC does.
        feedBack = (FeedBackBean)getIntent().getExtras().getSerializable("FeedBack");
        tvType.setText(feedBack.getType_value());
        tvDes.setText(feedBack.getProposal());
        helpListDetailPhone.setText(feedBack.getMobile_phone());
        // A null picList hides the grid and shows imgNone; an empty but non-null list keeps the
        // grid visible with no cells.
        if(feedBack.getPicList() != null){
            imagePaths.addAll(feedBack.getPicList());
        }else {
            gridView.setVisibility(View.GONE);
            imgNone.setVisibility(View.VISIBLE);
        }
        // The adapter is built on imagePaths itself, so each grid cell index is also an index into
        // that list.
        imageAdapter = new ImageGridAdapter(this,imagePaths,false);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openImagePreview(position);
            }
        });
        // The reply block is made visible only when a reply exists; otherwise it keeps the
        // visibility the layout gives it.
        if(feedBack.getReply() != null){
            replyLl.setVisibility(View.VISIBLE);
            tvReply.setText(feedBack.getReply());
        }
    }

    /**
     * For example, tapping the second image sends position 1, with the full path list, and logs
     * imagePaths.get(1); request code 10 tags the launch.
     */
    private void openImagePreview(int position){
        Intent intent = new Intent(this, PlusImageActivity.class);
        intent.putStringArrayListExtra("img_list",imagePaths);
        intent.putExtra("position",position);
        intent.putExtra("isEdit",true);
        startActivityForResult(intent,10);
        Log.v("查看图片数据",imagePaths.get(position));
    }

    @Override
    protected void releaseResources() {

    }
}
