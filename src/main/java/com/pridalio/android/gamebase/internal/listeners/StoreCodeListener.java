package com.pridalio.android.gamebase.internal.listeners;

/**
 * Marks a listener that cares about store code changes; the changes themselves arrive through
 * {@link SystemInfoListener}.
 */
public interface StoreCodeListener {
}
