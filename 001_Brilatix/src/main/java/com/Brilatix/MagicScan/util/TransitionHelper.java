package com.Brilatix.MagicScan.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景切换动画的共享元素
 */
public class TransitionHelper {

    /**
     * 共享元素列表，可含状态栏与导航栏的背景；为空的参与者被去掉
     */
    public static Pair<View, String>[] createSafeTransitionParticipants(Activity activity, boolean includeStatusBar, Pair... otherParticipants) {
        List<Pair> participants = new ArrayList<>(3);
        View decor = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (includeStatusBar) {
                addNonNullViewToTransitionParticipants(decor.findViewById(android.R.id.statusBarBackground), participants);
            }
            addNonNullViewToTransitionParticipants(decor.findViewById(android.R.id.navigationBarBackground), participants);
        }
        if (otherParticipants != null) {
            for (Pair participant : otherParticipants) {
                if (participant != null && participant.first != null) {
                    participants.add(participant);
                }
            }
        }
        return participants.toArray(new Pair[participants.size()]);
    }

    private static void addNonNullViewToTransitionParticipants(View view, List<Pair> participants) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        participants.add(new Pair<>(view, view.getTransitionName()));
    }
}
