/*
 * Lists the attachments the presenter loads for the host contact's email addresses. initViews runs
 * setupRecyclerView, which attaches a FileAdapter and then starts the load. Results arrive through
 * showAttachments, showEmpty and showLoading. Tapping a row of type 4001 asks the presenter to
 * download that attachment, and any permission this needs is requested through the host activity.
 */
package com.galtavel.app.module.contact.detail.file;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galtavel.app.adapter.FileAdapter;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.module.contact.detail.ContactDetailActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.callback.ListItemCallbacks;
import app.api.auth.BaseItem;
import app.mvp.BaseFragment;
import app.contact.file.DaggerContactFileComponent;
import app.contact.file.ContactFileModule;
import app.contact.file.ContactFilePresenter;
import app.contact.file.ContactFileView;
import app.format.PermissionUtils;

import java.util.List;

public class ContactFileFragment extends BaseFragment<ContactDetailActivity, ContactFilePresenter> implements ContactFileView<ContactFilePresenter>, ListItemCallbacks, PermissionUtils.PermissionRequester {

	@BindView(R.id.rv_contact_file) public RecyclerView rvContactFile;
	@BindView(R.id.progressBarLayout) public RelativeLayout progressBarLayout;
	@BindView(R.id.rl_empty) public RelativeLayout rlEmpty;

	public FileAdapter adapter;
	public LinearLayoutManager layoutManager;

	public static ContactFileFragment newInstance(Bundle bundle) {
		ContactFileFragment fragment = new ContactFileFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_contact_file;
	}

	@Override
	public void showAttachments(List<AttachmentItem> all) {
		adapter.addAllItems(all);
	}

	@Override
	public void onDestroyView() {
		// Detaches the adapter before the view is destroyed; adapter and layoutManager stay null
		// until initViews runs again.
		if (rvContactFile != null) {
			rvContactFile.setAdapter(null);
			rvContactFile = null;
		}
		adapter = null;
		layoutManager = null;
		super.onDestroyView();
	}

	@Override
	public void showEmpty(boolean show) {
		// true swaps the list for the empty layout; in both cases the progress layout is hidden.
		rlEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
		rvContactFile.setVisibility(show ? View.GONE : View.VISIBLE);
		showLoading(false);
	}

	@Override
	public void showLoading(boolean loading) {
		progressBarLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void initViews(View view) {
		Log.i(getTagName(), presenter == null ? "null" : "presenter initial");
		setupRecyclerView();
	}

	@Override
	public void injectDependencies() {
		DaggerContactFileComponent.builder()
			.setAppComponent(getComponent())
			.setModule(new ContactFileModule(this))
			.build().inject(this);
	}

	public void setupRecyclerView() {
		adapter = new FileAdapter();
		// onItemClick acts only on view type 4001, the same value set here.
		adapter.setViewType(4001);
		adapter.setListener(this);
		layoutManager = new LinearLayoutManager(activity);
		rvContactFile.setLayoutManager(layoutManager);
		rvContactFile.setHasFixedSize(true);
		rvContactFile.setAdapter(adapter);
		// Loading starts only after the adapter is attached, so showAttachments has somewhere
		// to append.
		presenter.loadContactFiles(GlobalUtils.getRecipientAddresses(activity.getContactItem().emailAddresses));
	}

	@Override
	public void onItemClick(int viewType, BaseItem item, View view, int position) {
		// The item is cast to AttachmentItem only after the view type check.
		if (viewType == 4001) {
			presenter.requestAttachmentDownload((AttachmentItem) item);
		}
	}

	@Override
	public void request(String permission, PermissionUtils.PermissionCallback callback) {
		// Permission requests go through the host activity, which receives the system result.
		activity.request(permission, callback);
	}
}
