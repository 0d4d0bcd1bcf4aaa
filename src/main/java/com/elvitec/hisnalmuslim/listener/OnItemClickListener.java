package com.elvitec.hisnalmuslim.listener;

public interface OnItemClickListener {

	/**
	 * Callback carrying one untyped result; implementations decide which type to expect.
	 */
	void onItemClick(Object result);

}
