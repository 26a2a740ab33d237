/*
 * Lets the user hold a button, speak a sentence about office supplies at one place, and then acts
 * on what the server makes of that sentence. A press starts the cloud recognizer. Partial results
 * are stored per segment number in iatResults, and the last one triggers handleResult, which joins
 * the segments in arrival order and posts the sentence for analysis. UploadCallback reads the
 * reply and uses its sType to fill the store form, fill the take-out form or show a list of
 * matches, then announces the outcome by speech synthesis. requestType is shared between the
 * request methods and the single callback so the callback knows which request a reply answers, and
 * hasUpdate is passed back to the calling screen on exit.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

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

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.SpeechConstant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.PlaceItemListBean;
import com.example.dell.xiaoyu.bean.PlaceItemType;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.ResultParser;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.SuppliesMasterSearchAdapter;
import com.example.dell.xiaoyu.ui.other.LoadingDialog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's item listener so that taps on search results open the detail screen.
 */
public class IatSuppliesDemo extends BaseActivity implements SuppliesMasterSearchAdapter.MasterSearchItemListener {
    private static final String TAG = "IatSuppliesDemo";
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
    private SpeechRecognizer speechRecognizer;
    /**
     * Collects raw text only when resultType is plain; with the json value set below it is only
     * cleared on each press.
     */
    private StringBuffer plainResultBuffer = new StringBuffer();
    /**
     * Holds recognizer text fragments keyed by each result's sn value. LinkedHashMap keeps
     * insertion order, so joining the values rebuilds the sentence in the order it was spoken, and
     * a repeated sn overwrites its earlier fragment.
     */
    private HashMap<String, String> iatResults = new LinkedHashMap();
    /**
     * Both values are passed to the recognizer in setRecognizerParams, and resultType also picks
     * the branch taken in onResult.
     */
    private String engineType = SpeechConstant.TYPE_CLOUD;
    private String resultType = "json";
    private AnimationDrawable speakingAnimation;
    private AnimationDrawable speakingButtonAnimation;
    private LoadingDialog loadingDialog;
    private String placeCode;
    /**
     * Set when the server reports a successful change or the detail screen reports one; on exit it
     * becomes RESULT_OK for the calling activity.
     */
    private boolean hasUpdate;
    // Which request the shared callback is answering
    private int requestType;
    private SpeechSynthesizer speechSynthesizer;
    private SuppliesMasterSearchAdapter adapter;
    /**
     * The list from the latest search reply. onItemClick indexes into it, so it must match what
     * the adapter is showing.
     */
    private PlaceItemListBean placeItemListBean;
    /**
     * Content text from the last take-out or search reply, reused to rerun the search after the
     * detail screen reports a change.
     */
    private String itemContent;
    /**
     * Stays empty unless the starting intent carried a type, and is sent as-is with every analysis
     * request.
     */
    private String typeId = "";
    int startListeningCode = ErrorCode.SUCCESS;
    /**
     * Shows a failed recognizer start-up to the user along with its numeric code; a successful
     * start is only logged.
     */
    private InitListener recognizerInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                ToastUtils.show(IatSuppliesDemo.this, "初始化失败，错误码：" + code);
            }
        }
    };
    /**
     * Only logs the synthesizer's init code.
     */
    private InitListener synthesizerInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
        }
    };
    /**
     * Sends each result straight to handleResult whatever the value of isLast, and shows errors as
     * a toast.
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            IatSuppliesDemo.this.handleResult(results);
        }

        @Override
        public void onError(SpeechError error) {
            ToastUtils.show(IatSuppliesDemo.this, error.getPlainDescription(true));
        }
    };
    /**
     * Listener passed to startListening by the push-to-talk button.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            // On the final segment the UI goes back to the idle layout before the text is
            // processed, so reply handling starts from the normal screen.
            if (isLast) {
                speakingAnimation.stop();
                speechRecognizer.stopListening();
                iatSpeakingLl.setVisibility(View.GONE);
                iatBeginSpeakLl.setVisibility(View.VISIBLE);
                Log.d(TAG, "onResult 结束");
                if (resultType.equals("json")) {
                    // handleResult stores this final segment itself and then joins it with all the
                    // earlier ones.
                    handleResult(results);
                } else if (resultType.equals("plain")) {
                    plainResultBuffer.append(results.getResultString());
                }
            } else if (resultType.equals("json")) {
                // Intermediate segments are only stored, and nothing is sent until the final one
                // arrives. If the JSON cannot be parsed, sn stays null and the fragment is kept
                // under the null key.
                String sn = null;
                try {
                    sn = new JSONObject(results.getResultString()).optString("sn");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                iatResults.put(sn, ResultParser.parseIatResult(results.getResultString()));
            }
        }

        @Override
        public void onError(SpeechError error) {
            Log.d(TAG, "onError " + error.getPlainDescription(true));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };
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

        @Override
        public void onCompleted(SpeechError speechError) {
            // A null error means the speech finished normally
            if (speechError != null) {
                ToastUtils.show(IatSuppliesDemo.this, speechError.getMessage());
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
    };

    /**
     * Reads the place code and optional type from the intent, creates and configures both speech
     * engines, wires the button, and then sets up the result list. The engines must be created
     * before setRecognizerParams and setSynthesizerParams run, because both methods dereference
     * them.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        this.placeCode = getIntent().getStringExtra("code");
        PlaceItemType placeItemType = (PlaceItemType) getIntent().getSerializableExtra("type");
        if (placeItemType != null) {
            this.typeId = placeItemType.getId();
        }
        this.speechRecognizer = SpeechRecognizer.createRecognizer(this, this.recognizerInitListener);
        this.speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, this.synthesizerInitListener);
        setRecognizerParams();
        setSynthesizerParams();
        // Press-and-hold recording. Returning true consumes every touch event, so the view's own
        // click handling does not run for these touches.
        this.iatBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A new press clears both forms and the stored fragments so the next sentence
                    // is not joined to the previous one.
                    case MotionEvent.ACTION_DOWN:
                        iatSpeakingLl.setVisibility(View.VISIBLE);
                        iatBeginSpeakLl.setVisibility(View.GONE);
                        iatNameText.setText(null);
                        iatDateText.setText(null);
                        iatNumText.setText(null);
                        iatNameText2.setText(null);
                        iatNumText2.setText(null);
                        IatSuppliesDemo.this.plainResultBuffer.setLength(0);
                        IatSuppliesDemo.this.iatResults.clear();
                        IatSuppliesDemo.this.startListeningCode = IatSuppliesDemo.this.speechRecognizer.startListening(IatSuppliesDemo.this.recognizerListener);
                        int ret = IatSuppliesDemo.this.startListeningCode;
                        // The two backgrounds must be AnimationDrawables or the cast throws.
                        // ACTION_UP stops these same instances later.
                        IatSuppliesDemo.this.speakingAnimation = ((AnimationDrawable) IatSuppliesDemo.this.iatVoiceSpeaking.getBackground());
                        IatSuppliesDemo.this.speakingAnimation.start();
                        IatSuppliesDemo.this.speakingButtonAnimation = ((AnimationDrawable) IatSuppliesDemo.this.iatVoiceSpeakingBtn.getBackground());
                        IatSuppliesDemo.this.speakingButtonAnimation.start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float y = event.getY();
                        int temp = 0;
                        if (y < 0) {
                            temp = -1;
                        } else if (y == 0) {
                            temp = 0;
                        } else if (y > 0) {
                            temp = 1;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing above the button cancels the recording
                        if (event.getY() < 0) {
                            ToastUtils.show(IatSuppliesDemo.this, "取消发送");
                            IatSuppliesDemo.this.speechRecognizer.cancel();
                        }
                        // Whether or not the recording was cancelled, both animations stop,
                        // stopListening ends capture and the idle layout returns.
                        IatSuppliesDemo.this.speakingAnimation.stop();
                        IatSuppliesDemo.this.speakingButtonAnimation.stop();
                        IatSuppliesDemo.this.speechRecognizer.stopListening();
                        iatSpeakingLl.setVisibility(View.GONE);
                        iatBeginSpeakLl.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            }
        });
        // Every reply to UploadCallback, success or error, cancels this dialog.
        this.loadingDialog = new LoadingDialog(this, "加载中...");
        LinearLayoutManager llm = new LinearLayoutManager(this);
        iatArticleRv.setLayoutManager(llm);
        adapter = new SuppliesMasterSearchAdapter(this, this);
        adapter.setMode(1);
        iatArticleRv.setAdapter(adapter);
    }

    /**
     * Parses this result's text and its sn, stores it alongside the earlier fragments, and joins
     * all values in insertion order. An empty join makes the synthesizer ask the user to repeat;
     * otherwise the whole sentence goes to analyseSentence. Example: fragments stored under sn 1
     * and then sn 2 are joined as the first fragment followed by the second.
     */
    private void handleResult(RecognizerResult results) {
        String text = ResultParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.iatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : this.iatResults.keySet()) {
            resultBuffer.append(this.iatResults.get(key));
        }
        Log.v("123", resultBuffer.toString());
        if (TextUtils.isEmpty(resultBuffer.toString())) {
            this.speechSynthesizer.startSpeaking("请再说一遍", this.synthesizerListener);
        } else {
            analyseSentence(resultBuffer.toString());
        }
    }


    /**
     * Clearing PARAMS first drops earlier settings. The method then applies the cloud engine, the
     * result type, Mandarin Chinese, the two silence limits and the punctuation setting.
     */
    public void setRecognizerParams() {
        this.speechRecognizer.setParameter(SpeechConstant.PARAMS, null);
        this.speechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, this.engineType);
        this.speechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, this.resultType);
        this.speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        this.speechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        this.speechRecognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        this.speechRecognizer.setParameter(SpeechConstant.VAD_EOS, "2500");
        this.speechRecognizer.setParameter(SpeechConstant.ASR_PTT, "0");
    }

    /**
     * Resets the synthesizer and then sets cloud synthesis with a fixed voice and speed, pitch and
     * volume each at 50. Every spoken prompt in this activity uses these settings.
     */
    public void setSynthesizerParams() {
        this.speechSynthesizer.setParameter(SpeechConstant.PARAMS, null);
        this.speechSynthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        this.speechSynthesizer.setParameter(SpeechConstant.TTS_DATA_NOTIFY, "1");
        this.speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        this.speechSynthesizer.setParameter(SpeechConstant.SPEED, "50");
        this.speechSynthesizer.setParameter(SpeechConstant.PITCH, "50");
        this.speechSynthesizer.setParameter(SpeechConstant.VOLUME, "50");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_iat;
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Stops any recording or speech in progress before destroying each engine. The null checks
     * cover a destroy that happens before initViews has created the engines.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.speechRecognizer != null) {
            this.speechRecognizer.cancel();
            this.speechRecognizer.destroy();
        }
        if (this.speechSynthesizer != null) {
            this.speechSynthesizer.stopSpeaking();
            this.speechSynthesizer.destroy();
        }
    }

    /**
     * Only the back control acts here. It reports RESULT_OK if anything changed, the same way the
     * hardware back key does.
     */
    @OnClick({R.id.iat_btn, R.id.article_add_back})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.article_add_back) {
            if (this.hasUpdate) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Sets the pending request to type 2 before sending, so UploadCallback treats the reply as a
     * sentence analysis. A later request started before this reply arrives would replace that
     * type. The user, place, type id and sentence are sent as POST form fields together with the
     * login token header.
     */
    private void analyseSentence(String sentence) {
        this.requestType = 2;
        String url = String.format(NetField.ENTERPRISE, "placeItem/analyseSentence");
        Map<String, String> params = new HashMap();
        params.put("userId", userId);
        params.put("placeCode", this.placeCode);
        params.put("typeId", this.typeId);
        params.put("sentence", sentence);
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).build().execute(new UploadCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Type 3 request: a GET search by name within the current place, whose reply only refreshes
     * the list.
     */
    private void findItemByName(String name) {
        this.requestType = 3;
        String url = String.format(NetField.ENTERPRISE, "placeItem/findPlaceItemByName");
        Map<String, String> params = new HashMap();
        params.put("placeCode", this.placeCode);
        params.put("name", name);
        OkHttpUtils.get().params(params).addHeader("loginToken", BaseActivity.token).url(url).build().execute(new UploadCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * position indexes placeItemListBean, the list last given to the adapter. The detail screen's
     * answer comes back through onActivityResult.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, OfficeSuppliesDetailAC.class);
        intent.putExtra("article", this.placeItemListBean.getData().get(position));
        startActivityForResult(intent, 1);
    }

    @Override
    public void onProcessClick(int position) {

    }

    /**
     * Only RESULT_OK with hasUpdate set to true counts. It marks this screen as changed and reruns
     * the name search with the last itemContent so the list shows current data.
     */
    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        if (res == RESULT_OK && data != null && data.getBooleanExtra("hasUpdate", false)) {
            this.hasUpdate = true;
            findItemByName(itemContent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the on-screen back control.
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

    /**
     * Handles replies for every request type, branching on requestType as it stands when the reply
     * arrives.
     */
    private class UploadCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            IatSuppliesDemo.this.loadingDialog.cancel();
            Log.v("上传失败返回值", call.toString() + "++++" + e.toString());
            // A failed analysis is answered by voice with a request to repeat; any other failure
            // shows a toast.
            if (IatSuppliesDemo.this.requestType == 2) {
                IatSuppliesDemo.this.speechSynthesizer.startSpeaking("请再说一遍", IatSuppliesDemo.this.synthesizerListener);
            } else {
                Toast.makeText(IatSuppliesDemo.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            IatSuppliesDemo.this.loadingDialog.cancel();
            Log.v("上传成功，数据：", response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.getString("message");
                int retCode = jsonObject.getInt("retCode");
                // data may be missing on error codes; it is then null and only read where needed.
                JSONObject data = jsonObject.optJSONObject("data");
                if (retCode == 200) {
                    if (IatSuppliesDemo.this.requestType == 1) {
                        IatSuppliesDemo.this.hasUpdate = true;
                    } else if (IatSuppliesDemo.this.requestType == 2) {
                        IatSuppliesDemo.this.hasUpdate = true;
                        // sType tells which kind of sentence the server found: 1 fills the store
                        // form with item, reminder time and count, 2 fills the take-out form with
                        // item and remaining count, and 3 shows a list of matches.
                        int sType = data.getInt("sType");
                        if (sType == 1) {
                            IatSuppliesDemo.this.iatNameText.setText(data.getString("coreItem"));
                            IatSuppliesDemo.this.iatDateText.setText(data.getString("reminderTime"));
                            IatSuppliesDemo.this.iatNumText.setText(data.getString("itemNum"));
                            llRemind.setVisibility(View.VISIBLE);
                            llGet.setVisibility(View.GONE);
                            iatArticleRv.setVisibility(View.GONE);
                            // The spoken confirmation includes the reminder time only when the
                            // date field received a non-empty value. Example: an empty
                            // reminderTime leaves length 0, so only the item name and the saved
                            // phrase are spoken.
                            if (IatSuppliesDemo.this.iatDateText.length() == 0) {
                                IatSuppliesDemo.this.speechSynthesizer.startSpeaking(IatSuppliesDemo.this.iatNameText.getText().toString() + "保存成功", IatSuppliesDemo.this.synthesizerListener);
                            } else {
                                IatSuppliesDemo.this.speechSynthesizer.startSpeaking(IatSuppliesDemo.this.iatNameText.getText().toString() + "保存成功,提醒时间" + IatSuppliesDemo.this.iatDateText.getText().toString(), IatSuppliesDemo.this.synthesizerListener);
                            }
                            ToastUtils.show(IatSuppliesDemo.this, "存储成功");
                        } else if (sType == 2) {
                            IatSuppliesDemo.this.itemContent = data.getString("content");
                            IatSuppliesDemo.this.iatNameText2.setText(IatSuppliesDemo.this.itemContent);
                            IatSuppliesDemo.this.iatNumText2.setText(data.getString("num"));
                            llRemind.setVisibility(View.GONE);
                            llGet.setVisibility(View.VISIBLE);
                            iatArticleRv.setVisibility(View.GONE);
                            IatSuppliesDemo.this.speechSynthesizer.startSpeaking(IatSuppliesDemo.this.iatNameText2.getText().toString() + "取出成功,剩余数量" + IatSuppliesDemo.this.iatNumText2.getText().toString(), IatSuppliesDemo.this.synthesizerListener);
                            ToastUtils.show(IatSuppliesDemo.this, "取出成功");
                        } else if (sType == 3) {
                            // content is kept so a later refresh can rerun the search, and the
                            // whole data object is parsed into the list bean.
                            IatSuppliesDemo.this.itemContent = data.getString("content");
                            String itemString = data.toString();
                            placeItemListBean = JsonUtils.fromJson(itemString, PlaceItemListBean.class);
                            adapter.setData(placeItemListBean);
                            llRemind.setVisibility(View.GONE);
                            llGet.setVisibility(View.GONE);
                            iatArticleRv.setVisibility(View.VISIBLE);
                            // The item's name and location are spoken only when there is exactly
                            // one match and its location is non-null; with no match or several
                            // matches nothing is spoken.
                            if (placeItemListBean.getData().size() == 1) {
                                String locationName = IatSuppliesDemo.this.placeItemListBean.getData().get(0).getLocationName();
                                String itemName = IatSuppliesDemo.this.placeItemListBean.getData().get(0).getName();
                                if (locationName != null) {
                                    IatSuppliesDemo.this.speechSynthesizer.startSpeaking(itemName + "在" + locationName, IatSuppliesDemo.this.synthesizerListener);
                                }
                            }
                        }
                    } else if (IatSuppliesDemo.this.requestType == 3) {
                        String itemString = data.toString();
                        placeItemListBean = JsonUtils.fromJson(itemString, PlaceItemListBean.class);
                        adapter.setData(placeItemListBean);
                    }
                } else if (retCode == 500103) {
                    // For this code, the offline time from data is passed to OfflineNotifier.
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(IatSuppliesDemo.this, offlineTime);
                } else if (IatSuppliesDemo.this.requestType == 2) {
                    IatSuppliesDemo.this.speechSynthesizer.startSpeaking(message, IatSuppliesDemo.this.synthesizerListener);
                } else {
                    Toast.makeText(IatSuppliesDemo.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any JSON or field error, including an absent data object, is only printed; the
                // loading dialog was already cancelled above.
                e.printStackTrace();
            }
        }
    }
}
