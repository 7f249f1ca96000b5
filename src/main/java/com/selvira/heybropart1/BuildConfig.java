package com.selvira.heybropart1;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
