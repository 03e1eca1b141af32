/*
 * Describes a file-system inventory collector to its base class: the OS names it supports, a
 * description, release number 1, the parameter names it accepts, and the fully qualified names of
 * the executor and tables provider classes it pairs with.
 */
package any.any;

import any.utils.CIT.GenericCollectorExecutorV1;

import java.util.Arrays;
import java.util.Vector;

public final class FileSystemInventoryV1 extends GenericCollectorExecutorV1{
	
	private static final String DESCRIPTION = "FileSystemInventoryV1 collector is a wrapper for CIT 'File System Scanner' functionality.";	
	private static final String[] COMPATIBLE_OS = new String[] { "AIX" , "HP-UX", "LINUX" , "SUNOS", "Windows" };
	/**
	 * Kept in step with the eleven parameters that CITFsCollectorExecutor parses.
	 */
	private static final String[] PARAMETERS = new String[] {
		"INCLUDE_DIR"
		,"EXCLUDE_DIR"
		,"FILE_MASK"
		,"EXCLUDE_FILE_MASK"
		,"ATTRIBUTE_MASK"
		,"SIZE_MASK"
		,"CRC32"
		,"MD5"
		,"QUICK_CRC32"
		,"AGE"
		,"OUTPUT_DATA"};
	private static final int RELEASE = 1;


	protected String getCollectorExecutorClassName() {
		return "any.executors.CITFsCollectorExecutor";
	}

	protected String getCollectorTablesProviderClassName() {
		return "any.any.FileSystemInventoryV1TablesProvider";
	}

	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public Vector getParameters() {
		// Builds a new Vector on each call, so callers may change it without touching PARAMETERS.
		Vector parameters = new Vector();
		parameters.addAll(Arrays.asList(PARAMETERS));
		return parameters;
	}

	public int getReleaseNumber() {
		return RELEASE;
	}

}
