package com.drabetro.ctmediacloud;

/**
 * R清单文件
 */
public final class R {
	private R() {
	}
	public final static class string{
		public final static int app_name=2131624087;
		public final static int parsefail=2131624773;
		public final static int nonet=2131624735;
		public final static int requestfail=2131624989;

		
		private string() {
		}
	}

	public final static class dimen{
		public final static int DIMEN_44DP=2131165578;
		
		private dimen() {
		}
	}
	
}
