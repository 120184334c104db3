/*
 * Sets up process-wide state once per process start: the application context and a main-thread
 * Handler go in static fields that other classes read, then VipUtils and LitePal are initialized.
 * On the first launch it fills the LitePal database from the voice pack asset and records that in
 * the configure preferences. The import needs LitePal to be initialized first, since each row is
 * saved through it.
 */
package com.tallavel.voicechanger;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.pay.vip.VipUtils;
import com.tallavel.voicechanger.bean.VoiceItemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MyApplication extends Application {
    public static Context context;
    public static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        VipUtils.init(this);
        LitePal.initialize(this);
        // 首次启动时把语音包导入数据库
        SharedPreferences sp = getSharedPreferences("configure", Context.MODE_PRIVATE);
        // The flag is written only after the whole import succeeds, so a failed import is tried
        // again on the next launch. commit writes the flag synchronously.
        if (!sp.getBoolean("voiceImported", false)) {
            try {
                importVoicePack();
                sp.edit().putBoolean("voiceImported", true).commit();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each category of assets/voice_pack.json becomes a title row followed by one row per clip,
     * all with the category's type and titleName.
     */
    private void importVoicePack() throws IOException, JSONException {
        StringBuilder json = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("voice_pack.json"), "UTF-8"));
        try {
            String line;
            // Lines are joined without separators, which JSON allows because line breaks there are
            // only whitespace.
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
        } finally {
            reader.close();
        }
        JSONArray categories = new JSONArray(json.toString());
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            // getString and getJSONArray throw JSONException when a key is missing. That aborts
            // the import and leaves the flag unset.
            String type = category.getString("type");
            String titleName = category.getString("titleName");
            VoiceItemBean title = new VoiceItemBean();
            title.setTitle(true);
            // 0 is the starting count MyCollectBagActivity shows for the category.
            title.setCollectCount(0);
            title.setType(type);
            title.setTitleName(titleName);
            title.save();
            JSONArray voices = category.getJSONArray("voices");
            for (int j = 0; j < voices.length(); j++) {
                JSONObject voice = voices.getJSONObject(j);
                VoiceItemBean item = new VoiceItemBean();
                item.setTitle(false);
                item.setType(type);
                item.setTitleName(titleName);
                item.setName(voice.getString("name"));
                item.setUrl(voice.getString("url"));
                item.save();
            }
        }
    }
}
