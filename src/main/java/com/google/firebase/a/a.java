package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.c;
import com.google.android.gms.measurement.internal.aj;

/**
 * Analytics client that passes its calls on to the measurement service.
 */
public final class a {
	private final aj a;

	/**
	 * Rejects a null service up front so every later call can forward without its own check.
	 */
	public a(aj service) {
		c.a(service);
		this.a = service;
	}

	/**
	 * Gets the shared instance for the given context.
	 */
	public static a a(Context context) {
		// Every caller gets the same client held by the shared service for this context.
		return aj.a(context).a;
	}

	public void a(long milliseconds) {
		this.a.m().a(milliseconds);
	}

	public void a(String event, Bundle params) {
		this.a.m().a(event, params);
	}

	public void a(boolean enabled) {
		this.a.m().a(enabled);
	}
}
