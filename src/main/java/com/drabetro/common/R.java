package com.drabetro.common;

/**
 * R清单文件
 */
public final class R {
	private R() {
	}
	
	public final static class string{
		public final static int app_name=2131624087;
		
		private string() {
		}
	}
	
}
