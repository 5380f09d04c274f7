/*
 * Adapts the presenter's preview truncation into an Rx mapping step: each message record is handed
 * to the presenter and then emitted again as the same instance.
 */
package app.composing;

import com.galtavel.app.module.composing.ComposingPresenter;

import app.data.realm.MessageRecord;

import rx.functions.Func1;

/**
 * rx.functions.Func1 实现类
 * 调用 ComposingPresenter.truncatePreview() 后返回原参数
 */
public final class DraftPreparer implements Func1<MessageRecord, MessageRecord> {

	public final ComposingPresenter presenter;

	public DraftPreparer(ComposingPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final MessageRecord call(MessageRecord o) {
		MessageRecord record = (MessageRecord)o;
		presenter.truncatePreview(record);
		return record;
	}
} // DraftPreparer
