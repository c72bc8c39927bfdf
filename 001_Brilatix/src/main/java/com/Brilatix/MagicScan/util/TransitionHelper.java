/*
 * Builds the view/name pair array for a shared-element activity transition, putting the status bar
 * background (when requested) and the navigation bar background first so they join the transition,
 * followed by any pairs from the caller.
 */
package com.Brilatix.MagicScan.util;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 共享元素转场的参与者：加入状态栏与导航栏背景，避免转场时它们闪烁
 */
public class TransitionHelper {

    @SuppressWarnings("unchecked")
    public static Pair<View, String>[] createSafeTransitionParticipants(Activity activity, boolean includeStatusBar, Pair... otherParticipants) {
        View decor = activity.getWindow().getDecorView();
        View statusBar = null;
        if (includeStatusBar) {
            statusBar = decor.findViewById(android.R.id.statusBarBackground);
        }
        // Either lookup can return null, e.g. on a device without a navigation bar; null views are
        // skipped, not added.
        View navBar = decor.findViewById(android.R.id.navigationBarBackground);

        List<Pair> participants = new ArrayList<Pair>(3);
        addNonNullViewToTransitionParticipants(statusBar, participants);
        addNonNullViewToTransitionParticipants(navBar, participants);
        // A varargs call with a single null argument arrives as a one-element array holding null,
        // and that case is treated as no extra participants.
        if (otherParticipants != null && !(otherParticipants.length == 1 && otherParticipants[0] == null)) {
            participants.addAll(Arrays.asList(otherParticipants));
        }
        return participants.toArray(new Pair[participants.size()]);
    }

    private static void addNonNullViewToTransitionParticipants(View view, List<Pair> participants) {
        if (view == null) {
            return;
        }
        // Pairs the view with its own transition name, which is null when none has been set.
        participants.add(new Pair<View, String>(view, view.getTransitionName()));
    }
}
