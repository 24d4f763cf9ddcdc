/*
 * Checks that Logger.e appends one line per call to fatal_error.log in the app's files directory.
 * Once external storage reports mounted, it writes instead under the folder named by
 * Config.TMPDIRNAME there.
 */
package com.zenlanor.fz.bundle.lib;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import com.zenlanor.fz.bundle.util.Config;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void errorAppendsLineToLogInStorageRoot() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Logger.e(ctx, "T1", "first");
		Logger.e(ctx, "T2", "second");
		String[] lines = read(new File(ctx.getFilesDir(), "fatal_error.log")).split("\n");
		// Two calls give three pieces, with the entries at index 1 and 2.
		assertEquals(3, lines.length);
		// An entry is time, mobile, tag, level and message joined by '|'. The time has the form
		// yyyy-MM-dd HH:mm:ss.
		assertTrue(lines[1].matches("time: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|mobile: .*\\|T1\\|error\\|first"));
		assertTrue(lines[2].endsWith("|T2|error|second"));
		// The logger only turns to external storage once the state reads mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Config.TMPDIRNAME = "zenlanor_bundle";
		Logger.e(ctx, "T3", "third");
		File sd = new File(Environment.getExternalStorageDirectory(), "zenlanor_bundle/fatal_error.log");
		assertTrue(read(sd).endsWith("|T3|error|third"));
	}
}
