/*
 * Settings page with four rows: feedback, help, clear cache and about. Three of the rows open
 * activities. The cache row asks for confirmation, then deletes the "yuqidata" directory on
 * external storage and the app caches through CacheUtil. The cache size label is filled from
 * CacheUtil.getTotalCacheSize when the view is created, after each clear, and each time
 * onHiddenChanged reports that the fragment is shown again.
 */
package com.example.dell.xiaoyu.ui.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.CacheUtil;
import com.example.dell.xiaoyu.ui.Activity.XiaoYuAC;
import com.example.dell.xiaoyu.ui.Activity.personal.HelpAC;
import com.example.dell.xiaoyu.ui.Activity.personal.OinionFeedbackAC;

import java.io.File;

public class PersonalSetFragment extends Fragment {
    private View rootView;
    private RelativeLayout opinionLayout;           //意见反馈
    private RelativeLayout helpLayout;         //帮助
    private RelativeLayout cacheLayout;         //清除缓存
    private RelativeLayout xiaoyuLayout;         //关于
    /**
     * Shows the string returned by CacheUtil.getTotalCacheSize; the dialog handler and
     * onHiddenChanged both rewrite it.
     */
    private TextView cacheSizeText;         //缓存数字

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.personal_set_fragment, container, false);
        //意见反馈
        opinionLayout = (RelativeLayout) rootView.findViewById(R.id.re_opinion);
        opinionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), OinionFeedbackAC.class));
            }
        });
        //帮助
        helpLayout = (RelativeLayout) rootView.findViewById(R.id.re_help);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HelpAC.class));
            }
        });
        //清除缓存
        cacheLayout = (RelativeLayout) rootView.findViewById(R.id.re_cache);
        cacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("确认清除？");
                // The negative button carries the confirm label and does the clearing, while the
                // positive button below carries the cancel label with a null listener, so it only
                // closes the dialog.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //文件存储
                        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/yuqidata");
                        boolean deleted = CacheUtil.deleteDir(file);
                        CacheUtil.clearAllCache(getActivity());
                        // The deletion result only changes the log tag; both branches re-read the
                        // cache size the same way.
                        if (deleted) {
                            try {
                                //获取缓存
                                String cacheSize = CacheUtil.getTotalCacheSize(getActivity());
                                cacheSizeText.setText(cacheSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.v("YES", "YES");
                        } else {
                            Log.v("NO", "NO");
                            try {
                                //获取缓存
                                String cacheSize = CacheUtil.getTotalCacheSize(getActivity());
                                cacheSizeText.setText(cacheSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                builder.setPositiveButton("取消", null);
                builder.show();
            }
        });
        //关于
        xiaoyuLayout = (RelativeLayout) rootView.findViewById(R.id.re_xiaoyu);
        xiaoyuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), XiaoYuAC.class));
            }
        });
        //缓存文字
        cacheSizeText = (TextView) rootView.findViewById(R.id.tv_num);
        try {
            //获取缓存
            String cacheSize = CacheUtil.getTotalCacheSize(getActivity());
            cacheSizeText.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    //重写onHiddenChanged()方法即可 false：可见
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The rootView check skips the refresh when no view has been created yet; hidden false
        // means the fragment has just been shown.
        if (rootView != null && !hidden) {
            try {
                //获取缓存
                String cacheSize = CacheUtil.getTotalCacheSize(getActivity());
                cacheSizeText.setText(cacheSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
