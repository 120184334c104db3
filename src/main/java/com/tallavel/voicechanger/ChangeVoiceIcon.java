/*
 * Holds the data for one cell of the effect grid and builds the fixed list of fifteen effects that
 * ChangeVoiceActivity shows.
 */
package com.tallavel.voicechanger;

import android.content.Context;

import java.util.ArrayList;

/**
 * One entry of the effect grid: icon, label and whether it needs VIP.
 */
public class ChangeVoiceIcon {
    /**
     * Mipmap or drawable resource id of the icon.
     */
    private int iId;
    /**
     * Label shown under the icon; ChangeVoiceActivity also puts it in saved file names.
     */
    private String iName;
    /**
     * True locks the effect for users whose VipUtils.getVipState() is not 1.
     */
    private boolean vip;

    public ChangeVoiceIcon(int iId, String iName, boolean vip) {
        this.iId = iId;
        this.iName = iName;
        this.vip = vip;
    }

    public int getiId() {
        return iId;
    }

    public String getiName() {
        return iName;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * The list index becomes `type` and is passed to FMODUtils as the effect id, so reordering
     * changes which effect plays. The custom entry is found as the last index and must stay
     * last. The boolean marks VIP-only entries.
     */
    public static ArrayList<ChangeVoiceIcon> effects(Context context) {
        // Fifteen entries put the custom one at index 14, the value FMODUtils uses as CUSTOM; the
        // list size and that constant must stay in step.
        ArrayList<ChangeVoiceIcon> mData = new ArrayList<>();
        // Index 0 matches no effect case in FMODUtils, so it plays the sound unchanged.
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_default, context.getString(R.string.originnal_voice), false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_loli, context.getString(R.string.Lorie), false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_man, context.getString(R.string.uncle), false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_thriller, context.getString(R.string.thriller), false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_funny, context.getString(R.string.funny), false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_ghost, context.getString(R.string.empty), false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_vally, context.getString(R.string.vally), false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_hall, context.getString(R.string.hall), false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_classroom, context.getString(R.string.classroom), false));
        // Indices 9 to 14 are VIP-only; 0 to 8 are free.
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_live, context.getString(R.string.site), true));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_yellow, context.getString(R.string.minion), true));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_snail, context.getString(R.string.slow), true));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_chorus, context.getString(R.string.chorus), true));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_brokenvoice, context.getString(R.string.crack), true));
        mData.add(new ChangeVoiceIcon(R.drawable.icon_zidingyi, context.getString(R.string.custom), true));
        return mData;
    }
}
