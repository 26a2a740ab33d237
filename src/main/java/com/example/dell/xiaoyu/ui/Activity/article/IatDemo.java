/*
 * Runs a press-and-hold voice input screen. Holding the button starts the cloud recognizer, and
 * releasing it stops recording; a release with the finger above the button cancels the session
 * first. Recognized segments are stored by their sn in arrival order, and the final segment joins
 * them and posts the sentence to the analyseSentence endpoint. ResponseCallback reads requestType
 * and the reply's sType to fill the store form, the take-out form or the article list, and speaks
 * a summary through the synthesizer. Tapping a listed article opens a detail screen, a reported
 * change re-runs the search with lastContent, and hasUpdate becomes RESULT_OK when the screen is
 * left.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.Article;
import com.example.dell.xiaoyu.bean.ArticleList;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.SearchListBean;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.ResultParser;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.ArticleNormalAdapter;
import com.example.dell.xiaoyu.ui.other.LoadingDialog;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's item click callback so that taps on the article list arrive at
 * onItemClick.
 */
public class IatDemo extends BaseActivity implements ArticleNormalAdapter.NormalItemClickListener {
    private static final String TAG = "IatDemo";
    // 语音听写对象
    private SpeechRecognizer speechRecognizer;
    /**
     * BindView
     */
    @BindView(R.id.iat_begin_speak_ll)
    LinearLayout iatBeginSpeakLl;
    @BindView(R.id.iat_speaking_ll)
    LinearLayout iatSpeakingLl;
    @BindView(R.id.iat_btn)
    Button iatBtn;
    @BindView(R.id.iat_voice_speaking)
    ImageView iatVoiceSpeaking;
    @BindView(R.id.iat_voice_speaking_btn)
    Button iatVoiceSpeakingBtn;
    @BindView(R.id.iat_name_text)
    EditText iatNameText;
    @BindView(R.id.iat_date_text)
    EditText iatDateText;
    @BindView(R.id.iat_num_text)
    EditText iatNumText;
    @BindView(R.id.ll_remind)
    LinearLayout llRemind;
    @BindView(R.id.ll_get)
    LinearLayout llGet;
    @BindView(R.id.iat_article_rv)
    RecyclerView iatArticleRv;
    @BindView(R.id.iat_name_text2)
    EditText iatNameText2;
    @BindView(R.id.iat_num_text2)
    EditText iatNumText2;
    /**
     * Cleared on each press and appended to only when resultType is "plain". handleResult builds
     * its own local buffer instead.
     */
    private StringBuffer resultBuffer = new StringBuffer();
    /**
     * The instance is a LinkedHashMap, so the segments are joined in the order their sn first
     * arrived. A repeated sn replaces its text in place.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<String, String>();
    // 引擎类型
    private String engineType = SpeechConstant.TYPE_CLOUD;
    /**
     * "json" selects sn-keyed assembly in onResult. The same value is passed as RESULT_TYPE in
     * configureRecognizer.
     */
    private String resultType = "json";
    private SpeechSynthesizer speechSynthesizer;
    private String deviceCode;
    private AnimationDrawable voiceAnim;
    private AnimationDrawable voiceBtnAnim;
    /**
     * Set after a successful reply or when the detail screen reports a change. It is turned into
     * RESULT_OK when leaving by the back button or the back key.
     */
    private boolean hasUpdate;
    private LoadingDialog loadingDialog;
    /**
     * The content string from the last sType 2 or 3 reply. sendFindItem sends it again after the
     * detail screen reports an update.
     */
    private String lastContent;
    /**
     * Written by each send method before its request goes out. ResponseCallback reads it when a
     * reply arrives, so it holds the kind of the most recently sent request.
     */
    private int requestType;
    private ArticleNormalAdapter articleAdapter;
    /**
     * Replaced by sType 3 replies and refilled by search replies. onItemClick indexes its data, so
     * it has to match what the adapter shows.
     */
    private ArticleList articleList = new ArticleList();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        // getStringExtra returns null when the extra is absent. The value is sent as deviceCode
        // with every request.
        deviceCode = getIntent().getStringExtra("deviceCode");
        // 初始化识别无UI识别对象
        speechRecognizer = SpeechRecognizer.createRecognizer(IatDemo.this, initListener);
        // 初始化合成对象
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, ttsInitListener);
        // Runs after both engines are created, because these methods set parameters on them.
        configureRecognizer();
        configureSynthesizer();
        // Returning true consumes every touch event, so the press-and-hold gesture is handled
        // entirely here.
        iatBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On press, shows the speaking panel and clears the previous fields and
                        // segment stores, so that a new utterance is not joined to the last one.
                        iatSpeakingLl.setVisibility(View.VISIBLE);
                        iatBeginSpeakLl.setVisibility(View.GONE);
                        iatNameText.setText(null);
                        iatDateText.setText(null);
                        iatNumText.setText(null);
                        iatNameText2.setText(null);
                        iatNumText2.setText(null);
                        resultBuffer.setLength(0);
                        resultMap.clear();
                        // The start code is kept in the recognizeCode field.
                        recognizeCode = speechRecognizer.startListening(recognizerListener);
                        int recCode = recognizeCode;
                        // The casts require the layout backgrounds to be animation drawables.
                        // ACTION_UP stops these same instances.
                        voiceAnim = (AnimationDrawable) iatVoiceSpeaking.getBackground();
                        voiceBtnAnim = (AnimationDrawable) iatVoiceSpeakingBtn.getBackground();
                        // If the start fails, the code is shown and the idle panel comes back
                        // without starting the animations.
                        if (recCode != ErrorCode.SUCCESS) {
                            ToastUtils.show(IatDemo.this, "听写失败，错误码：" + recCode);
                            iatSpeakingLl.setVisibility(View.GONE);
                            iatBeginSpeakLl.setVisibility(View.VISIBLE);
                            break;
                        }
                        voiceAnim.start();
                        voiceBtnAnim.start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float eX = event.getY();
                        int moveFlag = eX < 0 ? -1 : (eX == 0 ? 0 : 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        // A negative Y means the finger was lifted above the button's top edge.
                        // For example, dragging up 40 px gives -40, so the session is cancelled
                        // before the stop below.
                        if (event.getY() < 0) {
                            ToastUtils.show(IatDemo.this, "取消发送");
                            speechRecognizer.cancel();
                        }
                        // Uses the animations obtained in ACTION_DOWN.
                        voiceAnim.stop();
                        voiceBtnAnim.stop();
                        // The animations stop and the idle panel returns whether the release was a
                        // cancel or not.
                        speechRecognizer.stopListening();//结束录音，并开始识别。
                        iatSpeakingLl.setVisibility(View.GONE);
                        iatBeginSpeakLl.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            }
        });
        // The adapter starts with the data of the empty ArticleList. Later replies hand it new
        // lists through setData.
        loadingDialog = new LoadingDialog(this, "加载中...");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        iatArticleRv.setLayoutManager(manager);
        articleAdapter = new ArticleNormalAdapter(this, articleList.getData(), this, null);
        iatArticleRv.setAdapter(articleAdapter);
    }

    /**
     * 语音识别listener
     */
    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Only a failed recognizer start is reported to the user, as a toast with its code.
            if (code != ErrorCode.SUCCESS) {
                ToastUtils.show(IatDemo.this, "初始化失败，错误码：" + code);
            }
        }
    };
    /**
     * 语音合成listener
     */
    private InitListener ttsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
        }
    };
    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        // Forwards each dialog result to the same assembly path as the listener.
        public void onResult(RecognizerResult results, boolean isLast) {
            handleResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            ToastUtils.show(IatDemo.this, error.getPlainDescription(true));
        }

    };
    /**
     * The return code of the most recent startListening call.
     */
    int recognizeCode = ErrorCode.SUCCESS;

    /**
     * Parses the segment text, reads its sn, stores it, then joins every stored value in map
     * order. For example, sn "1" with "A" and sn "2" with "B" gives "AB". If parsing fails, sn
     * stays null and the text is stored under the null key.
     */
    private void handleResult(RecognizerResult results) {
        String text = ResultParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultMap.put(sn, text);
        // A local buffer that is rebuilt on every call from the whole map, separate from the field
        // of the same name.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }
        Log.v("123", resultBuffer.toString());
        // An empty joined text sends no request; the spoken prompt asks the user to repeat.
        if (TextUtils.isEmpty(resultBuffer.toString())) {
            speechSynthesizer.startSpeaking("请再说一遍", synthesizerListener);
            return;
        }
        sendAnalyseSentence(resultBuffer.toString());
    }

    /**
     * Uses the same sn keying as handleResult but sends nothing. It is used for non-final
     * segments.
     */
    private void storeSegment(RecognizerResult results) {
        String sn = null;
        try {
            sn = new JSONObject(results.getResultString()).optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultMap.put(sn, ResultParser.parseIatResult(results.getResultString()));
    }

    /**
     * 听写监听器。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        }

        // Errors are only logged. The panel is reset by ACTION_UP.
        @Override
        public void onError(SpeechError error) {
            Log.d(TAG, "onError " + error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
        }

        // Non-final JSON segments are only stored. The final segment resets the screen and, in
        // "json" mode, runs handleResult on the whole map.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            // Partial results are stored; the final result is processed.
            if (isLast) {
                // The idle state is restored here as well, so the screen is reset however the
                // session ended.
                voiceAnim.stop();
                speechRecognizer.stopListening();//结束录音，并开始识别。
                iatSpeakingLl.setVisibility(View.GONE);
                iatBeginSpeakLl.setVisibility(View.VISIBLE);
                Log.d(TAG, "onResult 结束");
                // In "plain" mode the final text is only appended to resultBuffer, and no request
                // is sent.
                if (resultType.equals("json")) {
                    handleResult(results);
                } else if (resultType.equals("plain")) {
                    resultBuffer.append(results.getResultString());
                }
            } else if (resultType.equals("json")) {
                storeSegment(results);
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

    };

    /**
     * 语音合成回调监听。
     */
    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }
        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {
        }
        @Override
        public void onSpeakPaused() {
        }
        @Override
        public void onSpeakResumed() {
        }
        @Override
        public void onSpeakProgress(int i, int i1, int i2) {
        }
        // Synthesis errors show their message as a toast. A normal completion does nothing.
        @Override
        public void onCompleted(SpeechError speechError) {
            // 合成结束，出错时提示错误信息
            if (speechError != null) {
                ToastUtils.show(IatDemo.this, speechError.getMessage());
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };
    /**
     * 听写参数设置
     */

    public void configureRecognizer() {
        // 清空参数
        speechRecognizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        speechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
        // 设置返回结果格式
        speechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, resultType);
        // 设置语言
        speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        speechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter(SpeechConstant.VAD_EOS, "2500");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter(SpeechConstant.ASR_PTT, "0");
    }

    /**
     * 合成参数设置
     */
    public void configureSynthesizer() {
        // 清空参数
        speechSynthesizer.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        speechSynthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        speechSynthesizer.setParameter(SpeechConstant.TTS_DATA_NOTIFY, "1");
        // 设置在线合成发音人
        speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        //设置合成语速
        speechSynthesizer.setParameter(SpeechConstant.SPEED, "50");
        //设置合成音调
        speechSynthesizer.setParameter(SpeechConstant.PITCH, "50");
        //设置合成音量
        speechSynthesizer.setParameter(SpeechConstant.VOLUME, "50");
    }

    /**
     * The layout whose ids the binding class looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_iat;
    }

    /**
     * Left empty; the engines are released in onDestroy.
     */
    @Override
    protected void releaseResources() {

    }

    /**
     * cancel ends any running recognition session before destroy frees the engine. stopSpeaking
     * likewise ends playback before the synthesizer is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != speechRecognizer) {
            // 退出时释放连接
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        if (null != speechSynthesizer) {
            //停止合成播放
            speechSynthesizer.stopSpeaking();
            //关闭合成引擎
            speechSynthesizer.destroy();
        }
    }

    /**
     * Back returns RESULT_OK when anything changed, so the caller can refresh. Other ids,
     * including iat_btn, fall through the switch with no action.
     */
    @OnClick({R.id.iat_btn, R.id.article_add_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.article_add_back:
                if (hasUpdate) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    /**
     * Marks the request as kind 2 and POSTs the joined sentence with userId and deviceCode. The
     * loginToken header carries token, and the URL is formed by inserting the method name into
     * NetField.TESTSERVICES.
     */
    private void sendAnalyseSentence(String content) {
        requestType = 2;
        String methodName = "deviceStorageItems/analyseSentence";
        String url = String.format(NetField.TESTSERVICES, methodName);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceCode", deviceCode);
        params.put("sentence", content);
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).build().execute(new ResponseCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Marks the request as kind 3 and GETs the items matching content for this deviceCode.
     */
    private void sendFindItem(String content) {
        requestType = 3;
        String methodName = "deviceStorageItems/findItemByDeviceCodeAndContent";
        String url = String.format(NetField.TESTSERVICES, methodName);
        Map<String, String> params = new HashMap<>();
        params.put("deviceCode", deviceCode);
        params.put("content", content);
        OkHttpUtils.get().params(params).addHeader("loginToken", token).url(url).build().execute(new ResponseCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * ResponseCallback
     */
    private class ResponseCallback extends StringCallback {
        /**
         * A failed analyse request speaks the retry prompt, and any other failed request shows a
         * toast.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            loadingDialog.cancel();
            Log.v("上传失败返回值", call.toString() + "++++" + e.toString());
            if (requestType == 2) {
                speechSynthesizer.startSpeaking("请再说一遍", synthesizerListener);
            } else {
                Toast.makeText(IatDemo.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            loadingDialog.cancel();
            Log.v("上传成功，数据：", response.toString());
            try {
                // getString and getInt throw when a key is missing or has the wrong type. The
                // catch at the end only logs that, so such a reply changes nothing on screen.
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.getString("message");
                int retCode = jsonObject.getInt("retCode");
                // optJSONObject gives null when data is absent. The getInt and getString calls
                // below then throw, and the catch swallows the exception.
                JSONObject data = jsonObject.optJSONObject("data");
                // retCode 200 为成功
                if (retCode == 200) {
                    if (requestType == 1) {
                        hasUpdate = true;
                    } else if (requestType == 2) {
                        hasUpdate = true;
                        // sType 1 fills the remind form, 2 fills the take-out form and 3 shows the
                        // article list. Any other value leaves the screen unchanged.
                        int sType = data.getInt("sType");
                        if (sType == 1) {
                            iatNameText.setText(data.getString("coreItem"));
                            iatDateText.setText(data.getString("reminderTime"));
                            iatNumText.setText(data.getString("itemNum"));
                            llRemind.setVisibility(View.VISIBLE);
                            llGet.setVisibility(View.GONE);
                            iatArticleRv.setVisibility(View.GONE);
                            // With an empty date only the name and the saved notice are spoken.
                            // Otherwise the reminder time is appended.
                            if (iatDateText.length() == 0) {
                                speechSynthesizer.startSpeaking(iatNameText.getText().toString() + "保存成功", synthesizerListener);
                            } else {
                                speechSynthesizer.startSpeaking(iatNameText.getText().toString() + "保存成功,提醒时间" + iatDateText.getText().toString(), synthesizerListener);
                            }
                            ToastUtils.show(IatDemo.this, "存储成功");
                        } else if (sType == 2) {
                            // Kept so that a later update from the detail screen can repeat the
                            // same query.
                            lastContent = data.getString("content");
                            iatNameText2.setText(lastContent);
                            iatNumText2.setText(data.getString("num"));
                            llRemind.setVisibility(View.GONE);
                            llGet.setVisibility(View.VISIBLE);
                            iatArticleRv.setVisibility(View.GONE);
                            speechSynthesizer.startSpeaking(iatNameText2.getText().toString() + "取出成功,剩余数量" + iatNumText2.getText().toString(), synthesizerListener);
                            ToastUtils.show(IatDemo.this, "取出成功");
                        } else if (sType == 3) {
                            lastContent = data.getString("content");
                            // The whole data object is parsed as an ArticleList, which replaces
                            // the field, and the adapter receives the new data.
                            articleList = JsonUtils.fromJson(data.toString(), ArticleList.class);
                            articleAdapter.setData(articleList.getData());
                            llRemind.setVisibility(View.GONE);
                            llGet.setVisibility(View.GONE);
                            iatArticleRv.setVisibility(View.VISIBLE);
                            // Only a single match whose location is present is spoken aloud.
                            // Several matches are only listed.
                            if (articleList.getData().size() == 1) {
                                String locationContent = articleList.getData().get(0).getLocationContent();
                                String content = articleList.getData().get(0).getContent();
                                if (locationContent != null) {
                                    speechSynthesizer.startSpeaking(content + "在" + locationContent, synthesizerListener);
                                }
                            }
                        }
                    } else if (requestType == 3) {
                        // The search reply is parsed as a SearchListBean. Its item list goes into
                        // articleList so that onItemClick positions match the rows.
                        SearchListBean searchListBean = JsonUtils.fromJson(response, SearchListBean.class);
                        ArrayList<Article> itemList = (ArrayList<Article>) searchListBean.getData().getItemList();
                        articleList.setData(itemList);
                        articleAdapter.setData(articleList.getData());
                    }
                } else if (retCode == 500103) {
                    String time = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(IatDemo.this, time);
                } else {
                    // For any other code, the server message is spoken for analyse requests and
                    // shown as a toast otherwise.
                    if (requestType == 2) {
                        speechSynthesizer.startSpeaking(message, synthesizerListener);
                    } else {
                        Toast.makeText(IatDemo.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the tapped article with store and master flags both set to 1, using request code 1.
     */
    @Override
    public void onItemClick(int position) {
        // 跳转到详情页面
        Intent intent = new Intent(this, ArticleDetailAC.class);
        intent.putExtra("article", articleList.getData().get(position));
        intent.putExtra("store", 1);
        intent.putExtra("master", 1);
        startActivityForResult(intent, 1);
    }

    /**
     * The request code is not checked: any OK result flagged hasUpdate re-runs the search with
     * lastContent, which switches requestType to 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (data.getBooleanExtra("hasUpdate", false)) {
                hasUpdate = true;
                sendFindItem(lastContent);
            }
        }
    }

    /**
     * Back behaves like the back button. It reports RESULT_OK if anything changed and consumes the
     * key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasUpdate) {
                setResult(RESULT_OK);
            }
            finish();
            return true;
        }
        // Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
