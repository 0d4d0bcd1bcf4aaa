package com.calldorado.android.ad.interfaces;

/**
 * A listener for clicks in the SDK's views.
 */
public interface OnClickInterface {
}
