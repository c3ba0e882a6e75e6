/*
 * Builds the client's settings through a fluent Builder. Callers set values on the Builder, then
 * build() fills in a default OkHttpClient when none was given and derives the statistics URL from
 * baseUrl; the private constructor then copies each builder field. clientId is fixed to "1" rather
 * than taken from the builder, and only cdn and isLogEnable stay writable after building.
 */
package com.drabetro.ctmediacloud;

import android.content.Context;

import okhttp3.OkHttpClient;

public final class CTMediaCloudConfig {
	final String baseUrl;
	final String clientId;
	final String siteId;
	boolean isLogEnable;
	final String secretSign;
	String cdn;
	final String tjUrl;
	final Context mContext;
	final OkHttpClient okHttpClient;

	public void setCdn(String cdn) {
		this.cdn = cdn;
	}

	public void setLogEnable(boolean logEnable) {
		isLogEnable = logEnable;
	}

	private CTMediaCloudConfig(Builder builder) {
		clientId = "1";
		baseUrl = builder.baseUrl;
		siteId = builder.siteId;
		isLogEnable = builder.isLogEnable;
		secretSign = builder.secretSign;
		cdn = builder.cdn;
		tjUrl = builder.tjUrl;
		mContext = builder.mContext;
		okHttpClient = builder.okHttpClient;
	}

	public static class Builder {
		private String baseUrl;
		private String siteId;
		private boolean isLogEnable;
		private String secretSign;
		private String cdn;
		private String tjUrl;
		private OkHttpClient okHttpClient;
		private Context mContext;

		public Builder(Context context) {
			// Keeps the application context, not the argument itself; a null context throws here.
			mContext = context.getApplicationContext();
		}

		private void initEmptyFieldsWithDefaultValues() {
			if (okHttpClient == null) {
				okHttpClient = new OkHttpClient();
			}
			initTjUrl();
		}

		// 统计地址由接口地址推算
		private void initTjUrl() {
			// baseUrl must be set before build(), or the contains() call below throws on null;
			// tjUrl has no Builder setter, so it is always derived here.
			String tjUrl = "";
			if (baseUrl.contains("/m.api"))
				tjUrl = baseUrl.replace("m.api", "tj");
			else if (baseUrl.contains("/m-api"))
				tjUrl = baseUrl.replace("m-api", "tj");
			this.tjUrl = tjUrl.replace("v2/", "tj.gif");
		}

		public Builder baseUrl(String baseUrl) {
			this.baseUrl = baseUrl;
			return this;
		}

		public CTMediaCloudConfig build() {
			initEmptyFieldsWithDefaultValues();
			return new CTMediaCloudConfig(this);
		}

		public Builder cdn(String cdn) {
			this.cdn = cdn;
			return this;
		}

		public Builder isLogEnable(boolean isLogEnable) {
			this.isLogEnable = isLogEnable;
			return this;
		}

		public Builder okHttpClient(OkHttpClient okHttpClient) {
			this.okHttpClient = okHttpClient;
			return this;
		}

		public Builder secretSign(String secretSign) {
			this.secretSign = secretSign;
			return this;
		}

		public Builder siteId(String siteId) {
			this.siteId = siteId;
			return this;
		}
	}
}
