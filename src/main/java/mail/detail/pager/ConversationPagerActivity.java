/*
 * Base activity for screens that page through messages with a ViewPager and keep open pages in
 * step with attachment downloads. setContentView finds the pager, attaches the page listener and
 * decides the landscape layout; displayConversations later installs a fresh adapter for the list
 * the presenter supplies and picks the starting page. Page selections, loaded pages, unread marks,
 * state and listeners are forwarded to the presenter, cast to the conversation base presenter
 * type. onCreate binds to the download service, and each download task the service reports is
 * routed to the visible page of the matching conversation; onDestroy unbinds it.
 */
package mail.detail.pager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.feature.mail.ui.conversation.ConversationPagerAdapter;
import app.feature.mail.ui.conversation.MailDetailPresenter;
import app.mvp.BasePresenter;
import app.format.FileUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.module.detail.MailDetailActivity;
import com.galtavel.app.module.detail.conversation.ConversationFragment;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.service.DownloadService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看邮件内容的 adapter activity 父类
 */
public class ConversationPagerActivity<P extends BasePresenter> extends ConversationHost<P> {
    /**
     * Id shown first; it survives recreation through the saved-state bundle under the key read
     * back in onCreate.
     */
    public       String                     currentConversationId;
    public       boolean                    bound = false;
    public       ServiceConnection          downloadConnection;
    public       ConversationPagerAdapter   pagerAdapter;
    public       RelativeLayout             pagerContainer;
    public       ViewPager                  pager;
    public       View                       separatorView;
    /**
     * Page chosen by findPosition or by the latest page selection; -1 until conversations are
     * first displayed.
     */
    public       int                        selectedPosition   = -1;
    public       int                        lastSelected       = -1;
    /**
     * Set on each page selection; callers clear it through setPageChanged.
     */
    public       boolean                    pageChanged;
    public       boolean                    landscape;
    public       ConversationItem           currentItem;
    public       int index;
    public       boolean                    tabletLayout;
    /**
     * Passed to the adapter as the mode for every page fragment.
     */
    public       int                        sourceType;
    /**
     * listener invoked when swipe between messages
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int newPosition) {
            // Both fields are updated before the presenter forwards the index to its page
            // listeners.
            pageChanged = true;
            selectedPosition = newPosition;
            ((ConversationBasePresenter) presenter).notifyPageSelected(newPosition);
        }
    };

    public void onPageChanged(int position) {

    }

    /**
     * 设置初始加载邮件的 id
     */
    public void setConversationIds(String conversationId, String messageId) {
        ((ConversationBasePresenter) presenter).setIds(conversationId, messageId);
    }

    /**
     * 显示邮件内容
     */
    public void displayConversations(boolean byConversation, String conversationId, List<ConversationItem> items, int position) {
        // Old page views are removed even when the early return below leaves the current adapter
        // in place.
        pager.removeAllViews();
        currentConversationId = conversationId;
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        //移除旧frament 数据
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment        fragment    = pagerAdapter.getItem(0);
            transaction.remove(fragment);
            transaction.commit();
        }
        // A new adapter is built on every call rather than updating the old one, and it holds the
        // given list by reference.
        pagerAdapter = new ConversationPagerAdapter(this, fragmentManager, items, sourceType);
        pager.setAdapter(pagerAdapter);

