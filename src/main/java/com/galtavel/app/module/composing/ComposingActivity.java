/*
 * Drives the mail compose screen as the view half of a presenter pair. The activity binds widgets,
 * injects a ComposingPresenter, reads launch extras or saved state, and forwards user actions to
 * the presenter, which calls back through the ComposingView methods to fill recipients, subject,
 * body, signature, attachments and event times. The static launch helpers pack account, message,
 * event and mode extras; initializeState and then setupFromIntent unpack them in a fixed order.
 * feedbackMode is either restored or read from the intent, and it switches the screen into a
 * reduced subject-picker layout or an invitation-forward layout. Attachment tiles are rebuilt in
 * full on every preview update, decoded images are kept in a small cache, and results go back to
 * the caller through setResult before finish.
 */
package com.galtavel.app.module.composing;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.galtavel.app.adapter.EventAvailabilityAdapter;
import com.galtavel.app.custom.AutoFixWebView;
import com.galtavel.app.custom.EmailCompleteView;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ActionResultItem;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.module.event.PopupChangeTimeEvent;
import com.galtavel.app.module.login.onboarding.OnBoardingActivity;
import com.galtavel.app.module.setting.signature.account.SignatureActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.app.util.UriUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.onegravity.rteditor.RTEditText;

import app.ui.pager.AccountAdapter;
import app.ui.callback.ActionResultListener;
import app.composing.ComposingPresenterModule;
import app.composing.ComposingView;
import app.composing.DaggerComposingComponent;
import app.feature.mail.ui.event.AvailabilityPresenter;
import app.setting.presenter.SettingState;
import app.mvp.BaseFragment;
import app.notification.NotificationHelper;
import app.format.DateTimeUtils;
import app.format.FileUtils;
import app.format.MailHtml;
import app.format.ThemeUtils;
import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;
import com.onegravity.rteditor.api.format.RTFormat;
import com.onegravity.rteditor.api.format.RTText;
import com.onegravity.rteditor.toolbar.HorizontalRTToolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements the presenter's view contract plus the popup-menu, account-row click, dialog-result
 * and availability callbacks, so this same instance is handed to popups and dialogs as their
 * listener.
 */
