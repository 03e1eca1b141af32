package any.utils.CIT;

import java.io.File;

/**
 * Finds the CIT install folder from the system property cit.home. CIT counts as installed when
 * its bin folder holds the wscanfs scanner.
 */
public class CITFinder {

	public boolean isCitInstalled() {
		File bin = getCitBinDirectory();
		return bin != null && (new File(bin, "wscanfs").isFile() || new File(bin, "wscanfs.exe").isFile());
	}

	/**
	 * Returns null when cit.home is not set.
	 */
	public File getCitBinDirectory() {
		String citHome = System.getProperty("cit.home");
		return citHome == null ? null : new File(citHome, "bin");
	}
}
