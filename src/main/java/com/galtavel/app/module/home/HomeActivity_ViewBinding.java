/*
 * Connects the views of a home screen layout to a HomeActivity and sends their taps to its handler
 * methods. The constructor looks up each view in the given source view by resource id and stores
 * it on the activity. For each clickable view it also keeps its own reference and attaches a
 * debounced click listener that calls one of seven activity methods. Many views share one handler,
 * so most handlers receive the tapped view to tell them apart. unbind reverses all of this: it
 * clears every activity field, detaches every listener, then hands off to the base class, and it
 * may run only once per instance.
 */
package com.galtavel.app.module.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.android.material.navigation.NavigationView;

public class HomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Bound activity; unbind sets it to null, and that null is what marks this binding as already
   * cleared.
   */
  public HomeActivity target;

  /**
   * This and the other view fields below keep the views that got a click listener, so unbind can
   * detach exactly those listeners, including views the activity never stores itself, such as
   * customizeView or btnSetting.
   */
  public View viewEmptyTrash;

  public View viewMore;

  public View viewMove;

  public View viewArchive;

  public View viewMarkRead;

  public View viewMarkSpam;

  public View viewSearch;

  public View viewCompose;

  public View viewSelectAll;

  public View viewOptionsMore;

  public View viewCalendar;

  public View viewHamburger;

  public View viewCustomize;

  public View viewInfoAccount;

  public View viewInboxFocused;

  public View viewInboxOthers;

  public View viewSetting;

  public View viewContacts;

  public View viewDeSelectAll;

  public View viewFlag;

  public View viewDelete;

  public View viewSortFolder;

  public View viewFilterFolder;

  /**
   * Every view looked up with findRequiredView or findRequiredViewAsType must exist in source, or
   * construction stops with an exception partway through. The activity's fields can then be partly
   * filled, and no listeners are attached after the failing lookup.
   */
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    // The base binding runs first, so whatever it binds is in place before this class fills in the
    // home screen fields.
    super(target, source);

    this.target = target;

    // findRequiredView throws IllegalStateException when the id is missing from source; the quoted
    // text names the field or method in that error message.
    target.toolbarCustom = Utils.findRequiredView(source, R.id.toolbarCustom, "field 'toolbarCustom'");
    target.llFocusOther = Utils.findRequiredView(source, R.id.ll_focus_other, "field 'llFocusOther'");
    target.llFilterSort = Utils.findRequiredView(source, R.id.ll_filter_sort, "field 'llFilterSort'");
    // One lookup serves both the field and the handler, which is why the description names both
    // the field and the method.
    View view = Utils.findRequiredView(source, R.id.ll_empty_trash, "field 'llEmptyTrash' and method 'onEmptyTrash'");
    target.llEmptyTrash = view;
    viewEmptyTrash = view;
    // Butter Knife's DebouncingOnClickListener ignores further clicks that come in quick
    // succession after one is handled, so a double tap runs onEmptyTrash once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onEmptyTrash takes no arguments because only one view is wired to it.
        target.onEmptyTrash();
      }
    });
    target.llInboxCategory = Utils.findRequiredView(source, R.id.ll_inbox_category, "field 'llInboxCategory'");
    // The AsType lookups also check the view's class. If, say, nav_view were not a NavigationView,
    // binding fails with the field name rather than a ClassCastException later.
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rv_folder, "field 'rvFolder'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.coordinatorLayout = Utils.findRequiredView(source, R.id.coordinatorLayout, "field 'coordinatorLayout'");
    target.iconAccount = Utils.findRequiredViewAsType(source, R.id.iconAccount, "field 'iconAccount'", TextView.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.tvSortFolder = Utils.findRequiredViewAsType(source, R.id.tv_sort_folder, "field 'tvSortFolder'", TextView.class);
    target.tvFilterFolder = Utils.findRequiredViewAsType(source, R.id.tv_filter_folder, "field 'tvFilterFolder'", TextView.class);
    target.llMessageOperations = Utils.findRequiredViewAsType(source, R.id.ll_message_operations, "field 'llMessageOperations'", LinearLayout.class);
    // The raw view gets the listener, while castView checks that it is a LinearLayout before it
    // goes into llMore; a view of the wrong class fails here, naming llMore.
    view = Utils.findRequiredView(source, R.id.ll_more, "field 'llMore' and method 'onClickMessageOperation'");
    target.llMore = Utils.castView(view, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    viewMore = view;
    // ll_more, ll_move, ll_archive, ll_mark_read, ll_mark_spam, ll_flag and ll_delete all call
    // onClickMessageOperation, so the view passed in is the only thing that tells one operation
    // from another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMessageOperation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_move, "field 'llMove' and method 'onClickMessageOperation'");
    target.llMove = Utils.castView(view, R.id.ll_move, "field 'llMove'", LinearLayout.class);
    viewMove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMessageOperation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_archive, "field 'llArchive' and method 'onClickMessageOperation'");
    target.llArchive = Utils.castView(view, R.id.ll_archive, "field 'llArchive'", LinearLayout.class);
    viewArchive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMessageOperation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mark_read, "field 'llMarkRead' and method 'onClickMessageOperation'");
    target.llMarkRead = Utils.castView(view, R.id.ll_mark_read, "field 'llMarkRead'", LinearLayout.class);
    viewMarkRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMessageOperation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mark_spam, "field 'llMarkSpam' and method 'onClickMessageOperation'");
    target.llMarkSpam = Utils.castView(view, R.id.ll_mark_spam, "field 'llMarkSpam'", LinearLayout.class);
    viewMarkSpam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMessageOperation(v);
      }
    });
    // Text and icon views for read and flag sit beside their containers; they are bound with no
    // listener, so taps reach the handler only through ll_mark_read and ll_flag.
    target.tvRead = Utils.findRequiredViewAsType(source, R.id.tv_mark_read, "field 'tvRead'", TextView.class);
    target.tvFlag = Utils.findRequiredViewAsType(source, R.id.tv_flag, "field 'tvFlag'", TextView.class);
    target.ivRead = Utils.findRequiredViewAsType(source, R.id.iv_read, "field 'ivRead'", ImageView.class);
    target.ivFlag = Utils.findRequiredViewAsType(source, R.id.iv_flag, "field 'ivFlag'", ImageView.class);
    target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvLastTime'", TextView.class);
    target.llLastRefresh = Utils.findRequiredView(source, R.id.llLastRefresh, "field 'llLastRefresh'");
    target.viewOffsetHeader = Utils.findRequiredView(source, R.id.viewOffsetHeader, "field 'viewOffsetHeader'");
    // ivSearch, ivCompose and ivOptionsMore are stored as plain views with no cast, unlike
    // tvSelectAll and ivHamburger, which are checked against TextView and ImageView.
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onActionBarClick'");
    target.ivSearch = view;
    viewSearch = view;
    // Six action bar views share onActionBarClick: search, compose, select all, de-select all,
    // options more and the hamburger icon.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionBarClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_compose, "field 'ivCompose' and method 'onActionBarClick'");
    target.ivCompose = view;
    viewCompose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionBarClick(v);
      }
    });
    // The id here is tv_menu_select_all, while llSelectAll further down is a separate container
    // bound without a listener.
    view = Utils.findRequiredView(source, R.id.tv_menu_select_all, "field 'tvSelectAll' and method 'onActionBarClick'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_menu_select_all, "field 'tvSelectAll'", TextView.class);
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionBarClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_action_more, "field 'ivOptionsMore' and method 'onActionBarClick'");
    target.ivOptionsMore = view;
    viewOptionsMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionBarClick(v);
      }
    });
    target.llSelectAll = Utils.findRequiredView(source, R.id.ll_select_all, "field 'llSelectAll'");
    target.llHeader = Utils.findRequiredView(source, R.id.ll_header, "field 'llHeader'");
    target.txtInboxFocused = Utils.findRequiredViewAsType(source, R.id.txtInboxFocused, "field 'txtInboxFocused'", TextView.class);
    target.vInboxFocused = Utils.findRequiredView(source, R.id.vInboxFocused, "field 'vInboxFocused'");
    target.txtInboxOther = Utils.findRequiredViewAsType(source, R.id.txtInboxOther, "field 'txtInboxOther'", TextView.class);
    target.vInboxOther = Utils.findRequiredView(source, R.id.vInboxOther, "field 'vInboxOther'");
    // btnCalendar, btnSetting and btnContacts all call onBottomNavigationLeftMenuClick; of the
    // three, only btnCalendar is also stored on the activity.
    view = Utils.findRequiredView(source, R.id.btnCalendar, "field 'btnCalendar' and method 'onBottomNavigationLeftMenuClick'");
    target.btnCalendar = view;
    viewCalendar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomNavigationLeftMenuClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_hamburger, "field 'ivHamburger' and method 'onActionBarClick'");
    target.ivHamburger = Utils.castView(view, R.id.iv_hamburger, "field 'ivHamburger'", ImageView.class);
    viewHamburger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionBarClick(v);
      }
    });
    // These three views are optional: when an id is not in this layout the field becomes null
    // rather than the binding failing, so the activity must null-check them.
    target.ivMenuActionDelete = Utils.findOptionalViewAsType(source, R.id.iv_menu_action_delete, "field 'ivMenuActionDelete'", ImageView.class);
    target.ivMenuActionSchedule = Utils.findOptionalViewAsType(source, R.id.iv_menu_action_schedule, "field 'ivMenuActionSchedule'", ImageView.class);
    target.ivMenuActionMore = Utils.findOptionalViewAsType(source, R.id.iv_menu_action_more_detail, "field 'ivMenuActionMore'", ImageView.class);
    // A direct findViewById gives null when the id is absent and does no class check with a named
    // error, so a wrong view type would surface only where llMenuMailDetail is used.
    target.llMenuMailDetail = source.findViewById(R.id.llMenuMailDetail);
    // The description names only a method, so this view gets a listener but the activity gets no
    // field for it; viewCustomize is its only stored reference.
    view = Utils.findRequiredView(source, R.id.customizeView, "method 'onClickMailBoxes'");
    viewCustomize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClickMailBoxes, like onEmptyTrash, takes no view argument.
        target.onClickMailBoxes();
      }
    });
    view = Utils.findRequiredView(source, R.id.infoAccount, "method 'onClickSwitchAccount'");
    viewInfoAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSwitchAccount(v);
      }
    });
    // ll_inbox_focused and ll_inbox_others share filterInboxCategory; the passed view shows which
    // inbox tab was tapped.
    view = Utils.findRequiredView(source, R.id.ll_inbox_focused, "method 'filterInboxCategory'");
    viewInboxFocused = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.filterInboxCategory(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_inbox_others, "method 'filterInboxCategory'");
    viewInboxOthers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.filterInboxCategory(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'onBottomNavigationLeftMenuClick'");
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomNavigationLeftMenuClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnContacts, "method 'onBottomNavigationLeftMenuClick'");
    viewContacts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomNavigationLeftMenuClick(v);
      }
    });
    // De-select all has no activity field, only a listener, while its counterpart
    // tv_menu_select_all is stored as tvSelectAll.
    view = Utils.findRequiredView(source, R.id.tv_menu_de_select_all, "method 'onActionBarClick'");
    viewDeSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionBarClick(v);
      }
    });
    // ll_flag and ll_delete join the message operations handler without activity fields, unlike
    // the five bound above.
    view = Utils.findRequiredView(source, R.id.ll_flag, "method 'onClickMessageOperation'");
    viewFlag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMessageOperation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delete, "method 'onClickMessageOperation'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMessageOperation(v);
      }
    });
    // Sort and filter share onClickSortFilter, while their labels tvSortFolder and tvFilterFolder
    // were bound earlier without listeners.
    view = Utils.findRequiredView(source, R.id.ll_sort_folder, "method 'onClickSortFilter'");
    viewSortFolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSortFilter(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_filter_folder, "method 'onClickSortFilter'");
    viewFilterFolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSortFilter(v);
      }
    });
  }

  /**
   * Releases the home screen fields and listeners, then lets the base binding release its own.
   */
  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind, or one after the target was already cleared, throws instead of quietly
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is dropped first, so even if a later step throws, a repeat call
    // is still rejected.
    this.target = null;

    // Every field the constructor set on the activity is nulled, including the optional ones,
    // which may already be null.
    target.toolbarCustom = null;
    target.llFocusOther = null;
    target.llFilterSort = null;
    target.llEmptyTrash = null;
    target.llInboxCategory = null;
    target.navView = null;
    target.mDrawerLayout = null;
    target.rvFolder = null;
    target.swipeRefreshLayout = null;
    target.coordinatorLayout = null;
    target.iconAccount = null;
    target.txtEmail = null;
    target.txtName = null;
    target.tvSortFolder = null;
    target.tvFilterFolder = null;
    target.llMessageOperations = null;
    target.llMore = null;
    target.llMove = null;
    target.llArchive = null;
    target.llMarkRead = null;
    target.llMarkSpam = null;
    target.tvRead = null;
    target.tvFlag = null;
    target.ivRead = null;
    target.ivFlag = null;
    target.tvLastTime = null;
    target.llLastRefresh = null;
    target.viewOffsetHeader = null;
    target.ivSearch = null;
    target.ivCompose = null;
    target.tvSelectAll = null;
    target.ivOptionsMore = null;
    target.llSelectAll = null;
    target.llHeader = null;
    target.txtInboxFocused = null;
    target.vInboxFocused = null;
    target.txtInboxOther = null;
    target.vInboxOther = null;
    target.btnCalendar = null;
    target.ivHamburger = null;
    target.ivMenuActionDelete = null;
    target.ivMenuActionSchedule = null;
    target.ivMenuActionMore = null;
    target.llMenuMailDetail = null;

    // Each listener is an anonymous class that holds the activity as its captured target, so
    // removing it stops the views from keeping a reference to the activity. Every one of these
    // fields was set in the constructor, so none is null on the first unbind.
    viewEmptyTrash.setOnClickListener(null);
    viewEmptyTrash = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewMove.setOnClickListener(null);
    viewMove = null;
    viewArchive.setOnClickListener(null);
    viewArchive = null;
    viewMarkRead.setOnClickListener(null);
    viewMarkRead = null;
    viewMarkSpam.setOnClickListener(null);
    viewMarkSpam = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewCompose.setOnClickListener(null);
    viewCompose = null;
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewOptionsMore.setOnClickListener(null);
    viewOptionsMore = null;
    viewCalendar.setOnClickListener(null);
    viewCalendar = null;
    viewHamburger.setOnClickListener(null);
    viewHamburger = null;
    viewCustomize.setOnClickListener(null);
    viewCustomize = null;
    viewInfoAccount.setOnClickListener(null);
    viewInfoAccount = null;
    viewInboxFocused.setOnClickListener(null);
    viewInboxFocused = null;
    viewInboxOthers.setOnClickListener(null);
    viewInboxOthers = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewContacts.setOnClickListener(null);
    viewContacts = null;
    viewDeSelectAll.setOnClickListener(null);
    viewDeSelectAll = null;
    viewFlag.setOnClickListener(null);
    viewFlag = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewSortFolder.setOnClickListener(null);
    viewSortFolder = null;
    viewFilterFolder.setOnClickListener(null);
    viewFilterFolder = null;

    // The base class is unbound last, after this class has cleared its own state.
    super.unbind();
  }
}
