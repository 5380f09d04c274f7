package com.galtavel.app.module.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.module.home.label.FolderMessageFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the home-screen tests read and do on the screen: the listed subjects, texts in rows, pull to refresh. */
public final class HomeScreen {

    private HomeScreen() {
    }

    /** The subjects of the current folder's rows, top first. */
    public static List<String> subjects(HomeActivity home) {
        List<String> subjects = new ArrayList<>();
        FolderMessageFragment fragment = home.getCurrentFolderFragment();
        if (fragment != null && fragment.adapter != null) {
            for (ConversationItem item : fragment.adapter.getItems()) {
                subjects.add(item.latest().subject);
            }
        }
        return subjects;
    }

    /** Whether the view or one of its descendants shows exactly this text. */
    public static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Pull-to-refresh as the user's gesture ends it: the layout's own refresh listener runs. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
