/*
 * Carries ad configuration as a three-level tree: an AdEntity holds one Banner, and the Banner
 * holds separate AdContent slots named begin, end and pause. Every level is a plain mutable bean,
 * and nothing here fetches, validates or schedules ads.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class AdEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private Banner banner;

	public Banner getBanner() {
		return banner;
	}

	public void setBanner(Banner banner) {
		this.banner = banner;
	}

	/**
	 * Banner is a non-static inner class, so each instance keeps a hidden reference to an
	 * enclosing AdEntity and must be built as outer.new Banner(). Serializing a Banner also writes
	 * that outer object.
	 */
	public class Banner implements Serializable {
		private static final long serialVersionUID = 1L;
		private AdContent begin;
		private AdContent end;
		private AdContent pause;

		public AdContent getBegin() {
			return begin;
		}

		public AdContent getEnd() {
			return end;
		}

		public AdContent getPause() {
			return pause;
		}

		public void setBegin(AdContent begin) {
			this.begin = begin;
		}

		public void setEnd(AdContent end) {
			this.end = end;
		}

		public void setPause(AdContent pause) {
			this.pause = pause;
		}

		/**
		 * AdContent is likewise inner to Banner, so creating one needs a Banner instance.
		 */
		public class AdContent implements Serializable {
			private static final long serialVersionUID = 1L;
			private int enable;
			private String len;
			private String ressource;
			private int restype;
			private String url;

			public int getEnable() {
				return enable;
			}

			public String getLen() {
				return len;
			}

			public String getRessource() {
				return ressource;
			}

			public int getRestype() {
				return restype;
			}

			public String getUrl() {
				return url;
			}

			public void setEnable(int enable) {
				this.enable = enable;
			}

			public void setLen(String len) {
				this.len = len;
			}

			public void setRessource(String ressource) {
				this.ressource = ressource;
			}

			public void setRestype(int restype) {
				this.restype = restype;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			@Override
			public String toString() {
				return "AdContent [enable=" + enable + ", len=" + len
						+ ", ressource=" + ressource + ", url=" + url
						+ ", restype=" + restype + "]";
			}
		}
	}
}
