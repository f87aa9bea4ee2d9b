/*
 * Builds a plain-text send intent from ShareParams and shows it in a system chooser on
 * GameSdkManager's current Activity.
 */
package com.belnotec.yegameSdk.yegame.component;

import android.app.Activity;
import android.content.Intent;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.param.ShareParams;

/**
 * 分享：用系统分享面板分享游戏给出的标题、内容和链接
 */
public class ShareManager {
    private static ShareManager instance;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void share(ShareParams params) {
        Activity activity = GameSdkManager.getInstance().getActivity();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        // Content and link join with one space: "Play now" and "U" give "Play now U"; an empty
        // link leaves a trailing space.
        intent.putExtra(Intent.EXTRA_TEXT, params.getContent() + " " + params.getUrl());
        // The chooser is titled with the share title as well.
        activity.startActivity(Intent.createChooser(intent, params.getTitle()));
    }
}
