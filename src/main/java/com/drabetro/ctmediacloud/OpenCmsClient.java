/*
 * Wraps one Rx subscription so a request can be cancelled; cancelRequests skips null or
 * already-unsubscribed subscriptions.
 */
package com.drabetro.ctmediacloud;

import rx.Subscription;

public class OpenCmsClient {

	private Subscription subscription;

	public OpenCmsClient(Subscription subscription) {
		this.subscription = subscription;
	}

	public void cancelRequests() {
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}
}
