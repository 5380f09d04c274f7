/*
 * Connects the row layout's views to MailConversationAdapter.ViewHolder fields and sends its
 * clicks to the holder's handler methods, following ButterKnife's Unbinder contract. The
 * constructor looks up each view by id under the row root, failing fast when one is missing or has
 * the wrong type. For each clickable view it installs a DebouncingOnClickListener that calls the
 * matching holder method, and keeps that view in a field here. unbind nulls every holder field,
 * detaches those listeners and may run only once.
 */
package com.galtavel.app.module.detail.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.custom.AutoFixWebView;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

/**
 * Each instance binds exactly one holder. target becomes null after unbind, which is how a second
 * unbind is detected.
 */
public class MailConversationAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields are filled. It is cleared at the start of unbind.
     */
    public MailConversationAdapter.ViewHolder target;

    /**
     * These fields keep every view that got a click listener, so unbind can remove the listener
     * later. Views bound only as holder fields are not kept here.
     */
    public View mainLayoutView;

    public View btnReplyView;

    public View btnMenuView;

    public View txtShowDetailView;

    public View txtDeleteEventView;

    public View acceptEventLayoutView;

    public View declineEventLayoutView;

    public View tentativeEventLayoutView;

    public View btnShowAvailabilityView;

    public View btnDownloadAllView;

    /**
     * source must be the inflated row root. findRequiredView throws IllegalStateException naming
     * the field or method from its description string when an id is absent, and
     * findRequiredViewAsType also checks the class. The holder's own constructor uses wbContent,
     * so this binding must complete before that code runs.
     */
    public MailConversationAdapter$ViewHolder_ViewBinding(final MailConversationAdapter.ViewHolder target, View source) {
        this.target = target;

        target.llParentConversationEmail = Utils.findRequiredViewAsType(source, R.id.llParentConversationEmail, "field 'llParentConversationEmail'", LinearLayout.class);
        View view;
        // mainLayout is both a holder field and the click target for expand, so one lookup fills
        // the field and mainLayoutView.
        view = Utils.findRequiredView(source, R.id.mainLayout, "field 'mainLayout' and method 'expand'");
        target.mainLayout = view;
        mainLayoutView = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so a fast double tap toggles expansion only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.expand();
            }
        });
        target.expandLayout = Utils.findRequiredView(source, R.id.expandLayout, "field 'expandLayout'");
        target.attachmentLayout = Utils.findRequiredViewAsType(source, R.id.attachmentLayout, "field 'attachmentLayout'", LinearLayout.class);
        target.attachmentCountLayout = Utils.findRequiredViewAsType(source, R.id.attachmentCountLayout, "field 'attachmentCountLayout'", LinearLayout.class);
        target.lineUnderAttachment = Utils.findRequiredView(source, R.id.lineUnderAttachment, "field 'lineUnderAttachment'");
        target.txtViewMoreFiles = Utils.findRequiredViewAsType(source, R.id.txtViewMoreFiles, "field 'txtViewMoreFiles'", TextView.class);
        target.txtAttachmentCount = Utils.findRequiredViewAsType(source, R.id.txtAttachmentCount, "field 'txtAttachmentCount'", TextView.class);
        target.iconFrom = Utils.findRequiredViewAsType(source, R.id.iconFrom, "field 'iconFrom'", TextView.class);
        target.txtFrom = Utils.findRequiredViewAsType(source, R.id.txtFrom, "field 'txtFrom'", TextView.class);
        target.txtTo = Utils.findRequiredViewAsType(source, R.id.txtTo, "field 'txtTo'", TextView.class);
        target.llFromLayout = Utils.findRequiredViewAsType(source, R.id.llFromLayout, "field 'llFromLayout'", LinearLayout.class);
        target.txtNameFrom = Utils.findRequiredViewAsType(source, R.id.txtNameFrom, "field 'txtNameFrom'", TextView.class);
        target.txtTypeFrom = Utils.findRequiredViewAsType(source, R.id.txtTypeFrom, "field 'txtTypeFrom'", TextView.class);
        target.txtTypeDate = Utils.findRequiredViewAsType(source, R.id.txtTypeDate, "field 'txtTypeDate'", TextView.class);
        target.llToLayout = Utils.findRequiredViewAsType(source, R.id.llToLayout, "field 'llToLayout'", LinearLayout.class);
        target.llCcLayout = Utils.findRequiredViewAsType(source, R.id.llCcLayout, "field 'llCcLayout'", LinearLayout.class);
        target.llBccLayout = Utils.findRequiredViewAsType(source, R.id.llBccLayout, "field 'llBccLayout'", LinearLayout.class);
        target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
        target.viewDraft = Utils.findRequiredView(source, R.id.viewDraft, "field 'viewDraft'");
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
        target.wbContent = Utils.findRequiredViewAsType(source, R.id.wbContent, "field 'wbContent'", AutoFixWebView.class);
        target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", TextView.class);
        target.imgAttachment = Utils.findRequiredView(source, R.id.imgAttachment, "field 'imgAttachment'");
        target.txtDateTop = Utils.findRequiredViewAsType(source, R.id.txtDateTop, "field 'txtDateTop'", TextView.class);
        // Uses findRequiredView and then castView rather than one typed lookup, because the
        // untyped view is also needed for the listener field.
        view = Utils.findRequiredView(source, R.id.btnReply, "field 'btnReply' and method 'onReply'");
        target.btnReply = Utils.castView(view, R.id.btnReply, "field 'btnReply'", ImageView.class);
        btnReplyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReply();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMenu, "field 'btnMenu' and method 'showMenu'");
        target.btnMenu = Utils.castView(view, R.id.btnMenu, "field 'btnMenu'", ImageView.class);
        btnMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // showMenu receives the clicked view, which it uses as the popup anchor.
                target.showMenu(p0);
            }
        });
        target.llDetails = Utils.findRequiredViewAsType(source, R.id.llDetails, "field 'llDetails'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.txtShowDetail, "field 'txtShowDetail' and method 'toggleViewDetail'");
        target.txtShowDetail = Utils.castView(view, R.id.txtShowDetail, "field 'txtShowDetail'", TextView.class);
        txtShowDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleViewDetail();
            }
        });
        target.deleteEventLayout = Utils.findRequiredView(source, R.id.deleteEventLayout, "field 'deleteEventLayout'");
        target.actionEventLayout = Utils.findRequiredView(source, R.id.actionEventLayout, "field 'actionEventLayout'");
        target.eventLayout = Utils.findRequiredView(source, R.id.eventLayout, "field 'eventLayout'");
        target.tvSubjectReview = Utils.findRequiredViewAsType(source, R.id.tv_subject_review, "field 'tvSubjectReview'", TextView.class);
        target.txtStartDate = Utils.findRequiredViewAsType(source, R.id.txtStartDate, "field 'txtStartDate'", TextView.class);
        target.txtStartTime = Utils.findRequiredViewAsType(source, R.id.txtStartTime, "field 'txtStartTime'", TextView.class);
        target.txtEndDate = Utils.findRequiredViewAsType(source, R.id.txtEndDate, "field 'txtEndDate'", TextView.class);
        target.txtEndTime = Utils.findRequiredViewAsType(source, R.id.txtEndTime, "field 'txtEndTime'", TextView.class);
        target.attendeesEventLayout = Utils.findRequiredView(source, R.id.attendeesEventLayout, "field 'attendeesEventLayout'");
        target.txtAttendees = Utils.findRequiredViewAsType(source, R.id.txtEventAttendees, "field 'txtAttendees'", TextView.class);
        target.imgEventAccept = Utils.findRequiredViewAsType(source, R.id.imgEventAccept, "field 'imgEventAccept'", ImageView.class);
        target.txtEventAccept = Utils.findRequiredViewAsType(source, R.id.txtEventAccept, "field 'txtEventAccept'", TextView.class);
        target.imgEventDecline = Utils.findRequiredViewAsType(source, R.id.imgEventDecline, "field 'imgEventDecline'", ImageView.class);
        target.txtEventDecline = Utils.findRequiredViewAsType(source, R.id.txtEventDecline, "field 'txtEventDecline'", TextView.class);
        target.imgEventTentative = Utils.findRequiredViewAsType(source, R.id.imgEventTentative, "field 'imgEventTentative'", ImageView.class);
        target.txtEventTentative = Utils.findRequiredViewAsType(source, R.id.txtEventTentative, "field 'txtEventTentative'", TextView.class);
        target.lnAvailability = Utils.findRequiredViewAsType(source, R.id.lnAvailability, "field 'lnAvailability'", LinearLayout.class);
        target.iconContainer = Utils.findRequiredView(source, R.id.icon_container, "field 'iconContainer'");
        target.iconFront = Utils.findRequiredView(source, R.id.icon_front, "field 'iconFront'");
        target.iconProfile = Utils.findRequiredViewAsType(source, R.id.icon_profile, "field 'iconProfile'", ImageView.class);
        target.iconText = Utils.findRequiredViewAsType(source, R.id.icon_text, "field 'iconText'", TextView.class);
        // txtDeleteEvent is only a click target; the holder has no field for it, so the
        // description names only the method.
        view = Utils.findRequiredView(source, R.id.txtDeleteEvent, "method 'deleteEvent'");
        txtDeleteEventView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteEvent();
            }
        });
        view = Utils.findRequiredView(source, R.id.acceptEventLayout, "method 'acceptEvent'");
        acceptEventLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.acceptEvent();
            }
        });
        view = Utils.findRequiredView(source, R.id.declineEventLayout, "method 'declineEvent'");
        declineEventLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.declineEvent();
            }
        });
        view = Utils.findRequiredView(source, R.id.tentativeEventLayout, "method 'tentativeEvent'");
        tentativeEventLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tentativeEvent();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnShowAvailability, "method 'toggleAvailability'");
        btnShowAvailabilityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam casts the clicked view to TextView for toggleAvailability's parameter
                // and throws if the view is of another type.
                target.toggleAvailability(Utils.castParam(p0, "doClick", 0, "toggleAvailability", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.btnDownloadAll, "method 'downloadAll'");
        btnDownloadAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.downloadAll();
            }
        });
        // Builds the list from the separator and the action layout, in that order.
        // findRequiredView throws rather than return null, so both entries are always present.
        // actionEventLayout is therefore reachable both here and through its own field.
        target.actionEventViews = Utils.listFilteringNull(
                Utils.findRequiredView(source, R.id.sepEventLayout, "field 'actionEventViews'"), 
                Utils.findRequiredView(source, R.id.actionEventLayout, "field 'actionEventViews'"));
    }

    /**
     * Reverses the constructor: it nulls every view field on the holder and detaches each listener
     * it installed. It throws when called a second time.
     */
    @Override
    public void unbind() {
        MailConversationAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later unbind call finds no target and throws.
        this.target = null;

        target.llParentConversationEmail = null;
        target.mainLayout = null;
        target.expandLayout = null;
        target.attachmentLayout = null;
        target.attachmentCountLayout = null;
        target.lineUnderAttachment = null;
        target.txtViewMoreFiles = null;
        target.txtAttachmentCount = null;
        target.iconFrom = null;
        target.txtFrom = null;
        target.txtTo = null;
        target.llFromLayout = null;
        target.txtNameFrom = null;
        target.txtTypeFrom = null;
        target.txtTypeDate = null;
        target.llToLayout = null;
        target.llCcLayout = null;
        target.llBccLayout = null;
        target.txtDate = null;
        target.viewDraft = null;
        target.txtTime = null;
        target.wbContent = null;
        target.txtContent = null;
        target.imgAttachment = null;
        target.txtDateTop = null;
        target.btnReply = null;
        target.btnMenu = null;
        target.llDetails = null;
        target.txtShowDetail = null;
        target.deleteEventLayout = null;
        target.actionEventLayout = null;
        target.eventLayout = null;
        target.tvSubjectReview = null;
        target.txtStartDate = null;
        target.txtStartTime = null;
        target.txtEndDate = null;
        target.txtEndTime = null;
        target.attendeesEventLayout = null;
        target.txtAttendees = null;
        target.imgEventAccept = null;
        target.txtEventAccept = null;
        target.imgEventDecline = null;
        target.txtEventDecline = null;
        target.imgEventTentative = null;
        target.txtEventTentative = null;
        target.lnAvailability = null;
        target.iconContainer = null;
        target.iconFront = null;
        target.iconProfile = null;
        target.iconText = null;
        target.actionEventViews = null;

        // Removing each listener drops that view's reference back to the holder, which every
        // anonymous listener captured through target.
        mainLayoutView.setOnClickListener(null);
        mainLayoutView = null;
        btnReplyView.setOnClickListener(null);
        btnReplyView = null;
        btnMenuView.setOnClickListener(null);
        btnMenuView = null;
        txtShowDetailView.setOnClickListener(null);
        txtShowDetailView = null;
        txtDeleteEventView.setOnClickListener(null);
        txtDeleteEventView = null;
        acceptEventLayoutView.setOnClickListener(null);
        acceptEventLayoutView = null;
        declineEventLayoutView.setOnClickListener(null);
        declineEventLayoutView = null;
        tentativeEventLayoutView.setOnClickListener(null);
        tentativeEventLayoutView = null;
        btnShowAvailabilityView.setOnClickListener(null);
        btnShowAvailabilityView = null;
        btnDownloadAllView.setOnClickListener(null);
        btnDownloadAllView = null;
    }
}
