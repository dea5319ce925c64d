// Stand-in for KT's KAF licence manager: its general error.
package com.kaf;

public class GeneralException extends Exception {
	public GeneralException(String message) {
		super(message);
	}
}
