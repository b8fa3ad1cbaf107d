package com.vivo.vcode;

public final class R {
	public static final class string {
		public static final int sdk_name = 0x7f100203;
	}
}
