/*
 * Shows the user's profile area and sends taps to the profile, device, scene, fingerprint, help
 * and policy screens. onCreateView decides the login state once, from whether the "gestures"
 * preferences hold a non-empty user_id. The loggedIn flag then controls the avatar load, the
 * onResume refresh and which entries require login. Coming back from PersonalCenterAC with OK
 * reloads the avatar after a short delay on handler, and onDestroy clears any pending reload.
 */
package com.example.dell.xiaoyu.ui.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseSetAC;
import com.example.dell.xiaoyu.ui.Activity.personal.FingerprintManagementAC;
import com.example.dell.xiaoyu.ui.Activity.personal.HelpFeedBackAC;
import com.example.dell.xiaoyu.ui.Activity.personal.PersonalCenterAC;
import com.example.dell.xiaoyu.ui.Activity.personal.PolicyAC;
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceManagerAC2;

public class MyFragment extends Fragment implements View.OnClickListener {

    private ImageView avatarImage;
    private TextView emailText;
    private TextView phoneText;
    private RelativeLayout equipmentSetLayout;

    private LinearLayout topLayout;
    private RelativeLayout fingerprintLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout policyLayout;
    private RelativeLayout familyLayout;

    private View rootView;
    private Context context;

    private boolean loggedIn;
    private PrefsHelper userPrefs;
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_fragment, container, false);
        context = getActivity();
        // Asks JPush for the current alias, tagged with the shared BaseActivity.aliasSequence
        // number.
        JPushInterface.getAlias(context, BaseActivity.aliasSequence);

        avatarImage = (ImageView) rootView.findViewById(R.id.enterprise_img);
        avatarImage.setOnClickListener(this);
        emailText = (TextView) rootView.findViewById(R.id.tv_enterprise_email);
        emailText.setOnClickListener(this);
        phoneText = (TextView) rootView.findViewById(R.id.tv_enterprise_phone);
        equipmentSetLayout = (RelativeLayout) rootView.findViewById(R.id.re_equipment_set);
        equipmentSetLayout.setOnClickListener(this);
        fingerprintLayout = (RelativeLayout) rootView.findViewById(R.id.re_fingerprint);
        fingerprintLayout.setOnClickListener(this);
        helpLayout = (RelativeLayout) rootView.findViewById(R.id.re_help);
        helpLayout.setOnClickListener(this);
        policyLayout = (RelativeLayout) rootView.findViewById(R.id.re_policy);
        policyLayout.setOnClickListener(this);
        familyLayout = (RelativeLayout) rootView.findViewById(R.id.re_family);
        familyLayout.setOnClickListener(this);
        topLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_top);

        userPrefs = new PrefsHelper(getActivity(), "gestures");
        // loggedIn is worked out only here, so logging in or out while this view exists is not
        // reflected until the view is created again.
        if (userPrefs.getString("user_id", "").length() != 0) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }

        // Logged-out users see the login prompt in place of the email, and the phone line is
        // hidden.
        if (!loggedIn) {
            showNotLoggedIn();
        } else {
            loadAvatar();
        }

        return rootView;
    }

    private void showNotLoggedIn() {
        emailText.setText("注册/登录");
        phoneText.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the avatar or the name sends logged-out users to login and logged-in users
            // to the profile screen with request code 1.
            case R.id.enterprise_img:
            case R.id.tv_enterprise_email:
                if (!loggedIn) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), PersonalCenterAC.class), 1);
                }
                break;
            case R.id.re_equipment_set: {
                // Equipment settings open without a login check, unlike the scene and fingerprint
                // entries.
                startActivity(new Intent(getActivity(), EnterpriseSetAC.class));
                break;
            }
            case R.id.re_family: {
                if (!loggedIn) {
                    showLoginRetryToast();
                } else {
                    startActivity(new Intent(getActivity(), ScenceManagerAC2.class));
                }
                break;
            }
            case R.id.re_fingerprint: {
                if (!loggedIn) {
                    showLoginRetryToast();
                } else {
                    startActivity(new Intent(getActivity(), FingerprintManagementAC.class));
                }
                break;
            }
            case R.id.re_help: {
                startActivity(new Intent(getActivity(), HelpFeedBackAC.class));
                break;
            }
            case R.id.re_policy: {
                startActivity(new Intent(getActivity(), PolicyAC.class));
                break;
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) { // 个人资料页有可能修改头像了
                Log.v("onActivityResult", "头像修改过了");

                // Waits 500 ms before reloading the avatar, through handler, so onDestroy can
                // cancel the reload if the fragment goes first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAvatar();
                    }
                }, 500);
            }
        }
    }

    private void loadAvatar() {
        Log.v("123", userPrefs.getString("user_img_path", ""));
        // Both the memory and disk caches are skipped, so a new image saved at the same path is
        // fetched again. A failed load shows the default avatar.
        Glide.with(getActivity()).load(userPrefs.getString("user_img_path", ""))
                .apply(RequestOptions.skipMemoryCacheOf(true).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).placeholder(R.drawable.ic_default_avatar).error(R.drawable.ic_default_avatar)).into(avatarImage);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logged-out users keep the login prompt set in onCreateView.
        if (!loggedIn) return;

        int lockNum = userPrefs.getInt("lock_num", 0);
        // Refreshed on every resume from the saved lock count; for example, lock_num 3 shows
        // "设备3台", and a missing value shows 0.
        phoneText.setText(String.format("设备%s台", lockNum));
        emailText.setText(BaseActivity.nickname);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending avatar reload so it cannot run against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    private void showLoginRetryToast() {
        ToastUtils.show(getActivity(), "请登录后重试");
    }
}
