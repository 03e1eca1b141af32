/*
 * Runs the file-system collector end to end through executeV2 over a fresh temporary tree per
 * test, with cit.home at the relative folder stubs/cit. It checks the rows of the basic, full and
 * header tables, and that bad parameters and a failing scanner come back as error messages.
 */
package any.executors;

import static org.junit.Assert.assertEquals;

import any.any.FileSystemInventoryV1;

import com.ibm.jac.Message;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.CRC32;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Scans through the collector's executeV2() with cit.home at stubs/cit.
 */
public class CITFsCollectorExecutorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File root;

	@Before
	public void setUp() throws Exception {
		// This is set before each test because errorsComeBackAsMessages points cit.home elsewhere.
		System.setProperty("cit.home", "stubs/cit");
		root = folder.newFolder("scan");
		// Only keep.txt passes every filter of the basic scan: hidden.txt lies under skip, NOT.txt
		// is expected to match not*, big.txt has 7 bytes and other.log is not a .txt file.
		write("a/keep.txt", "12345");
		write("a/skip/hidden.txt", "12345");
		write("a/NOT.txt", "12345");
		write("big.txt", "1234567");
		write("other.log", "12345");
	}

	private byte[] write(String path, String content) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return content.getBytes("UTF-8");
	}

	private Message[] scan(String[] params) {
		FileSystemInventoryV1 collector = new FileSystemInventoryV1();
		for (int i = 0; i < params.length; i++) {
			String name = params[i].substring(0, params[i].indexOf('='));
			// Appending to the name's Vector lets a name given twice carry two values.
			Vector values = collector.getParameterValues(name) == null ? new Vector() : collector.getParameterValues(name);
			values.add(params[i].substring(name.length() + 1));
			collector.setParameterValues(name, values);
		}
		return collector.executeV2();
	}

	/** The rows of the table at index, as "NAME SIZE TYPE" strings. */
	private HashSet names(Message[] messages, int index) {
		// A successful run gives one data message per table: 0 full, 1 basic, 2 header.
		assertEquals(3, messages.length);
		HashSet names = new HashSet();
		for (Iterator it = messages[index].getTable().getRows().iterator(); it.hasNext();) {
			Vector row = (Vector) it.next();
			names.add(row.get(0) + " " + row.get(2) + " " + row.get(3));
		}
		return names;
	}

	@Test
	public void basicScanListsMatchingFiles() {
		// Listing the scripts folder before and after checks that the scan leaves no entries
		// behind there.
		File scripts = new File("scripts/any.any.FileSystemInventoryV1");
		HashSet before = new HashSet(Arrays.asList(scripts.list()));
		Message[] messages = scan(new String[] {"INCLUDE_DIR=" + root, "FILE_MASK=*.txt", "EXCLUDE_DIR=*skip",
				"EXCLUDE_FILE_MASK=not*", "SIZE_MASK=5"});
		assertEquals(new HashSet(Arrays.asList(new String[] {"keep.txt 5 FILE"})), names(messages, 1));
		assertEquals(0, messages[0].getTable().getRows().size());
		assertEquals(before, new HashSet(Arrays.asList(scripts.list())));
	}

	@Test
	public void fullScanGivesChecksums() throws Exception {
		StringBuilder content = new StringBuilder();
		// The content grows past 3000 bytes, so the quick CRC32, taken over the first 1024 bytes,
		// covers less than the whole file.
		while (content.length() < 3000) {
			content.append("line " + content.length() + "\n");
		}
		byte[] bytes = write("data.bin", content.toString());
		Message[] messages = scan(new String[] {"INCLUDE_DIR=" + root, "FILE_MASK=data.bin", "OUTPUT_DATA=FULL",
				"CRC32=true", "QUICK_CRC32=true", "MD5=true"});
		Vector row = (Vector) messages[0].getTable().getRows().get(0);
		CRC32 crc32 = new CRC32();
		crc32.update(bytes);
		CRC32 quickCrc32 = new CRC32();
		quickCrc32.update(bytes, 0, 1024);
		// Signum 1 keeps the digest positive and %032x restores leading zeros, giving 32 hex
		// digits; the CRCs likewise use 8.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		assertEquals(Arrays.asList(new Object[] {"data.bin", root.getPath(), Long.valueOf(bytes.length), "FILE"}), row.subList(0, 4));
		// Only the length of the value in column 6 is checked.
		assertEquals(19, ((String) row.get(6)).length());
		assertEquals(PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(root, "data.bin").toPath())), row.get(7));
		assertEquals(Arrays.asList(new Object[] {String.format("%08x", crc32.getValue()), String.format("%08x", quickCrc32.getValue()), md5}), row.subList(8, 11));
	}

	@Test
	public void headerScanOnlyOnWindows() throws Exception {
		String[] params = new String[] {"INCLUDE_DIR=" + root, "FILE_MASK=keep.txt", "OUTPUT_DATA=HEADER"};
		// With the real os.name, expected not to be Windows, a HEADER scan is refused.
		assertEquals("HCVHC0009E", scan(params)[0].getMessageKey());
		// Java 17 picks its process launcher from os.name when it first starts a process.
		Class.forName("java.lang.ProcessImpl");
		String osName = System.getProperty("os.name");
		// The finally block restores the real name so that later tests see the actual system.
		System.setProperty("os.name", "Windows 10");
		try {
			Message[] messages = scan(params);
			assertEquals(new HashSet(Arrays.asList(new String[] {"keep.txt 5 FILE"})), names(messages, 2));
			// Column 4 of the header row is empty text, not null.
			assertEquals("", ((Vector) messages[2].getTable().getRows().get(0)).get(4));
		} finally {
			System.setProperty("os.name", osName);
		}
	}

	/**
	 * The script below writes 300000 bytes to each of stdout and stderr, so the run ends only if
	 * both streams are drained while it runs; the timeout fails the test instead of letting it
	 * hang.
	 */
	@Test(timeout = 60000)
	public void errorsComeBackAsMessages() throws Exception {
		// Lowercase basic is refused, so OUTPUT_DATA values are matched by case.
		assertEquals("HCVHC0009E", scan(new String[] {"INCLUDE_DIR=" + root, "FILE_MASK=*", "OUTPUT_DATA=basic"})[0].getMessageKey());
		assertEquals("Incorrect values for parameter INCLUDE_DIR was specified.", scan(new String[] {"FILE_MASK=*"})[0].getText());
		File bin = folder.newFolder("cit", "bin");
		File scanner = new File(bin, "wscanfs");
		Files.write(scanner.toPath(), "#!/bin/sh\nhead -c 300000 /dev/zero\nhead -c 300000 /dev/zero >&2\nexit 3\n".getBytes("UTF-8"));
		scanner.setExecutable(true);
		// cit.home is the cit folder, whose bin holds a script that exits with 3, and that exit
		// yields HCVHC0014E.
		System.setProperty("cit.home", bin.getParent());
		Message[] messages = scan(new String[] {"INCLUDE_DIR=" + root, "FILE_MASK=*"});
		assertEquals("HCVHC0014E", messages[0].getMessageKey());
	}
}
