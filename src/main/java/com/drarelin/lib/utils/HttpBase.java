/*
 * Gives subclasses a new FinalHttp client with a 5000 timeout on each call.
 */
package com.drarelin.lib.utils;

import net.tsz.afinal.FinalHttp;

public class HttpBase {
	protected FinalHttp getHttp() {
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(5000);
		return fh;
	}

}
