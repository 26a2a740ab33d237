/*
 * Connects SetRouterAC's annotated fields to views in its layout and sends clicks on the eye icon
 * and the Wi-Fi button to SetRouter. The constructor finds each required view, casts it, and for
 * the two clickable ones attaches a DebouncingOnClickListener and keeps the view so unbind can
 * detach it. unbind sets the fields back to null, removes both listeners and drops the target. A
 * second call to unbind throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class SetRouterAC_ViewBinding<T extends SetRouterAC > implements Unbinder {

    protected T target;

    private View ivEyeView;
    private View btnWifiView;

    public SetRouterAC_ViewBinding(final T b, View view){

        target=b;

        // Looks up the view, casts it to ImageView, and forwards its clicks to SetRouter. The view
        // is kept so unbind can clear its listener.
        View ivEye = Utils.findRequiredView(view, R.id.iv_eye, "field 'ivEye' and method 'SetRouter'");
        b.ivEye=Utils.castView(ivEye,R.id.iv_eye,"field 'ivEye'", ImageView.class);

        ivEyeView=ivEye;
        ivEye.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                b.SetRouter(v);
            }
        });


        // The Wi-Fi button is set up the same way. SetRouter tells the two apart by view id.
        View btWifi=Utils.findRequiredView(view,R.id.btn_wifi,"field 'btn_wifi' and method 'SetRouter'");
        b.btn_wifi=Utils.castView(btWifi,R.id.btn_wifi,"field 'btn_wifi'",Button.class);

        btnWifiView=btWifi;

        btWifi.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                b.SetRouter(v);
            }
        });

        // Views without click handlers are only looked up and type-checked. The title bar is not
        // bound here; initViews looks it up itself.
        b.tv_wifi_name=Utils.findRequiredViewAsType(view,R.id.tv_wifi_name,"field 'tv_wifi_name'",TextView.class);
        b.ed_wifi_pws=Utils.findRequiredViewAsType(view,R.id.ed_wifi_pws,"field 'ed_wifi_pws'",EditText.class);
        b.ed_add_lock=Utils.findRequiredViewAsType(view,R.id.ed_add_lock,"field 'ed_add_lock'",EditText.class);
        b.search=Utils.findRequiredViewAsType(view,R.id.search,"field 'search'",AutoCompleteTextView.class);
        b.linearLayout=Utils.findRequiredViewAsType(view,R.id.ly_gowifi,"field 'linearLayout'",LinearLayout.class);
    }

    @Override
    public void unbind() {
        T b=target;
        // A null target means unbind has already run, so a repeated call fails instead of silently
        // doing nothing.
        if (b==null)throw new IllegalStateException("Bindings already cleared.");

        b.ivEye=null;
        b.btn_wifi=null;
        b.tv_wifi_name=null;
        b.ed_wifi_pws=null;
        b.ed_add_lock=null;
        b.search=null;
        b.linearLayout=null;

        // Listeners are removed from the stored views, because the activity's fields have already
        // been set to null.
        ivEyeView.setOnClickListener(null);
        ivEyeView=null;

        btnWifiView.setOnClickListener(null);
        btnWifiView=null;

        target=null;
    }
}
