/*
 * Loads the collector by class name and checks what it reports about itself and its three tables
 * with their column counts. It also checks that executeV2 answers with a single HCVHC0000E error
 * when no scanner is found under cit.home.
 */
package any.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.CollectorV2.CollectorTable;
import com.ibm.jac.Message;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class FileSystemInventoryV1Test {

	private CollectorV2 load() throws Exception {
		return (CollectorV2) Class.forName("any.any.FileSystemInventoryV1").newInstance();
	}

	@Test
	public void describesItself() throws Exception {
		CollectorV2 collector = load();
		assertTrue(collector.getDescription().indexOf("File System Scanner") != -1);
		assertTrue(Arrays.asList(collector.getCompatibleOS()).contains("LINUX"));
		assertEquals(1, collector.getReleaseNumber());
		Vector parameters = collector.getParameters();
		assertEquals(11, parameters.size());
		// Clearing the returned Vector must not reach the collector: the next getParameters call
		// still starts with INCLUDE_DIR.
		parameters.clear();
		assertEquals("INCLUDE_DIR", collector.getParameters().get(0));
	}

	@Test
	public void givesItsTables() throws Exception {
		CollectorTable[] tables = load().getTables();
		assertEquals(3, tables.length);
		assertEquals("ANY_FILE_SYS_FULL_V1", tables[0].getName());
		assertEquals(11, tables[0].getColumns().size());
		assertEquals("ANY_FILE_SYS_BASIC_V1", tables[1].getName());
		assertEquals(4, tables[1].getColumns().size());
		assertEquals("ANY_FILE_SYS_HEADER_V1", tables[2].getName());
		assertEquals(11, tables[2].getColumns().size());
	}

	@Test
	public void reportsCitNotInstalled() throws Exception {
		// src has no bin folder holding wscanfs, so even with INCLUDE_DIR set the run ends in the
		// not-installed error.
		System.setProperty("cit.home", "src");
		CollectorV2 collector = load();
		collector.setParameterValues("INCLUDE_DIR", new Vector(Arrays.asList(new String[] {"src"})));
		Message[] messages = collector.executeV2();
		assertEquals(1, messages.length);
		assertEquals("HCVHC0000E", messages[0].getMessageKey());
		// With cit.home unset the same key comes back, this time with no parameter set.
		System.clearProperty("cit.home");
		assertEquals("HCVHC0000E", load().executeV2()[0].getMessageKey());
	}
}
