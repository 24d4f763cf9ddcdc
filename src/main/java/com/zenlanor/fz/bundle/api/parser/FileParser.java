/*
 * A pass-through parser that returns the given File as is.
 */
package com.zenlanor.fz.bundle.api.parser;

import com.zenlanor.fz.bundle.lib.ajax.Parser;

import java.io.File;

public class FileParser extends Parser<File, File> {

	@Override
	public File parse(File input, String charset) throws Exception {
		// The charset is ignored, and no reading or checking happens.
		return input;
	}

}
