package com.elvitec.hisnalmuslim.listener;

public interface OnItemClickListener {

	/**
	 * Called with the clicked item, untyped; implementations decide which type to expect.
	 */
	void onItemClick(Object item);

}