        selectedPosition = findPosition(byConversation, conversationId, items);
        // An explicit position wins over the id lookup, though selectedPosition still keeps the
        // lookup result.
        if (position != -1) {
            pager.setCurrentItem(position);
        } else {
            pager.setCurrentItem(selectedPosition);
        }
        //手动触发 pageListener
        if (selectedPosition == 0) {
            // ViewPager does not report selecting the page it already shows, and a fresh adapter
            // starts on page 0, so the listener is called by hand for that case.
            pageListener.onPageSelected(0);
        }
    }

    /**
     * 根据 id 查找所在的位置
     */
    public int findPosition(boolean byConversation, String id, List<ConversationItem> items) {
        // Linear scan returning the first match; an id not in the list falls back to page 0. For
        // items with ids a, b, c, looking up c gives 2 and z gives 0.
        int position = 0;
        for (int pos = 0; pos < items.size(); pos++) {
            ConversationItem item = items.get(pos);
            // Grouped lists match on the conversation id and ungrouped ones on the message id, the
            // same choice the presenter made for the start id.
            String           compareId = byConversation ? item.id : item.messageId;
            if (compareId.equals(id)) {
                position = pos;
                break;
            }
        }
        return position;
    }

    public int getSourceType() {
        return sourceType;
    }

    public boolean isPageChanged() {
        return pageChanged;
    }

    public boolean isTwoPane() {
        return tabletLayout;
    }

    public void onConversationLoaded(int index, int offset, String conversationId, String messageId) {
        ((ConversationBasePresenter) presenter).onConversationLoaded(index, offset, conversationId, messageId);
    }

    public void onDataChanged(int index, String messageId, List<String> readIds, List<String> unreadIds) {

    }

    public void markUnread(String messageId) {
        ((ConversationBasePresenter) presenter).markUnread(messageId);
    }

    public void setCurrentItem(ConversationItem item) {
        this.currentItem = item;
    }

    public void setPageChanged(boolean pageChanged) {
        this.pageChanged = pageChanged;
    }

    public void setState(int state) {
        ((ConversationBasePresenter) presenter).setState(state);
    }

    public void addListener(MailDetailPresenter.PageListener listener) {
        // The presenter is given the page shown at the moment the listener registers.
        int pos = pager.getCurrentItem();
        ((ConversationBasePresenter) presenter).addListener(pos, listener);
    }

    public void removeListener(MailDetailPresenter.PageListener listener) {
        ((ConversationBasePresenter) presenter).removeListener(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalUtils.logAnalyticsEvent(this, "Email_detail");
        // Restores the start id kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            currentConversationId = savedInstanceState.getString("key_current_conversation_id");
        }
        downloadConnection = new ServiceConnection() {

            public void onServiceConnected(ComponentName className, IBinder service) {
                DownloadService.LocalBinder binder    = (DownloadService.LocalBinder) service;
                DownloadService             mService  = binder.getService();
                if (mService != null) {
                    // bound becomes true only when a service was obtained. onDestroy unbinds
                    // whenever a connection was created.
                    bound = true;
                    mService.setListener(downloadTask -> {
                        AttachmentItem attachment = downloadTask.getAttachment();

                        Log.e("onServiceConnected", downloadTask.getPosition() + " " + attachment.getName());
                        // Without a pager there are no pages to update, so the result is dropped.
                        if (pager == null) {
                            return;
                        }

                        FragmentManager             fragmentManager = getSupportFragmentManager();
                        List<Fragment>  fragments       = fragmentManager.getFragments();
                        if (fragments == null || fragments.isEmpty()) {
                            return;
                        }
                        List<ConversationFragment> viewableFragments = new ArrayList<>();
                        for (Fragment fragment : fragments) {
                            // Only visible conversation pages are updated; a page off screen does
                            // not get this attachment update.
                            if (fragment == null || !fragment.isVisible()) {
                                continue;
                            }
                            if (fragment instanceof ConversationFragment) {
                                viewableFragments.add((ConversationFragment) fragment);
                            }
                        }
                        if (viewableFragments.isEmpty()) {
                            return;
                        }
                        for (ConversationFragment fragment : viewableFragments) {
                            // Pages are matched on the task's conversation id, and at most one
                            // page is updated per reported task.
                            if (!downloadTask.getConversationId().equals(fragment.getMailboxId())) {
                                continue;
                            }
                            // The file is opened before the page's attachment entry is refreshed.
                            if (downloadTask.isOpenAfterDownload()) {
                                FileUtils.openFile(ConversationPagerActivity.this, attachment.downloadedFile, attachment.getContentType());
                            }
                            fragment.updateAttachment(downloadTask.getPosition(), attachment);
                            break;
                        }
                    });
                }
            }

            public void onServiceDisconnected(ComponentName arg0) {
                bound = false;
            }
        };
        Intent bindIntent = new Intent(this, DownloadService.class);
        // Binding creates the service if needed; the connection is released in onDestroy.
        bindService(bindIntent, downloadConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        pagerAdapter = null;
        if (pager != null) {
            pager.setAdapter(null);
        }
        if (downloadConnection != null) {
            unbindService(downloadConnection);
            bound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("key_current_conversation_id", currentConversationId);
        if (pager != null) {
            // Turning off the pager's own state saving stops it restoring its saved page; the
            // conversation id above is written instead.
            pager.setSaveEnabled(false);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Layouts without a pager view leave pager null, which the download listener and onDestroy
        // both check for.
        if (findViewById(R.id.pager) != null) {
            pagerContainer = (RelativeLayout) findViewById(R.id.rl_pager);
            pager = (ViewPager) findViewById(R.id.pager);
            pager.addOnPageChangeListener(pageListener);
            DisplayMetrics metrics = new DisplayMetrics();
            //获取屏幕的宽高
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Wider than tall counts as landscape and two-pane, for example 1920 by 1080 pixels;
            // otherwise both flags keep their earlier value, false by default.
            if (metrics.heightPixels < metrics.widthPixels) {
                landscape = true;
                tabletLayout = true;
            }
            // Only the home screen shows the separator, and only in landscape; its pager container
            // is visible in landscape and hidden in portrait unless the activity is also a
            // MailDetailActivity.
            if (this instanceof HomeActivity) {
                separatorView = findViewById(R.id.vi_separator_pager);
                separatorView.setVisibility(landscape ? View.VISIBLE : View.GONE);
                pagerContainer.setVisibility(landscape || this instanceof MailDetailActivity ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void close() {
    }

    public void onEmpty() {
    }
}
