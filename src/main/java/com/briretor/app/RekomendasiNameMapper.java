/*
 * Maps any input, including null, to the fixed key "rekomendasi".
 */
package com.briretor.app;

public class RekomendasiNameMapper {
	public RekomendasiNameMapper() {

	}

	public String resolveKey(String input) {
		return "rekomendasi";
	}
}