public class ComposingActivity extends BaseActivity<ComposingPresenter> implements ComposingView<ComposingPresenter>,
        PopupMenu.OnMenuItemClickListener,
        AdapterView.OnItemClickListener, ActionResultListener<Object, ActionResultItem>, AvailabilityPresenter {
    /**
     * Result code used by setHtmlBody; it differs from Activity.RESULT_OK, so the caller can tell
     * that result apart from the one set by setSignatureText.
     */
    public static final int RESULT_COMPOSING = 5;

    /**
     * Extra keys of the results built in setHtmlBody and setSignatureText; whoever reads the
     * result must use these same strings.
     */
    private static final String RESULT_DISCARD_ID = "result_discard_id";

    private static final String RESULT_NEW_EMAIL_ID = "result_new_email_id";
    private static final String RESULT_DEST_FOLDER_ID = "result_dest_folder_id";
    private static final String RESULT_IS_DRAFT = "result_is_draft";

    /**
     * Request codes routed by onActivityResult; any other code is passed to the superclass.
     */
    private static final int REQUEST_FILE_SELECTION = 1001;
    private static final int REQUEST_SIGNATURE = 1002;
    private static final int REQUEST_CAPTURE = 1003;
    /**
     * Values of the extra_mode extra kept in feedbackMode. TYPE_COMPOSE selects the subject-picker
     * layout and FORWARD_INVITATION the event-forward layout, while launches that omit the extra
     * get 0.
     */
    private static final int TYPE_COMPOSE = 9000;
    private static final int FORWARD_INVITATION = 9002;
    /**
     * Bundle key from which the restore branch of initializeState reads feedbackMode back.
     */
    private static final String KEY_FEEDBACK_MODE = "key_feedback_mode";

    /**
     * Kinds of reply passed as the serializable extra_type extra; setupFromIntent uses it only
     * when extra_message_id is also present.
     */
    public enum ComposingMode {
        COMPOSE, REPLY, REPLY_ALL, FORWARD, FORWARD_INVITATION
    }

    // <editor-fold desc="View binding">
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.edtContent)
    public RTEditText edtContent;

    @BindView(R.id.rte_toolbar_container)
    public ViewGroup toolbarContainer;
    @BindView(R.id.rte_toolbar)
    public HorizontalRTToolbar rtToolbar;
    @BindView(R.id.rlActionBar)
    public View rlActionBar;
    @BindView(R.id.btnSwitchAccount)
    public View btnSwitchAccount;
    @BindView(R.id.eventTimeBox)
    public View eventTimeBox;
    @BindView(R.id.subtitleActionBar)
    public TextView subtitleActionBar;

    @BindView(R.id.lnAttachments)
    public LinearLayout lnAttachments;
    @BindView(R.id.cbIncludeQuotedText)
    public CheckBox cbIncludeQuotedText;
    /**
     * Renders the quoted text; its visibility doubles as the include-quoted-text state that
     * evaluateScript, showAttachments and isAttached read.
     */
    @BindView(R.id.wbQuotedText)
    public AutoFixWebView wbQuotedText;

    @BindView(R.id.bccLayout)
    public View bccLayout;
    @BindView(R.id.bccComplete)
    public EmailCompleteView bccComplete;
    @BindView(R.id.ccLayout)
    public View ccLayout;
    @BindView(R.id.ccComplete)
    public EmailCompleteView ccComplete;
    @BindView(R.id.titleActionBar)
    public TextView titleActionBar;
    /**
     * Backing list handed to accountAdapter. It is created in setupFromIntent, so it stays null
     * when there are no accounts.
     */
    public List<SettingState> accountItems;

    /**
     * Compression summary row, shown by showAttachmentPreview only when at least one image is
     * attached.
     */
    @BindView(R.id.rlCompressInfo)
    public View rlCompressInfo;
    @BindView(R.id.vImportance)
    public ImageView vImportance;

    @BindView(R.id.attachmentLayout)
    public View attachmentLayout;
    @BindView(R.id.btnStyle)
    public View btnStyle;
    @BindView(R.id.editSubject)
    public EditText editSubject;
    /**
     * Its visibility doubles as state: hasAttachments reports true as soon as this button is no
     * longer visible.
     */
    @BindView(R.id.btnCcBcc)
    public View btnCcBcc;
    @BindView(R.id.btnSubjectPopup)
    public ImageView btnSubjectPopup;
    @BindView(R.id.toComplete)
    public EmailCompleteView toComplete;
    @BindView(R.id.feedbackLayout)
    public View feedLayout;
    @BindView(R.id.toLayout)
    public View toLayout;
    @BindView(R.id.txtChangeSize)
    public TextView txtChangeSize;
    @BindView(R.id.txtCompressCount)
    public TextView txtCompressCount;
    @BindView(R.id.txtSignature)
    public TextView txtSignature;
    @BindView(R.id.btnHideSignature)
    public View btnHideSignature;
    @BindView(R.id.btnIncludeSignature)
    public View btnIncludeSignature;
    @BindView(R.id.txtSignatureHide)
    public TextView txtSignatureHide;
    @BindView(R.id.txtTypeSubject)
    public TextView txtTypeSubject;

    //time spinner
    @BindView(R.id.txtStartTime)
    public TextView txtStartTime;
    @BindView(R.id.txtEndTime)
    public TextView txtEndTime;
    @BindView(R.id.txtStartDate)
    public TextView txtStartDate;
    @BindView(R.id.txtEndDate)
    public TextView txtEndDate;
    @BindView(R.id.txtStartBox)
    public View txtStartBox;
    @BindView(R.id.txtEndBox)
    public View txtEndBox;
    public AccountAdapter accountAdapter;

    /**
     * Forwards each finished system download to the presenter by id; an intent without the id
     * extra yields 0. It is registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                presenter.onDownloadComplete(downloadId);
            }
        }
    };
    public ListPopupWindow accountPopup;
    public RTManager richEditor;
    public RTMediaFactoryImpl richConfig;
    public EventAvailabilityAdapter eventAdapter;
    /**
     * Launch mode read from extra_mode or from restored state. It is also the value
     * getAccountIndex returns and the value onSaveInstanceState hands to the presenter.
     */
    public int feedbackMode = 0;
    /**
     * Decoded attachment thumbnails keyed by URI. Without a sizeOf override, LruCache counts
     * entries, so at most 10 bitmaps are kept and the least recently used one is dropped first.
     */
    public LruCache<Uri, Bitmap> bitmapCache = new LruCache<>(10);
    // </editor-fold>

    // <editor-fold desc="Intent">
    public static void startForResultDefault(BaseActivity screen, String accountId, int requestCode) {
        // Starts the composer for a result in TYPE_COMPOSE mode, which makes setupFromIntent show
        // the subject-picker layout.
        startForResultWithMode(screen, accountId, requestCode, TYPE_COMPOSE);
    }

    /**
     * The mode is written as extra_mode and read into feedbackMode on a fresh start; the account
     * id goes under extra_account_id.
     */
    public static void startForResultWithMode(BaseActivity screen, String accountId, int requestCode, int mode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_account_id", accountId);
        bundle.putInt("extra_mode", mode);
        screen.launchActivityWithBundleForResult(ComposingActivity.class, bundle, requestCode);
    }

    /**
     * Launches without expecting a result. The presence of extra_event_id makes setupFromIntent
     * take the invitation-forward path before any reply or blank-message setup, and
     * FORWARD_INVITATION mode then removes the Cc/Bcc button and touch focus on the subject.
     */
    public static void startWithEvent(BaseActivity screen, String accountId, String eventId, String eventTitle) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_account_id", accountId);
        bundle.putSerializable("extra_event_id", eventId);
        bundle.putSerializable("extra_event_title", eventTitle);
        bundle.putInt("extra_mode", FORWARD_INVITATION);
        screen.launchActivityWithBundle(ComposingActivity.class, bundle);
    }

    /**
     * No extra_mode is put here, so feedbackMode becomes 0 and a blank message opens in the normal
     * layout.
     */
    public static void startFromHost(BaseFragment screen, String accountId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_account_id", accountId);
        screen.openActivityForResult(ComposingActivity.class, bundle, requestCode);
    }

    /**
     * setupFromIntent loads the source message only when both extra_type and extra_message_id are
     * present; with just one of them it starts a blank message.
     */
    public static void startReplyFromHost(BaseFragment screen, String accountId, String messageId, ComposingMode mode, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_type", mode);
        bundle.putSerializable("extra_account_id", accountId);
        bundle.putSerializable("extra_message_id", messageId);
        screen.openActivityForResult(ComposingActivity.class, bundle, requestCode);
    }

    /**
     * Opens the composer with a preset recipient.
     */
    public static void startWithRecipient(BaseActivity screen, String accountId, RecipientItem recipientItem) {
        Bundle bundle = new Bundle();
        // The parcelable recipient below is placed in the To field by setupFromIntent, which then
        // calls presenter.markSyncPending.
        bundle.putString("extra_account_id", accountId);
        bundle.putParcelable("extra_to_email", recipientItem);
        screen.launchActivityWithBundle(ComposingActivity.class, bundle);
    }

    /**
     * Acts only when both notification extras are present: it marks the presenter as sync pending
     * and clears that account's notification. setupFromIntent calls it only on a fresh start.
     */
    public final void handleNotificationIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("notification_Id") && intent.hasExtra("notification_account")) {
            presenter.markSyncPending();
            NotificationHelper.removeAccountNotification(this, intent.getStringExtra("notification_account"), intent.getIntExtra("notification_Id", -1));
        }
    }

    @Override
    public void onContentViewBound() {
        // Builds the dependency graph and injects presenter; every presenter call in this class
        // depends on this having run first.
        DaggerComposingComponent.builder()
                .appComponent(getAppComponent())
                .module(new ComposingPresenterModule(this))
                .build().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composing);
        // Registered once here and unregistered in onDestroy, so downloads that finish while the
        // screen is paused still reach the presenter.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        GlobalUtils.logAnalyticsEvent(this, "Email_compose");

        // The rich editor is wired to edtContent before initializeState, so the body field is
        // ready when the presenter starts filling it.
        initRichEditor(savedInstanceState);
        initializeState(getIntent(), savedInstanceState);
    }

    /**
     * Creates the editor config and manager, passing savedInstanceState so editor state is
     * restored. It binds the formatting toolbar only when the layout has one, then binds the body
     * field.
     */
    public final void initRichEditor(Bundle savedInstanceState) {
        richConfig = new RTMediaFactoryImpl(this, true);
        RTApi builder = new RTApi(this, new RTProxyImpl(this), richConfig);
        richEditor = new RTManager(builder, savedInstanceState);
        if (rtToolbar != null) {
            richEditor.registerToolbar(toolbarContainer, rtToolbar);
        }
        richEditor.registerEditor(edtContent, true);
        richEditor.setToolbarVisibility(RTManager.ToolbarVisibility.HIDE);
    }

    /**
     * The end box delegates to presenter.showForward; the start box below delegates to
     * presenter.shareMessage.
     */
    @OnClick(R.id.txtEndBox)
    public void changeEventTimeEnd() {
        presenter.showForward();
    }

    @OnClick(R.id.txtStartBox)
    public void changeEventTimeStart() {
        presenter.shareMessage();
    }

    public final void initializeState(Intent intent, Bundle savedInstanceState) {
        // JavaScript must be on so the quoted-text page can call back through the JavaCallback
        // bridge registered below.
        WebSettings settings = wbQuotedText.getSettings();
        settings.setJavaScriptEnabled(true);
        wbQuotedText.resetScale();
        wbQuotedText.setBackgroundColor(ThemeUtils.resolveThemeAttr(this, R.attr.popupBackground));
        // Methods marked JavascriptInterface run on a WebView background thread, so the call is
        // posted to the web view's thread before the page HTML is read and handed to
        // presenter.setQuotedText. The html argument itself is not used.
        wbQuotedText.addJavascriptInterface(new rx.functions.Action1<String>() {
            @JavascriptInterface
            @Override
            public void call(String html) {
                wbQuotedText.post(() -> MailHtml.fetchPageHtml(wbQuotedText, s -> presenter.setQuotedText(s)));
            }
        }, "JavaCallback");

        setSupportActionBar(toolbar);

        String accountId = null;
        // A non-null bundle means the activity is being recreated: mode, presenter state and
        // account id all come from the bundle, and the intent is used afterwards only for setup
        // that does not depend on it.
        boolean isRestored = savedInstanceState != null;
        if (isRestored) {
            feedbackMode = savedInstanceState.getInt(KEY_FEEDBACK_MODE);
            presenter.restoreState(savedInstanceState);

            accountId = savedInstanceState.getString("key_account_id");
        } else {
            // Fresh start: account and mode come from the intent. A missing intent gives a null
            // account id and mode 0.
            if (intent != null) {
                accountId = intent.getStringExtra("extra_account_id");
            }
            feedbackMode = intent != null ? intent.getIntExtra("extra_mode", 0) : 0;
            if (feedbackMode == TYPE_COMPOSE) {
                editSubject.setHint(R.string.hint_subject_choose);
            }
        }

        // With no accounts the method stops here, so selectAccount and setupFromIntent never run
        // and accountPopup, accountAdapter and accountItems stay null.
        if (!presenter.hasAccounts()) {
            return;
        }

        presenter.selectAccount(accountId, isRestored);

        setupFromIntent(intent, isRestored);
    }

    /**
     * Builds the account switcher popup and then, only on a fresh start, picks one setup path in
     * priority order: event forward, then reply or forward of a message, otherwise a blank
     * message. Prefilled and mailto recipients, the mode-specific layout and any shared files are
     * applied after that.
     */
    public final void setupFromIntent(Intent intent, boolean isRestored) {
        accountItems = new ArrayList<>();
        accountPopup = new ListPopupWindow(this);
        accountAdapter = new AccountAdapter(this, R.layout.item_switch_account, accountItems, false);
        accountPopup.setAdapter(accountAdapter);
        // The popup is anchored to the action bar row, and its row clicks arrive in onItemClick.
        accountPopup.setAnchorView(findViewById(R.id.rlActionBar));
        accountPopup.setModal(true);
        accountPopup.setOnItemClickListener(this);
        presenter.loadDefaultRecipients();

        //handle specific notification intent
        if (!isRestored) {
            Log.i("ComposingActivity", (presenter == null) ? "null" : "presenter initial");
            // Notification cleanup runs only on the first creation, so a rotation does not mark
            // sync pending a second time.
            handleNotificationIntent();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            ThemeUtils.styleToolbar(toolbar, false);
        }
        // A recreated screen keeps the state the presenter restored, so none of the intent-driven
        // setup below runs again.
        if (isRestored) {
            return;
        }
        // The event extra takes priority over the message extras; only one of the three
        // initialisation calls is made.
        if (intent != null && intent.hasExtra("extra_event_id")) {
            String eventId = intent.getStringExtra("extra_event_id");
            String eventTitle = intent.getStringExtra("extra_event_title");
            presenter.startInvitationForward(eventId, eventTitle);
        } else if (intent != null && intent.hasExtra("extra_type") && intent.hasExtra("extra_message_id")) {
            ComposingMode composingMode = (ComposingMode) intent.getSerializableExtra("extra_type");
            String messageId = intent.getStringExtra("extra_message_id");
            presenter.initFromMessage(messageId, composingMode);

        } else {
            presenter.initFromMessage(null, null);
        }

        // A recipient passed by startWithRecipient goes into the To field and flags the presenter,
        // like a mailto address below.
        if (intent != null && intent.hasExtra("extra_to_email")) {
            showCcRecipients(Collections.singletonList((RecipientItem) intent.getParcelableExtra("extra_to_email")));
            presenter.markSyncPending();
        }

        if (intent != null && intent.getData() != null && !TextUtils.isEmpty(intent.getData().toString())) {
            String split[] = intent.getData().toString().split(":");
            if (split.length == 2 && "mailto".equals(split[0])) {
                showCcRecipients(Collections.singletonList(new RecipientItem(split[1])));
                presenter.markSyncPending();
            }
        }

        // TYPE_COMPOSE switches to the subject-picker layout. FORWARD_INVITATION hides the Cc/Bcc
        // button and stops the subject taking focus from touch.
        switch (feedbackMode) {
            case TYPE_COMPOSE:
                showSaveDraftDialog();
                break;
            case FORWARD_INVITATION:
                hideKeyboard();
                break;
            default:
                break;
        }

        txtStartBox.setBackgroundResource(R.drawable.border_e0_2_selecter);
        txtEndBox.setBackgroundResource(R.drawable.border_e0_2_selecter);

        // Shared files are taken from the intent unless it is a mailto link. With no clip data, a
        // non-mailto data URI is passed on unless customExtras is true; with clip data, any
        // non-empty clip is passed on. An intent with neither data nor clip attaches nothing.
        if (intent != null && (intent.getData() == null || !"mailto".equals(intent.getData().getScheme()))) {
            if (intent.getClipData() == null) {
                if (intent.getData() != null && !intent.getData().toString().startsWith("mailto")) {
                    if (!(intent.hasExtra("customExtras") && intent.getBooleanExtra("customExtras", false))) {
                        presenter.handlePickedFile(intent);
                    }
                }
            } else {
                if (intent.getClipData().getItemCount() != 0) {
                    presenter.handlePickedFile(intent);
                }
            }
        }
    }

    // </editor-fold>

    @OnClick(R.id.btnSignature)
    public void editSignature() {
        presenter.openAccount();
    }

    // <editor-fold desc="Internal logic - pure">
    public final void showAttachMenu(View anchorView, int menu) {
        // Both popup builders report clicks to onMenuItemClick, which tells attach items and
        // subject items apart by id; icons are forced on before show.
        PopupMenu popupMenu = new PopupMenu(this, anchorView);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenuInflater().inflate(menu, popupMenu.getMenu());
        GlobalUtils.forcePopupMenuIcons(popupMenu);
        popupMenu.show();
    }

    public final void showSubjectPopupMenu(View anchorView, int menu) {
        PopupMenu popupMenu = new PopupMenu(this, anchorView);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(menu);
        GlobalUtils.forcePopupMenuIcons(popupMenu);
        popupMenu.show();
    }

    /**
     * Builds one attachment tile. Its close button removes this entry through the presenter, the
     * tile shows the name and formatted size, the thumbnail is loaded, and remote entries get a
     * visible progress overlay.
     */
    public final View createAttachmentView(LayoutInflater inflater, ViewGroup parent, UriUtils.ResourceInfo entry, int position) {
        View view = inflater.inflate(R.layout.item_composing_attachment, parent, false);
        ImageView imgClose = view.findViewById(R.id.imageClose);
        imgClose.setOnClickListener(v -> {
            presenter.removeAttachment(entry);
        });

        TextView txtName = view.findViewById(R.id.txtName);
        txtName.setText(entry.name);

        TextView txtSize = view.findViewById(R.id.txtSize);
        txtSize.setText(FileUtils.formatFileSize(entry.size));

        ImageView imgThumbnail = view.findViewById(R.id.image);

        loadThumbnail(entry, imgThumbnail);

        View progressBarLayout = view.findViewById(R.id.progressBarLayout);
        // For an http entry, the entry's offset is recorded against the progress overlay's view id
        // in the presenter's download queue; setSelectedAccount hides a view found by such an id.
        if (GlobalUtils.isWebUri(entry.uri)) {
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarLayout.setId(View.generateViewId());
            presenter.getDownloadQueue().put(entry.downloadId, progressBarLayout.getId());
        }

        return view;
    }

    /**
     * Picks a thumbnail in this order: a thumbnail already on the resource, then a cached or
     * freshly decoded bitmap for image URIs, then a mime-type icon, or a fixed drawable when the
     * mime type is null.
     */
    public final void loadThumbnail(UriUtils.ResourceInfo resource, ImageView imageView) {
        if (resource.thumbnail != null) {
            imageView.setImageBitmap(resource.thumbnail);
        } else {
            boolean isLoaded = false;
            if (resource.isImage() && resource.uri != null) {
                Bitmap bitmap = bitmapCache.get(resource.uri);
                // A recycled bitmap can no longer be drawn, so it is treated like a cache miss and
                // decoded again.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = loadRotatedBitmap(resource);
                }
                if (bitmap != null) {
                    isLoaded = true;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(bitmap);
                }
            }
            if (!isLoaded) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (resource.mimeType == null) {
                    imageView.setImageResource(R.drawable.btn_bg_blue_border_blue);
                } else {
                    imageView.setImageResource(FileUtils.getFileIconResId(resource.mimeType));
                }
            }
        }
    }

    /**
     * Decodes a thumbnail through the content resolver and turns it upright using the stored
     * rotation. It returns null when decoding fails, and in that case nothing is cached.
     */
    public final Bitmap loadRotatedBitmap(UriUtils.ResourceInfo resource) {
        Bitmap bitmap = FileUtils.decodeUriThumbnail(getContentResolver(), resource.uri);
        if (bitmap == null) {
            return null;
        }
        int rotation = FileUtils.getImageRotation(this, resource.uri);
        // For rotation 90 on a 400x300 thumbnail, the matrix yields a new 300x400 bitmap. The
        // source is recycled only when createBitmap returned a different object, because it can
        // return the source itself.
        if (rotation != 0) {
            Bitmap rotated = null;
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        // The upright bitmap is cached, so later rebuilds of the preview skip both decoding and
        // rotation.
        bitmapCache.put(resource.uri, bitmap);
        return bitmap;
    }

    @Override
    public int getMessageResId() {
        return R.string.need_grant_permission_to_add_attachment;
    }

    // </editor-fold>

    // <editor-fold desc="Event handling">
    @OnCheckedChanged(R.id.cbIncludeQuotedText)
    public void onIncludeQuotedTextChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is ignored, and toggleQuotedText runs on every change, including changes made
        // by setChecked in setReadReadCeipt.
        presenter.toggleQuotedText();
    }

    @OnClick(R.id.rlAccountFrom)
    public void onClickSwitchAccount(View view) {
        presenter.showAccountPicker(view);
    }

    @OnClick({R.id.txtTypeTo, R.id.txtTypeCc, R.id.txtTypeBcc, R.id.txtTypeSubject})
    public void onClickTypeTo(View v) {
        // Tapping a field label moves focus into the matching input.
        switch (v.getId()) {
            case R.id.txtTypeTo:
                toComplete.requestFocus();
                break;
            case R.id.txtTypeCc:
                ccComplete.requestFocus();
                break;
            case R.id.txtTypeBcc:
                bccComplete.requestFocus();
                break;
            case R.id.txtTypeSubject:
                editSubject.requestFocus();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.btnSubjectPopup, R.id.edtSubject})
    public void onClickSubjectPopup() {
        // The subject popup button does something only in TYPE_COMPOSE mode, where it calls
        // presenter.dismissDialog.
        if (feedbackMode == TYPE_COMPOSE) {
            presenter.dismissDialog();
        }
    }

    @OnClick(R.id.btnStyle)
    public void onStyleClick() {
        // Tapping the style button swaps it for the formatting toolbar; onCloseClick does the
        // reverse.
        btnStyle.setVisibility(View.GONE);
        toolbarContainer.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btnClose)
    public void onCloseClick() {
        // In invitation-forward mode the close action is ignored, so the style button and toolbar
        // stay as they are.
        if (presenter.isForwardInvitation()) {
            return;
        }
        btnStyle.setVisibility(View.VISIBLE);
        toolbarContainer.setVisibility(View.GONE);
    }

    @OnFocusChange(R.id.edtContent)
    public void onFocusChanged(boolean hasFocus) {
        // Losing body focus hides both the style button and the toolbar. Gaining focus reuses
        // onCloseClick, so the style button returns and the toolbar stays hidden, except in
        // invitation-forward mode.
        if (!hasFocus) {
            toolbarContainer.setVisibility(View.GONE);
            btnStyle.setVisibility(View.GONE);
        } else {
            onCloseClick();
        }
    }

    @OnClick(R.id.rlCompressInfo)
    public void showCompressInfo() {
        presenter.showCompressOptions();
    }

    // </editor-fold>

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results for the three own request codes are dropped. File picks go through
        // startActivityIntent, while signature edits and camera captures go to the presenter.
        switch (requestCode) {
            case REQUEST_FILE_SELECTION:
                if (resultCode == Activity.RESULT_OK) {
                    startActivityIntent(data);
                }
                break;
            case REQUEST_SIGNATURE:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onSignatureResult(data);
                }
                break;
            case REQUEST_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.attachCapturedFile();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @OnClick(R.id.btnCcBcc)
    @Override
    public void showCcBcc() {
        // Runs only once, because btnCcBcc's visibility is the flag and hasAttachments is true
        // once the button is hidden. Adding the self Bcc is posted so it runs after the newly
        // shown fields are laid out.
        if (hasAttachments()) {
            return;
        }

        btnCcBcc.setVisibility(View.GONE);

        ccLayout.setVisibility(View.VISIBLE);
        bccLayout.setVisibility(View.VISIBLE);
        bccComplete.post(() -> presenter.addSelfBcc());
    }

    @OnClick(R.id.btnHideSignature)
    @Override
    public void hideSignature() {
        // hideSignature and includeSignature set opposite visibilities on the same four views, so
        // exactly one of the two toggle buttons is visible.
        presenter.disableSignature();
        txtSignature.setVisibility(View.GONE);
        btnHideSignature.setVisibility(View.GONE);
        btnIncludeSignature.setVisibility(View.VISIBLE);
        txtSignatureHide.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btnIncludeSignature)
    public void includeSignature() {
        presenter.enableSignature();
        txtSignature.setVisibility(View.VISIBLE);
        btnHideSignature.setVisibility(View.VISIBLE);
        btnIncludeSignature.setVisibility(View.GONE);
        txtSignatureHide.setVisibility(View.GONE);
    }

    // <editor-fold desc="New destination">
    @Override
    public List<RecipientItem> getToRecipients() {
        // The recipient getters read the chips currently present in each completion field.
        return toComplete.getObjects();
    }

    @Override
    public List<RecipientItem> getCcRecipients() {
        return this.ccComplete.getObjects();
    }

    @Override
    public List<RecipientItem> getBccRecipients() {
        return this.bccComplete.getObjects();
    }

    @Override
    public String getSubject() {
        return editSubject.getText().toString();
    }

    @Override
    public void setSubject(String subject) {
        // Passes the string to the body editor's setRichTextEditing with rich editing turned on;
        // editSubject is left unchanged.
        edtContent.setRichTextEditing(true, subject);
    }

    @Override
    public void setBody(String text) {
        txtTypeSubject.setText(text);
    }

    @Override
    public void showFilePicker(int type) {
        FileUtils.openFilePicker(this, REQUEST_FILE_SELECTION, type);
    }

    @Override
    public void setQuotedTextOptionVisible(boolean isVisible) {
        cbIncludeQuotedText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setQuotedTextChecked(boolean isReadReceipt) {
        // Shows or hides the quoted-text web view, then reloads the quoted HTML, which
        // showAttachments renders only when the view is visible, and finally aligns the checkbox.
        // The guard keeps setChecked, and with it the toggle in onIncludeQuotedTextChanged, from
        // running when the checkbox already matches.
        wbQuotedText.setVisibility(isReadReceipt ? View.VISIBLE : View.GONE);
        showAttachments(presenter.getQuotedText(), null);

        if (cbIncludeQuotedText.isChecked() != isReadReceipt) {
            cbIncludeQuotedText.setChecked(isReadReceipt);
        }
    }

    @Override
    public void setCcBccVisible(boolean isVisible) {
        // true locks the screen to its current rotation and false unlocks it.
        if (isVisible) {
            GlobalUtils.setOrientationFromRotation(this);
        } else {
            GlobalUtils.unlockOrientation(this);
        }
    }

    @Override
    public void showRecipients(List<RecipientItem> cc, List<RecipientItem> bcc) {
        // Each field reports whether it displayed anything; if either did, the Cc/Bcc area is
        // revealed through showCcBcc.
        boolean displayCc = this.ccComplete.addRecipients(cc);
        boolean displayBcc = this.bccComplete.addRecipients(bcc);
        if (displayCc || displayBcc) {
            this.showCcBcc();
        }
    }

    @Override
    public void showCcRecipients(List<RecipientItem> recipients) {
        // Adds the recipients to the To field only.
        this.toComplete.addRecipients(recipients);
    }

    @Override
    public void focusToRecipients() {
        toComplete.requestFocus();
    }

    @Override
    public void showTitle(String title) {
        // Opens the signature editor for a result; a successful outcome arrives as
        // REQUEST_SIGNATURE and goes to presenter.onSignatureResult.
        SignatureActivity.launchForResult(this, title, REQUEST_SIGNATURE);
    }

    @Override
    public void showToolbarTitle(int viewId) {
        // -1 means there is no message to show; any other value is shown as a string resource
        // before the screen closes.
        if (viewId != -1) {
            showMessageRes(viewId);
        }
        finish();
    }

    @Override
    public void showToRecipients(List<RecipientItem> to) {
        // The same list is given to all three completion fields.
        this.toComplete.setData(to);
        this.ccComplete.setData(to);
        this.bccComplete.setData(to);
    }

    @Override
    public void hideKeyboard() {
        // Hiding the Cc/Bcc button also makes hasAttachments true and turns showCcBcc into a
        // no-op; the subject then stops taking focus from touch.
        btnCcBcc.setVisibility(View.GONE);
        editSubject.setFocusableInTouchMode(false);
    }

    @Override
    public void setHtmlBody(String html) {
        // Returns the string to the caller under RESULT_DISCARD_ID with result code
        // RESULT_COMPOSING, then closes the screen.
        Intent result = new Intent();
        result.putExtra(RESULT_DISCARD_ID, html);
        setResult(RESULT_COMPOSING, result);
        finish();
    }

    @Override
    public void setSignatureText(String messageUri, String destinationFolderUri, boolean isDraft) {
        // With a null messageUri no result is set, so the caller gets the default result; the
        // screen closes either way.
        if (messageUri != null) {
            Intent result = new Intent();
            result.putExtra(RESULT_NEW_EMAIL_ID, messageUri);
            result.putExtra(RESULT_DEST_FOLDER_ID, destinationFolderUri);
            result.putExtra(RESULT_IS_DRAFT, isDraft);

            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }

    @Override
    public void showAttachmentPreview(List<UriUtils.ResourceInfo> attachments, int imageCount, int bestSize, long bestFileSize) {
        // An empty list hides the whole area and stops after clearing the old tiles; the
        // compression row also needs at least one image.
        boolean showAttachments = !attachments.isEmpty();

        attachmentLayout.setVisibility(showAttachments ? View.VISIBLE : View.GONE);
        rlCompressInfo.setVisibility(showAttachments && imageCount > 0 ? View.VISIBLE : View.GONE);

        lnAttachments.removeAllViews();
        if (!showAttachments) {
            return;
        }

        int position = 0;
        LayoutInflater inflater = LayoutInflater.from(this);
        // Tiles are laid out in rows of numOfColumn, which must be positive because the count is
        // divided by it. For 7 attachments and 3 columns, 7/3 = 2 full rows hold positions 0 to 5,
        // and the 7%3 = 1 leftover tile at position 6 gets its own row.
        int numOfColumn = getResources().getInteger(R.integer.number_of_column_attachments);

        int attachmentSize = attachments.size();
        for (int i = 0; i < attachmentSize / numOfColumn; i++) {
            ViewGroup horizontalLayout = (ViewGroup) inflater.inflate(R.layout.item_linearlayout_horizontal_attachments, lnAttachments, false);
            for (int j = 0; j < numOfColumn; j++) {
                View view = createAttachmentView(inflater, horizontalLayout, attachments.get(position), position);
                horizontalLayout.addView(view);
                position++;
            }
            lnAttachments.addView(horizontalLayout);
        }

        int remainSize = attachmentSize % numOfColumn;
        if (remainSize != 0) {
            ViewGroup horizontalLayout = (ViewGroup) inflater.inflate(R.layout.item_linearlayout_horizontal_attachments, lnAttachments, false);
            for (int j = 0; j < remainSize; j++) {
                View view = createAttachmentView(inflater, horizontalLayout, attachments.get(position), position);
                horizontalLayout.addView(view);
                position++;
            }
            lnAttachments.addView(horizontalLayout);
        }

        if (imageCount == 0) {
            return;
        }

        Resources resources = getResources();
        // bestSize 0 offers compression with a plural image count. Any other value indexes
        // composing_compress_levels, so it must be a valid index there, and the message names that
        // level and the resulting size.
        if (bestSize == 0) {
            txtChangeSize.setText(R.string.compress_images);
            String compressString = resources.getQuantityString(R.plurals.images_that_can_be_optimized, imageCount, imageCount);
            txtCompressCount.setText(compressString);

        } else {
            txtChangeSize.setText(R.string.change_size);

            String[] sizeProfiles = resources.getStringArray(R.array.composing_compress_levels);
            String sizeProfile = sizeProfiles[bestSize];


            String size = FileUtils.formatFileSize(bestFileSize);

            String compressedString = resources.getQuantityString(R.plurals.images_has_been_optimized, imageCount, imageCount, sizeProfile, size);

            txtCompressCount.setText(compressedString);
        }

    }

    @Override
    public void attachFile(File file) {
        // The camera is launched only when a file is given and some app handles capture. The photo
        // goes to a content URI for that file, and a successful result comes back as
        // REQUEST_CAPTURE.
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (file != null && pictureIntent.resolveActivity(getPackageManager()) != null) {
            Uri photoUri = UriUtils.getUriForFile(this, file);
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(pictureIntent, REQUEST_CAPTURE);
        }
    }

    @Override
    public void showReplyTo(MessageItem item) {
        // eventAdapter is created only here, and showForward, showDraft and showEventList use it,
        // so this method must run before them. The event's start and end seconds go to the
        // presenter and to the labels.
        eventTimeBox.setVisibility(View.VISIBLE);
        eventAdapter = new EventAvailabilityAdapter();
        presenter.setEventTimeRange(item.event.start.getTimeInSecond(), item.event.end.getTimeInSecond());
        onSelectionChanged(item.event.start.getTimeInSecond(), item.event.end.getTimeInSecond());
    }

    @Override
    public void showForward(MessageItem item) {
        // showForward and showDraft build the same time popup, with this activity as both time
        // callback and availability source; they differ only in the constructor's second argument,
        // 1 or 0.
        PopupChangeTimeEvent changeTimeEvent = new PopupChangeTimeEvent(this, 1);
        changeTimeEvent.initTimes(presenter.eventStartTime, presenter.eventEndTime);
        changeTimeEvent.setTimeCallback(this);
        changeTimeEvent.setAvailabilityPresenter(this);
        changeTimeEvent.show();
        changeTimeEvent.setAdapter(eventAdapter);
    }

    @Override
    public void showDraft(MessageItem item) {
        PopupChangeTimeEvent changeTimeEvent = new PopupChangeTimeEvent(this, 0);
        changeTimeEvent.initTimes(presenter.eventStartTime, presenter.eventEndTime);
        changeTimeEvent.setTimeCallback(this);
        changeTimeEvent.setAvailabilityPresenter(this);
        changeTimeEvent.show();
        changeTimeEvent.setAdapter(eventAdapter);
    }

    @Override
    public void onSelectionChanged(int startTime, int endTime) {
        // The formatted text is split on hyphens, with the date taken from part 0 and the time
        // from part 1, so the format must contain a hyphen or reading index 1 fails.
        String[] start = DateTimeUtils.formatSeconds(startTime, DateTimeUtils.formatTimeOfDay(this)).split("-");
        txtStartDate.setText(start[0]);
        txtStartTime.setText(start[1]);
        String[] end = DateTimeUtils.formatSeconds(endTime, DateTimeUtils.formatTimeOfDay(this)).split("-");
        txtEndDate.setText(end[0]);
        txtEndTime.setText(end[1]);
    }

    @Override
    public void setImportance(OutlookField.Message.Importance importance) {
        // Normal hides the marker; any other level shows that level's icon.
        boolean hasImportance = importance != OutlookField.Message.Importance.Normal;
        vImportance.setVisibility(hasImportance ? View.VISIBLE : View.GONE);
        if (hasImportance) {
            vImportance.setImageResource(importance.icon);
        }
    }

    @Override
    public void selectImportance(OutlookField.Message.Importance oldImportance, rx.functions.Action1<OutlookField.Message.Importance> callback) {
        // Builds a dialog with three radio buttons preset from oldImportance. The callback fires
        // only on Save, with the checked level or Normal if none is checked; Cancel only
        // dismisses.
        View popupView = View.inflate(this, R.layout.popup_set_priority, null);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(popupView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        RadioButton cbHigh = popupView.findViewById(R.id.cbHighPriority);
        cbHigh.setChecked(oldImportance == OutlookField.Message.Importance.High);

        RadioButton cbLow = popupView.findViewById(R.id.cbLowPriority);
        cbLow.setChecked(oldImportance == OutlookField.Message.Importance.Low);

        RadioButton cbNo = popupView.findViewById(R.id.cbNoPriority);
        cbNo.setChecked(oldImportance == OutlookField.Message.Importance.Normal);

        // only one radio button is checked at one time
        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
            // Unchecking the other buttons re-enters this listener with isChecked false, which
            // returns at once, so the listener never loops.
            if (!isChecked) {
                return;
            }

            if (cbHigh != buttonView) {
                cbHigh.setChecked(false);
            }
            if (cbLow != buttonView) {
                cbLow.setChecked(false);
            }
            if (cbNo != buttonView) {
                cbNo.setChecked(false);
            }
        };

        cbHigh.setOnCheckedChangeListener(listener);
        cbLow.setOnCheckedChangeListener(listener);
        cbNo.setOnCheckedChangeListener(listener);

        popupView.findViewById(R.id.txtCancel).setOnClickListener(v -> dialog.dismiss());
        popupView.findViewById(R.id.txtSave).setOnClickListener(v -> {
            dialog.dismiss();

            if (cbHigh.isChecked()) {
                callback.call(OutlookField.Message.Importance.High);
            } else if (cbLow.isChecked()) {
                callback.call(OutlookField.Message.Importance.Low);
            } else {
                callback.call(OutlookField.Message.Importance.Normal);
            }
        });

        dialog.show();
    }

    // </editor-fold>

    @Override
    public void showAttachments(String body, List<AttachmentItem> attachments) {
        // A null body changes nothing. Otherwise the attachments go to the web view even when it
        // is hidden, while the HTML is styled and loaded only when the view is visible.
        if (body == null) {
            return;
        }

        wbQuotedText.loadAttachments(attachments);

        if (wbQuotedText.getVisibility() != View.VISIBLE) {
            return;
        }

        body = ThemeUtils.wrapHtmlWithStyle(this, body, false);
        wbQuotedText.loadDataWithBaseURL(null, body, "text/html; charset=utf-8", "UTF-8", null);
    }

    @Override
    public void showAttachmentList(List<AttachmentItem> attachments) {
        wbQuotedText.loadAttachments(attachments);
    }

    @Override
    public void finishCompose() {
        edtContent.requestFocus();

        // Puts the cursor at the start of a non-empty body.
        if (edtContent.getText().length() != 0) {
            edtContent.setSelection(0);
        }
    }

    @Override
    public void startActivityIntent(Intent data) {
        // A single pick arrives as the data URI and a multiple pick as clip data. Null items and
        // items without a URI are skipped, an empty clip returns before the presenter is called,
        // and a clip whose items all lack URIs still passes an empty list.
        if (data.getClipData() == null) {
            Uri fileUri = data.getData();
            if (fileUri != null) {
                presenter.addAttachmentFromUri(fileUri);
            }
        } else {
            ClipData clipdata = data.getClipData();
            int itemCount = clipdata.getItemCount();
            if (itemCount == 0) {
                return;
            }

            List<Uri> uriList = new ArrayList<>();
            for (int i = 0; i < itemCount; i++) {
                ClipData.Item item = clipdata.getItemAt(i);
                if (item == null) {
                    continue;
                }

                Uri uri = item.getUri();
                if (uri != null) {
                    uriList.add(uri);
                }
            }

            presenter.attachUris(uriList);
        }
    }

    public void refreshAccountList(List<AccountItem> accounts) {
        // The selected index is looked up in the adapter before it is cleared. On the first call
        // the adapter is empty and findAccountIndex returns 0, so the first account is marked.
        int selectAccountIndex = findAccountIndex(presenter.getCurrentAccount().getId()) / 2;

        List<SettingState> addData = new ArrayList<>();
        // Account rows alternate with divider rows, with no divider after the last one: 3 accounts
        // give 5 rows, account, divider, account, divider, account.
        for (int i = 0; i < accounts.size(); i++) {
            addData.add(new SettingState(i == selectAccountIndex, accounts.get(i)));
            if (i != accounts.size() - 1) {
                // view type 2 is the divider row between accounts
                addData.add(new SettingState(false, new AccountItem(2)));
            }
        }

        accountAdapter.clear();
        accountAdapter.addAll(addData);

        accountAdapter.notifyDataSetChanged();
    }

    @Override
    public int getAccountIndex() {
        // Returns feedbackMode, not a position in the account list.
        return feedbackMode;
    }

    // <editor-fold desc="Accounts">
    public int findAccountIndex(String accountId) {
        // A null id, no match or an empty adapter all give 0. Only account rows are compared, and
        // with duplicate ids the last matching row wins because the loop never stops early.
        if (accountId == null) {
            return 0;
        }

        int selectedIndex = 0;
        int count = accountAdapter.getCount();

        for (int i = 0; i < count; i++) {
            AccountItem account = accountAdapter.getItem(i).getAccount();

            // view type 1 marks a real account row
            if (account.viewType != 1) {
                continue;
            }
            if (TextUtils.equals(account.getId(), accountId)) {
                selectedIndex = i;
            }
        }

        return selectedIndex;
    }

    @Override
    public void showAccounts(int currentSelectedIndex, List<AccountItem> accounts) {
        // currentSelectedIndex must be valid for accounts; the labels are set only when an action
        // bar is installed.
        if (getSupportActionBar() != null) {
            this.titleActionBar.setText(accounts.get(currentSelectedIndex).getName());
            this.subtitleActionBar.setText(accounts.get(currentSelectedIndex).getEmail());
        }
    }

    @Override
    public void showFromAddress(String displayName) {
        // Writes displayName into the subject field.
        editSubject.setText(displayName);
    }

    @Override
    public void setRecipientField(String signature, boolean signatureOn) {
        // With signatureOn the text and the hide button are shown; otherwise the include button
        // and the hidden notice are shown instead.
        txtSignature.setText(signature);
        txtSignature.setVisibility(signatureOn ? View.VISIBLE : View.GONE);
        txtSignature.requestLayout();

        btnHideSignature.setVisibility(signatureOn ? View.VISIBLE : View.GONE);
        btnIncludeSignature.setVisibility(signatureOn ? View.GONE : View.VISIBLE);

        txtSignatureHide.setVisibility(signatureOn ? View.GONE : View.VISIBLE);
    }

    @Override
    public List<RecipientItem> getSelectedRecipients() {
        // Always a single recipient, built from the feedback_email string resource.
        String emails = getString(R.string.feedback_email);
        return Arrays.asList(new RecipientItem[]{new RecipientItem(emails)});
    }

    @Override
    public void showLoading() {
        rlActionBar.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        // The subject menu is posted so it opens after layout, when the subject field can serve as
        // its anchor.
        editSubject.post(() -> showSubjectPopupMenu(editSubject, R.menu.menu_subject));
    }

    @Override
    public void showSending() {
        btnStyle.setVisibility(View.GONE);
    }

    @Override
    public void showSendingProgress() {
        OnBoardingActivity.startOnBoarding(this);
    }

    @Override
    public void showDiscardDialog() {
        btnSwitchAccount.setVisibility(View.GONE);
    }

    @Override
    public void loadEvents(List<String> uriEvent, int startTime, int endTime, TextView txtWarning, ProgressBar progressBar) {
        // Forwards the URIs and time range to presenter.loadTimeEvents, with null in the fourth
        // argument and the warning and progress views passed through.
        presenter.loadTimeEvents(uriEvent, startTime, endTime, null, txtWarning, progressBar);
    }

    @Override
    public void showEvents(List<EventItem> eventItems, TextView txtWarning) {
        // An empty result clears the adapter and shows the warning; otherwise the events replace
        // the list and the warning is hidden.
        if (eventItems.isEmpty()) {
            eventAdapter.clearItems();
            txtWarning.setVisibility(View.VISIBLE);
        } else {
            eventAdapter.replaceItems(eventItems);
            txtWarning.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelectedAccount(Integer nextId) {
        // Hides whatever view carries this id, if one exists in the layout, such as a progress
        // overlay id stored by createAttachmentView.
        View itemNextView = findViewById(nextId);
        if (itemNextView != null) {
            itemNextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's account becomes current and fills the action bar labels before the
        // popup closes.
        AccountItem selectedItem = accountAdapter.getItem(position).getAccount();
        presenter.setCurrentAccount(selectedItem);
        titleActionBar.setText(selectedItem.getName());
        subtitleActionBar.setText(selectedItem.getEmail());
        accountPopup.dismiss();

        Log.i("TAG", "showPopUpAccount: " + selectedItem.getEmail());
    }

    @Override
    public void setLoading(ProgressBar progressBar, boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAccountMenu(View currentView, List<AccountItem> accounts) {
        // The rows are rebuilt on every opening, so they reflect the latest account list and the
        // current account.
        refreshAccountList(accounts);
        accountPopup.setWidth(-2);
        accountPopup.show();
    }

    @Override
    public RTText createAttachmentPicker(RTFormat format) {
        return edtContent.getRichText(format);
    }

    @Override
    public void evaluateScript(ValueCallback<String> callback) {
        // When the quoted text is hidden the callback still fires, with an empty string, so
        // callers always get an answer.
        if (wbQuotedText.getVisibility() == View.VISIBLE) {
            MailHtml.fetchPageHtml(wbQuotedText, callback);
        } else {
            callback.onReceiveValue("");
        }
    }

    @Override
    public void onDialogNegative(int position, ActionResultItem result, Object tag, Dialog compressDialog) {
        // Only closes the dialog, and only when one is given.
        if (compressDialog != null) {
            compressDialog.dismiss();
        }
    }

    @Override
    public void onDialogPositive(int requestCode, ActionResultItem result, Object tag, Dialog compressDialog) {
        // For request codes 0 and 1 the result is an int pair [start, end], and the dialog closes
        // only when presenter.setEventTimeRange accepts it, so a rejected range keeps it open.
        // Other codes close it right away.
        boolean dismissDialog = true;
        switch (requestCode) {
            case 0:
            case 1:
                int[] rangeTime = (int[]) result.getResult();
                dismissDialog = presenter.setEventTimeRange(rangeTime[0], rangeTime[1]);
                break;
            default:
                break;
        }

        if (dismissDialog && compressDialog != null) {
            compressDialog.dismiss();
        }
    }

    @Override
    public boolean isAttached() {
        // Reports whether there is anything to keep: any recipient, a subject, a body or visible
        // quoted text. In TYPE_COMPOSE mode a body that presenter.matchesSourceKey accepts does
        // not count, so such a body alone returns false.
        if (!getToRecipients().isEmpty()) {
            return true;
        }
        if (!getCcRecipients().isEmpty()) {
            return true;
        }
        if (!getBccRecipients().isEmpty()) {
            return true;
        }
        if (!getSubject().isEmpty()) {
            return true;
        }

        String body = edtContent.getRichText(RTFormat.PLAIN_TEXT).getText().toString();
        if (!body.isEmpty() && (feedbackMode != TYPE_COMPOSE || !presenter.matchesSourceKey(body))) {
            return true;
        }

        return wbQuotedText.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showSaveDraftDialog() {
        // Subject-picker layout: the recipient rows are hidden and the feedback row and subject
        // menu button are shown; hideKeyboard then removes the Cc/Bcc button.
        editSubject.setHint(R.string.hint_subject_choose);
        toLayout.setVisibility(View.GONE);
        ccLayout.setVisibility(View.GONE);
        bccLayout.setVisibility(View.GONE);
        feedLayout.setVisibility(View.VISIBLE);
        btnSubjectPopup.setVisibility(View.VISIBLE);

        hideKeyboard();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the presenter's discard confirmation instead of closing directly, the
        // same as the home button.
        presenter.confirmClose();
    }

    @Override
    public boolean hasAttachments() {
        // True whenever btnCcBcc is not visible, which holds after showCcBcc, hideKeyboard or
        // showSaveDraftDialog.
        return btnCcBcc.getVisibility() != View.VISIBLE;
    }
    // </editor-fold>

    // <editor-fold desc="UI helpers">

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Attach media and attach files both go to requestFileSelection with different codes, and
        // capture goes to prepareCapture. Subject items copy their title into the subject field,
        // and unknown items return false so other handlers may take them.
        switch (item.getItemId()) {
            case R.id.actionSelectMedia:
                presenter.requestFileSelection(201);
                return true;
            case R.id.actionCapture:
                presenter.prepareCapture();
                return true;
            case R.id.actionSelectFiles:
                presenter.requestFileSelection(202);
                return true;
            case R.id.subPropose:
            case R.id.subReport:
            case R.id.subShowLove:
            case R.id.subOther:
                editSubject.setText(item.getTitle());
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_composing, menu);

        // An invitation forward keeps sending but hides attach, save, importance and discard.
        if (presenter.isForwardInvitation()) {
            menu.findItem(R.id.actionAttach).setVisible(false);
            menu.findItem(R.id.actionSaveDraft).setVisible(false);
            menu.findItem(R.id.actionSetImportance).setVisible(false);
            menu.findItem(R.id.actionDiscard).setVisible(false);
        }

        GlobalUtils.showMenuIcons(menu);
        GlobalUtils.applyFontToMenu(menu, this);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        AccountItem account = presenter.getCurrentAccount();
        // Returning false when there is no current account keeps the menu from showing.
        if (account == null) {
            return false;
        }

        // Importance can be set only for OUTLOOK accounts.
        boolean canSetImportance = presenter.getCurrentAccount().accountType == AccountType.OUTLOOK;

        MenuItem actionSetImportance = menu.findItem(R.id.actionSetImportance);
        actionSetImportance.setVisible(canSetImportance);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionSend:
                presenter.sendWhenReady();
                return true;
            case android.R.id.home:
                presenter.confirmClose();
                return true;
            case R.id.actionAttach:
                showAttachMenu(findViewById(R.id.actionAttach), R.menu.menu_composing_attach);
                return true;
            case R.id.actionSaveDraft:
                presenter.onSaveClicked();
                return true;
            case R.id.actionDiscard:
                presenter.discardMessage();
                return true;
            case R.id.actionSetImportance:
                presenter.chooseImportance();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (richEditor != null) {
            richEditor.onDestroy(true);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is only logged.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException ignore) {
            Log.e("Composing", "onDestroy without unregisterReceiver");
        }
        Log.e("Composing", "onDestroy");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Hands the bundle and feedbackMode to the presenter. The restore branch of
        // initializeState reads KEY_FEEDBACK_MODE and key_account_id from this same bundle, so
        // saveState must store them under those keys.
        presenter.saveState(savedInstanceState, feedbackMode);

        if (richEditor != null) {
            // Editor state is saved only when the rich editor exists; initRichEditor reads it back
            // on recreation.
            richEditor.onSaveInstanceState(savedInstanceState);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    // </editor-fold>
}
