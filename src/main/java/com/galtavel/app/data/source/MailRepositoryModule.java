/*
 * Builds the two MailDataSource instances that MailRepository routes between: a local one from a
 * Context, and a remote one from two pairs of auth and API services. Each call creates a new
 * instance, and nothing is cached here.
 */
package com.galtavel.app.data.source;

import android.content.Context;

import com.galtavel.app.data.api.GmailApiService;
import com.galtavel.app.data.api.GmailAuthService;
import com.galtavel.app.data.api.OutlookApiService;
import com.galtavel.app.data.api.OutlookAuthService;
import com.galtavel.app.data.source.local.MailLocalDataSource;
import com.galtavel.app.data.source.remote.MailRemoteDataSource;

public class MailRepositoryModule {

	public MailDataSource provideMailLocalDataSource(Context context) {
		return new MailLocalDataSource(context);
	}

	public MailDataSource provideMailRemoteDataSource(
			OutlookAuthService outlookAuthService,
			OutlookApiService outlookApiService,
			GmailAuthService gmailAuthService,
			GmailApiService gmailApiService
	) {
		return new MailRemoteDataSource(outlookAuthService, outlookApiService, gmailAuthService, gmailApiService);
	}
}
